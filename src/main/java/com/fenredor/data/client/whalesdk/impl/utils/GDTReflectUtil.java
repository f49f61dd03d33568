/*
 * Forwards app events to an action-reporting library that is reached only through reflection, so
 * the app runs whether or not that library is on the classpath. init posts a task to the
 * main-thread handler that calls the library's static GDTAction.init with the action set id and
 * secret key read from WhaleSDKRemoteConfig. Only after that call returns does isInitSuccess
 * become true. From then on, onLogin, onRegister, onPurchase and onResume each post a reflective
 * static call to the main thread. Events sent before the posted init task has succeeded are
 * dropped with a warning. Every reflection failure is caught and printed instead of being thrown
 * to the caller.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GDTReflectUtil {

    private static final String TAG = "GDTReflectUtil";

    private static GDTReflectUtil sInstance;
    /**
     * Set only after the reflective init call returns without an exception. It gates every event
     * method and makes init return early once set.
     */
    private boolean isInitSuccess = false;
    /**
     * Created in init on the main looper, so every reflective library call runs on the main
     * thread. Event methods check it because it stays null until init runs with a non-null
     * context.
     */
    private Handler handler;

    private GDTReflectUtil() {

    }

    public static GDTReflectUtil getInstance() {
        if (sInstance == null) {
            synchronized (GDTReflectUtil.class) {
                if (sInstance == null) {
                    sInstance = new GDTReflectUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both values must be non-empty. A missing class or method throws and is caught below, leaving
     * isInitSuccess false so a later init call can try again.
     */
    private void initGDT(Context context, String actionSetId, String secretKey) {
        if (TextUtils.isEmpty(actionSetId)) {
            Log.w(TAG, "initGDT: gdtActionSetId is null");
            return;
        }
        if (TextUtils.isEmpty(secretKey)) {
            Log.w(TAG, "initGDT: gdtSecretKey is null");
            return;
        }
        try {
            Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
            if (gdtActionClass == null) {
                Log.w(TAG, "initGDT: gdtActionClass is null");
                return;
            }
            Method initMethod = gdtActionClass.getDeclaredMethod("init", Context.class, String.class, String.class);
            if (initMethod == null) {
                Log.w(TAG, "initGDT: initMethod is null");
                return;
            }
            initMethod.invoke(null, context, actionSetId, secretKey);
            isInitSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts instead of calling directly, so the remote config values are read when the task runs
     * on the main thread, not when init is called.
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
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            initGDT(context, WhaleSDKRemoteConfig.getInstance().getGDTActionSetId(), WhaleSDKRemoteConfig.getInstance().getGDTSecretKey());
        });
    }

    /**
     * Calls the static ActionUtils.onLogin(String, boolean). The parameters are final so the
     * posted Runnable can capture them.
     */
    public void onLogin(final String loginType, final boolean loginSuccess) {
        if (!isInitSuccess) {
            Log.w(TAG, "onLogin: isInitSuccess is false");
            return;
        }
        if (handler == null) {
            Log.w(TAG, "onLogin: handler is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> actionUtilsClass = Class.forName("com.qq.gdt.action.ActionUtils");
                    if (actionUtilsClass == null) {
                        Log.w(TAG, "onLogin: actionUtilsClass is null");
                        return;
                    }
                    // getMethod finds only public methods, including inherited ones. A missing
                    // method throws NoSuchMethodException, which the catch below absorbs.
                    Method onLoginMethod = actionUtilsClass.getMethod("onLogin", String.class, boolean.class);
                    if (onLoginMethod == null) {
                        return;
                    }
                    onLoginMethod.invoke(null, loginType, loginSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes all eight arguments in the same order to ActionUtils.onPurchase. invoke boxes number,
     * value and success, and unboxes them to match the int.class and boolean.class parameter
     * types.
     */
    public void onPurchase(final String type, final String name, final String id, final int number, final String channel, final String currency, final int value, final boolean success) {
        if (!isInitSuccess) {
            Log.w(TAG, "onPurchase: isInitSuccess is false");
            return;
        }
        if (handler == null) {
            Log.w(TAG, "onPurchase: handler is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> actionUtilsClass = Class.forName("com.qq.gdt.action.ActionUtils");
                    if (actionUtilsClass == null) {
                        Log.w(TAG, "onPurchase: actionUtilsClass is null");
                        return;
                    }
                    Method onPurcharseMethod = actionUtilsClass.getMethod("onPurchase", String.class, String.class, String.class, int.class, String.class, String.class, int.class, boolean.class);
                    if (onPurcharseMethod == null) {
                        return;
                    }
                    onPurcharseMethod.invoke(null, type, name, id, number, channel, currency, value, success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as onLogin, targeting the static ActionUtils.onRegister(String, boolean).
     */
    public void onRegister(final String registerType, final boolean registerSuccess) {
        if (!isInitSuccess) {
            Log.w(TAG, "onRegister: isInitSuccess is false");
            return;
        }
        if (handler == null) {
            Log.w(TAG, "onRegister: handler is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> actionUtilsClass = Class.forName("com.qq.gdt.action.ActionUtils");
                    if (actionUtilsClass == null) {
                        Log.w(TAG, "onRegister: actionUtilsClass is null");
                        return;
                    }
                    Method onRegisterMethod = actionUtilsClass.getMethod("onRegister", String.class, boolean.class);
                    if (onRegisterMethod == null) {
                        return;
                    }
                    onRegisterMethod.invoke(null, registerType, registerSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the app start as the action name "START_APP" with no parameters.
     */
    public void onResume() {
        logAction("START_APP");
    }

    private void logAction(String actionName) {
        logAction(actionName, null);
    }

    /**
     * The overload is chosen by whether actionParam is null. Example: onResume passes null, so the
     * one-argument logAction(String) is invoked. A non-null JSONObject selects logAction(String,
     * JSONObject).
     */
    private void logAction(final String actionName, final JSONObject actionParam) {
        if (!isInitSuccess) {
            Log.w(TAG, "logAction: isInitSuccess is false");
            return;
        }
        if (handler == null) {
            Log.w(TAG, "logAction: handler is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    {
                        Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
                        if (gdtActionClass == null) {
                            Log.w(TAG, "logAction: gdtActionClass is null");
                            return;
                        }
                        Method logActionMethod;
                        if (actionParam == null) {
                            logActionMethod = gdtActionClass.getMethod("logAction", String.class);
                            if (logActionMethod == null) {
                                Log.w(TAG, "logAction: logActionMethod is null");
                                return;
                            }
                            logActionMethod.invoke(null, actionName);
                        } else {
                            logActionMethod = gdtActionClass.getMethod("logAction", String.class, JSONObject.class);
                            if (logActionMethod == null) {
                                Log.w(TAG, "logAction: logActionMethod is null");
                                return;
                            }
                            logActionMethod.invoke(null, actionName, actionParam);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
