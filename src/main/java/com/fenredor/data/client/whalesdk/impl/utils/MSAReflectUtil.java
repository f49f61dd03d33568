/*
 * Fetches the oaid from an identifier library reached only through reflection and reports it to an
 * AppIdsUpdater listener. getOaid posts a main-thread task that builds a dynamic proxy for the
 * library's IIdentifierListener, passes it to MdidSdkHelper.InitSdk, and maps listed return codes
 * to onError. The library later calls OnSupport on the proxy, and the handler reads the oaid from
 * the supplied object and stores it in static fields through setOaid, which notifies the listener.
 * isSuccess records that an outcome was delivered, and a task posted 14 seconds later reports a
 * timeout if none was. The listener should be set, for example through getInstance(updater),
 * before getOaid runs, since both outcomes and errors go to it.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * MSA反射工具类
 */
public class MSAReflectUtil {

    /**
     * The singleton holds one listener, so each setListener or getInstance(updater) call replaces
     * it for all callers.
     */
    private AppIdsUpdater listener;

    /**
     * Reset to false at the start of each getOaid task and set to true once any result or error is
     * reported. The timeout task reads it to decide whether to report INIT_HELPER_TIMEOUT_ERROR.
     */
    private boolean isSuccess;

    private static final String TAG = "MSAReflectUtil";
    /**
     * The static setOaid reads this field to reach the listener, so the instance must already
     * exist when the library calls back.
     */
    public static MSAReflectUtil instance;

    /**
     * The support flag from the most recent OnSupport callback.
     */
    public static boolean isSupport;

    /**
     * These codes evaluate to 2000001, 2000002, 2000004 and 2000005. They are this class's own
     * codes, kept separate from the library codes listed below.
     */
    public static final int INIT_HELPER_TIMEOUT_ERROR = 1000 * 2000 + 1;
    public static final int INIT_HELPER_FILE_FAIL_SDK = 1000 * 2000 + 2;
    public static final int INIT_HELPER_FAIL_CONTEXT = 1000 * 2000 + 4;
    public static final int INIT_HELPER_NULL_ERROR = 1000 * 2000 + 5;

    /**
     * SDK 初始化错误码
     */
    // 不支持的设备厂商
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    // 不支持的设备
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    // 加载配置文件出错
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    // 初始化调用出错
    public static final int INIT_HELPER_CALL_ERROR = 1008615;

    /**
     * The most recent oaid, set to "" when the library reports no support.
     */
    public static String oaid;

    private MSAReflectUtil() {

    }

    public static MSAReflectUtil getInstance() {
        if (instance == null) {
            synchronized (MSAReflectUtil.class) {
                if (instance == null) {
                    instance = new MSAReflectUtil();
                }
            }
        }
        return instance;
    }

    public static MSAReflectUtil getInstance(AppIdsUpdater updater) {
        MSAReflectUtil instance = getInstance();
        instance.setListener(updater);
        return instance;
    }


    /**
     * Handles calls on the proxy listener and reacts only to OnSupport. Its first argument is the
     * support flag, and its second is the supplier whose getOAID is invoked reflectively. Every
     * call returns null, and exceptions are swallowed.
     */
    static class IdentifyListenerHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            try {
                if ("OnSupport".equals(method.getName())) {
                    boolean support = (boolean) args[0];
                    if (support) {
                        Class<?> iDSupplierClass = null;
                        try {
                            iDSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (iDSupplierClass != null) {
                            Method method2 = iDSupplierClass.getDeclaredMethod("getOAID");
                            // The oaid is read only when a supplier argument is present. With a
                            // single argument, nothing is reported and the timeout decides the
                            // outcome.
                            if (args.length > 1) {
                                oaid = (String) method2.invoke(args[1]);
                                Log.i(TAG, "oaid = " + oaid);
                                setOaid(true, oaid);
                            }
                        }
                    } else {
                        setOaid(false, "");
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    public void getOaid(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The instanceof test fails only when context is null, which is reported as
                    // INIT_HELPER_FAIL_CONTEXT.
                    if (context instanceof Context) {
                        isSuccess = false;

                        Class<?> identifyClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                        if (identifyClass == null) {
                            isSuccess = true;
                            listener.onError(INIT_HELPER_FILE_FAIL_SDK);
                            return;
                        }
                        // 创建动态代理对象
                        IdentifyListenerHandler handler = new IdentifyListenerHandler();
                        // The proxy is built with the context's class loader and implements only
                        // the listener interface loaded above.
                        Object identify = Proxy.newProxyInstance(context.getClassLoader(),
                                new Class[]{identifyClass}, handler);

                        Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                        if (mdidSdkHelperClass == null) {
                            isSuccess = true;
                            listener.onError(INIT_HELPER_FILE_FAIL_SDK);
                            return;
                        }
                        java.lang.reflect.Method method = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class,
                                boolean.class, identifyClass);
                        if (method == null) {
                            isSuccess = true;
                            listener.onError(INIT_HELPER_FILE_FAIL_SDK);
                            return;
                        }
                        Object result = method.invoke(mdidSdkHelperClass,
                                context,
                                true,
                                identify); // 第三个参数是实现回调的监听类

                        Log.d(TAG, "InitSdk invoke result = " + result);
                        if (result == null) {
                            isSuccess = true;
                            if (listener != null) {
                                listener.onError(INIT_HELPER_NULL_ERROR);
                            }
                            return;
                        }
                        // 错误码回调
                        int code = (int) result;
                        if (code == INIT_ERROR_DEVICE_NOSUPPORT
                                || code == INIT_ERROR_LOAD_CONFIGFILE
                                || code == INIT_ERROR_MANUFACTURER_NOSUPPORT
                                || code == INIT_HELPER_CALL_ERROR) {
                            isSuccess = true;
                            if (listener != null) {
                                listener.onError(code);
                            }
                        }
                    } else {
                        isSuccess = true;
                        listener.onError(INIT_HELPER_FAIL_CONTEXT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 超时设置
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 回调超时处理
                if (!isSuccess) {
                    // 输出 oaid-mdid 超时 错误码
                    if (listener != null && !isSuccess) {
                        listener.onError(INIT_HELPER_TIMEOUT_ERROR);
                    }
                }
            }
        }, 14 * 1000);
    }

    /**
     * Static so the static nested handler can call it. It stores both static fields before
     * notifying the listener, so the listener sees them already updated.
     */
    private static void setOaid(boolean isSupport, String oaid) {
        MSAReflectUtil.oaid = oaid;
        MSAReflectUtil.isSupport = isSupport;
        MSAReflectUtil instance = MSAReflectUtil.instance;
        instance.isSuccess = true;
        AppIdsUpdater listener = instance.listener;
        if (listener != null) {
            listener.OnIdsAvalid(isSupport, oaid);
        }
    }

    public void setListener(AppIdsUpdater appIdsListener) {
        listener = appIdsListener;
    }

    /**
     * OnIdsAvalid receives the support flag and the oaid. onError receives this class's codes or a
     * code returned by the library.
     */
    public interface AppIdsUpdater {
        /**
         * 获取到oaid时被调用
         *
         * @param valid 是否有效
         * @param apppIds 获取到的oaid
         */
        void OnIdsAvalid(boolean valid, String apppIds);

        /**
         * 当获取id出错时被调用
         *
         * @param errCode 错误码，具体参照 'INIT_ERROR_MANUFACTURER_NOSUPPORT'等常量
         */
        void onError(int errCode);
    }
}
