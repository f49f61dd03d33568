/*
 * Drives the com.bytedance.applog analytics SDK entirely through reflection, so this code has no
 * compile-time dependency on it. init posts the SDK initialization to the main thread. Once
 * AppLog.init has returned, isInitSuccess becomes true, and from then on each public method can
 * post its own reflective call to the same main-looper handler. Calls made before that flag is set
 * are logged and dropped, not queued. Each posted task looks up its class and method by name and
 * invokes it statically; reflection failures that surface as exceptions are printed and swallowed
 * instead of reaching the caller.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OceanReflectUtil {

    private static final String TAG = "OceanReflectUtil";

    /**
     * Callback for getDeviceId; it is invoked on the main thread with the value returned by
     * AppLog.getDid, cast to String.
     */
    public interface OnDeviceIdListener {
        void onDeviceId(String deviceId);
    }

    private static OceanReflectUtil sInstance;

    /**
     * Lazily created singleton using double-checked locking on the class object; the constructor
     * is private, so this is the only way to obtain an instance.
     */
    public static OceanReflectUtil getInstance() {
        if (sInstance == null) {
            synchronized (OceanReflectUtil.class) {
                if (sInstance == null) {
                    sInstance = new OceanReflectUtil();
                }
            }
        }
        return sInstance;
    }

    private OceanReflectUtil() {

    }

    /**
     * Main-looper handler created by init; it stays null until init runs with a non-null context,
     * which is why every public method checks it before posting.
     */
    private Handler handler;

    /**
     * Set only after AppLog.init returns without throwing, and read by every public method as the
     * gate for posting SDK calls; once true, init returns early on later calls.
     */
    private boolean isInitSuccess = false;

    private String appId = "";
    private String channel = "";

    /**
     * Builds an InitConfig(appId, channel), applies three options, then passes it with the context
     * to the static AppLog.init. An empty or null appId aborts before any reflection. Runs on the
     * main thread because init posts it there.
     */
    private void initOcean(Context context, String appId, String channel) {
        if (TextUtils.isEmpty(appId)) {
            Log.w(TAG, "initOcean: appId is null");
            return;
        }

        try {
            Class<?> initConfigClass = Class.forName("com.bytedance.applog.InitConfig");
            if (initConfigClass == null) {
                Log.w(TAG, "initOcean: initConfigClass is null");
                return;
            }

            // The constructor must take exactly (String, String); otherwise getDeclaredConstructor
            // throws NoSuchMethodException, and the catch below turns that into a logged failure
            // with isInitSuccess left false.
            Constructor constructor = initConfigClass.getDeclaredConstructor(String.class, String.class);
            if (constructor == null) {
                Log.w(TAG, "initOcean: constructor is null");
                return;
            }

            Object initConfigObject = constructor.newInstance(appId, channel);
            if (initConfigObject == null) {
                Log.w(TAG, "initOcean: initConfigObject is null");
                return;
            }

            // The three option setters are looked up with getDeclaredMethod, which throws when a
            // setter is absent, so a missing setter aborts the whole initialization through the
            // catch rather than skipping just that option.
            Method setUriConfigMethod = initConfigClass.getDeclaredMethod("setUriConfig", int.class);
            if (setUriConfigMethod == null) {
                Log.w(TAG, "initOcean: setUriConfigMethod is null");
            } else {
                setUriConfigMethod.invoke(initConfigObject, 0);
            }

            Method setEnablePlayMethod = initConfigClass.getDeclaredMethod("setEnablePlay", boolean.class);
            if (setEnablePlayMethod == null) {
                Log.w(TAG, "initOcean: setEnablePlayMethod is null");
            } else {
                setEnablePlayMethod.invoke(initConfigObject, true);
            }

            Method setAutoStartMethod = initConfigClass.getDeclaredMethod("setAutoStart", boolean.class);
            if (setAutoStartMethod == null) {
                Log.w(TAG, "initOcean: setAutoStartMethod is null");
            } else {
                setAutoStartMethod.invoke(initConfigObject, true);
            }

            Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
            if (appLogClass == null) {
                Log.w(TAG, "initOcean: appLogClass is null");
                return;
            }

            // init is static, so it is invoked with a null receiver; its second parameter type
            // must be the loaded InitConfig class itself.
            Method initMethod = appLogClass.getDeclaredMethod("init", Context.class, initConfigClass);
            if (initMethod == null) {
                Log.w(TAG, "initOcean: initMethod is null");
                return;
            }

            initMethod.invoke(null, context, initConfigObject);

            // Reached only when every reflective step above has completed; any exception skips it,
            // which leaves the later event calls gated off.
            isInitSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: needs a non-null context. The app id and channel are read from
     * WhaleSDKRemoteConfig when the posted task runs, not at the moment of this call.
     */
    public void init(Context context) {


        if (isInitSuccess) {
            Log.d(TAG, "init: already init");
            return;
        }

        if (context == null) {
            return;
        }

        Log.d(TAG, "init");

        // Both posts go to the main looper in this order, so initOcean runs before the delayed
        // onResume.
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> initOcean(context, WhaleSDKRemoteConfig.getInstance().getOceanAppId(), WhaleSDKRemoteConfig.getInstance().getOceanChannel()));
        // After 1000 ms, onResume re-checks isInitSuccess: if initOcean failed it only logs a
        // warning, and if it succeeded it posts AppLog.onResume with the same context.
        handler.postDelayed(() -> onResume(context), 1000);
    }

    /**
     * Forwards a pause to AppLog.onPause(Context) on the main thread; ignored until initialization
     * has succeeded.
     */
    public void onPause(Context context) {
        if (!isInitSuccess) {
            Log.w(TAG, "onPause: isInitSuccess is false");
            return;
        }

        if (handler == null) {
            Log.w(TAG, "onPause: handler is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
                    if (appLogClass == null) {
                        Log.w(TAG, "onPause: appLogClass is null");
                        return;
                    }

                    // getMethod finds only public methods, inherited ones included, unlike the
                    // getDeclaredMethod lookups used elsewhere in this class.
                    Method onPauseMethod = appLogClass.getMethod("onPause", Context.class);
                    if (onPauseMethod == null) {
                        Log.w(TAG, "onPause: onPauseMethod is null");
                        return;
                    }

                    onPauseMethod.invoke(null, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirror of onPause that forwards to AppLog.onResume(Context); init also schedules one call of
     * it 1000 ms after posting initialization.
     */
    public void onResume(Context context) {
        if (!isInitSuccess) {
            Log.w(TAG, "onResume: isInitSuccess is false");
            return;
        }

        if (handler == null) {
            Log.w(TAG, "onResume: handler is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
                    if (appLogClass == null) {
                        Log.w(TAG, "onResume: appLogClass is null");
                        return;
                    }

                    Method onResumeMethod = appLogClass.getMethod("onResume", Context.class);
                    if (onResumeMethod == null) {
                        Log.w(TAG, "onResume: onResumeMethod is null");
                        return;
                    }

                    onResumeMethod.invoke(null, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the id asynchronously. The listener is called later on the main thread, and not at
     * all when initialization has not succeeded, the SDK lookup fails or the listener is null.
     */
    public void getDeviceId(OnDeviceIdListener listener) {

        if (!isInitSuccess) {
            Log.d(TAG, "getDeviceId: isInitSuccess is false");
            return;
        }

        if (handler == null) {
            Log.d(TAG, "getDeviceId: handler is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
                    if (appLogClass == null) {
                        Log.d(TAG, "getDeviceId: appLogClass is null");
                        return;
                    }

                    Method getDidMethod = appLogClass.getDeclaredMethod("getDid");
                    if (getDidMethod == null) {
                        Log.d(TAG, "getDeviceId: getDidMethod is null");
                        return;
                    }

                    Object did = getDidMethod.invoke(null);
                    Log.d(TAG, "getDeviceId: " + did);

                    if (listener != null) {
                        // A non-String result throws ClassCastException, which is caught below, so
                        // the listener is skipped; a null result is passed through as null.
                        listener.onDeviceId((String) did);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a purchase through GameReportHelper.onEventPurchase. The parameters are forwarded in
     * this order, and the SDK method must have exactly this signature.
     */
    public void onEventPurchase(String type,
                                String name,
                                String id,
                                int count,
                                String payChannel,
                                String moneyType,
                                boolean success,
                                int price) {
        if (!isInitSuccess) {
            Log.w(TAG, "onEventPurchase: isInitSuccess is false");
            return;
        }

        if (handler == null) {
            Log.w(TAG, "onEventPurchase: handler is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> gameReportHelperClass = Class.forName("com.bytedance.applog.GameReportHelper");
                    if (gameReportHelperClass == null) {
                        Log.w(TAG, "onEventPurchase: gameReportHelperClass is null");
                        return;
                    }

                    Method onEventPurchaseMethod = gameReportHelperClass.getDeclaredMethod(
                            "onEventPurchase"
                            , String.class
                            , String.class
                            , String.class
                            , int.class
                            , String.class
                            , String.class
                            , boolean.class
                            , int.class
                    );

                    if (onEventPurchaseMethod == null) {
                        Log.w(TAG, "onEventPurchase: purchaseMethod is null");
                        return;
                    }

                    // count, success and price are boxed into the varargs array here and unboxed
                    // by reflection to match the int and boolean parameter types.
                    onEventPurchaseMethod.invoke(
                            null
                            , type
                            , name
                            , id
                            , count
                            , payChannel
                            , moneyType
                            , success
                            , price
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a registration through GameReportHelper.onEventRegister(String, boolean), with the
     * same init gate and main-thread posting as the other events.
     */
    public void onEventRegister(String register_type, boolean success) {
        if (!isInitSuccess) {
            Log.w(TAG, "onEventRegister: isInitSuccess is false");
            return;
        }

        if (handler == null) {
            Log.w(TAG, "onEventRegister: handler is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> gameReportHelperClass = Class.forName("com.bytedance.applog.GameReportHelper");
                    if (gameReportHelperClass == null) {
                        Log.w(TAG, "onEventRegister: gameReportHelperClass is null");
                        return;
                    }

                    Method onEventRegisterMethod = gameReportHelperClass.getDeclaredMethod(
                            "onEventRegister"
                            , String.class
                            , boolean.class
                    );

                    if (onEventRegisterMethod == null) {
                        Log.w(TAG, "onEventRegister: registerMethod is null");
                        return;
                    }

                    onEventRegisterMethod.invoke(null
                            , register_type
                            , success
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * InvocationHandler for a dynamic proxy: it logs calls named log, treating args[0] as the
     * message and args[1] as an optional Throwable, and returns null for every method.
     */
    private class ILoggerHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Any other method name falls through to return null. A log call with fewer than
                // two arguments, or with other argument types, raises an exception that is caught
                // and printed.
                if ("log".equals(method.getName())) {
                    Log.d(TAG, "log: " + (String) args[0]);
                    Throwable throwable = (Throwable) args[1];
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
