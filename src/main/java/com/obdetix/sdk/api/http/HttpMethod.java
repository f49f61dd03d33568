/*
 * Wraps the SDK's account, login, payment-order and user-info calls to its server as static
 * methods. Each method picks an endpoint by index from BaseApiRequestUrl and builds query
 * parameters with HttpParams. It lets HttpProxy complete those parameters for the context and
 * endpoint, then issues a GET on the resulting URL. Each method wraps the caller's listener in an
 * anonymous one, and several first parse the body into a result object and react to its return
 * code. Those reactions touch shared global state: the auto-login flag and unique id in
 * SdkPreference, an identifier file written through FileUtil, and the pending callback code in
 * ActionCallback.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.widget.Toast;

import com.obdetix.sdk.api.params.HttpParams;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.BaseResult;
import com.obdetix.sdk.module.dataresult.ConfigResult;
import com.obdetix.sdk.module.dataresult.LoginResult;
import com.obdetix.sdk.module.dataresult.RegisterResult;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.FileUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so no instance is ever needed; the methods share nothing but the
 * global preference, file and callback state they reach.
 */
public class HttpMethod {

    public static final String TAG = "HttpMethod";

    // 登录
    public static void loginCall(final Context context, PassportLoginBean bean, final Http.RequestListener requestListener) {
        // The request is built in the same steps as in every other method here: endpoint by index,
        // parameters from the bean, completion by HttpProxy, then the query string appended to the
        // endpoint URL.
        String requestUrl = BaseApiRequestUrl.getURL(0);
        System.currentTimeMillis();
        KSRequestParams params = HttpParams.getLoginParams(bean);
        // params is replaced by the value getCompletionParams returns, so the completed set, not
        // the bean-built one, is what ends up in the URL.
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        // The completed parameters are encoded into the URL string itself, which is the only
        // request data passed to get.
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        // The anonymous listener runs the SDK's own handling first and then calls requestListener,
        // so the caller always sees the preference and callback changes already made.
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                // Auto-login is cleared before the caller's onFailure runs, so the caller already
                // sees the flag off when it is notified.
                SdkPreference.setAutoLogin(context,false);
                requestListener.onFailure(error);
                // On a transport failure code 100 is stored with a null map and sent at once,
                // whereas the success path below only stores a code and never calls sendCallback.
                ActionCallback.setCallback(100, null);
                ActionCallback.sendCallback();
            }

            @Override
            public void onSuccess(String response) {
                // LoginResult is built with the context and filled by fromJSON from the raw body;
                // getReturnCode then gives the server's return code, and 1 is handled as success.
                LoginResult result = new LoginResult(context);
                result.fromJSON(response);
                // Both branches store the return code as a decimal string under the key code; only
                // the callback code differs, 2 for a return code of 1 and 3 otherwise. For example
                // a return code of 5 stores 3 with {code=5}.
                if (result.getReturnCode() == 1) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(2, hashMap);
                }else {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(3, hashMap);
                }
                // The raw body reaches the caller whatever the return code, so a refused login
                // still arrives through onSuccess and the caller must check the code itself.
                requestListener.onSuccess(response);
            }
        });
    }

    // 注册
    public static void registerCall(final Context context, RegisterBean bean, final Http.RequestListener requestListener) {
        // Endpoint index 1; unlike login, the parameter builder takes the context as well as the
        // bean.
        String requestUrl = BaseApiRequestUrl.getURL(1);
        KSRequestParams params = HttpParams.getRegisterParams(context, bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String response) {
                RegisterResult result = new RegisterResult(context);
                result.fromJSON(response);
                // Return codes 1 and 708 both take the success path; any other code skips straight
                // to forwarding the body with no local change.
                if (result.getReturnCode() == 1 || result.getReturnCode() == 708) {
                    // When ViewType.isBind() returns 1003, a new unique id is generated and then
                    // read back and saved as {identifier: id}; the read must follow
                    // setNewUniquerId so the file holds the new id, not the old one.
                    if (ViewType.isBind() == 1003){
                        SdkPreference.setNewUniquerId(context);
                        try {
                            JSONObject mJsonObject = new JSONObject();

                            mJsonObject.put("identifier", SdkPreference.getUniqueId(context));
                            // If building the JSON throws, the stack trace is printed and the save
                            // is skipped, but the rest of the success handling still runs.
                            FileUtil.save(context, mJsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The map is built in both bind cases but stored as callback 2 only when
                    // isBind() is not 1003, so a 1003 registration sets no callback code at all.
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    if (ViewType.isBind() != 1003){
                        ActionCallback.setCallback(2, hashMap);
                    }
                }
                requestListener.onSuccess(response);
            }

            @Override
            public void onFailure(int error) {
                // Unlike the login methods, a transport failure here changes no preference and
                // sets no callback.
                requestListener.onFailure(error);
            }
        });
    }

    // 修改密码
    public static void resetPasswordCall(final Context context, ForgetpwdBean bean, final Http.RequestListener requestListener) {
        // Endpoint index 3 takes the same ForgetpwdBean type as forgetPasswordCall but a different
        // parameter builder and endpoint.
        String requestUrl = BaseApiRequestUrl.getURL(3);
        KSRequestParams params = HttpParams.getResetPasswordParams(bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // The body is parsed as a ConfigResult held through a BaseResult reference; only
                // getReturnCode is read from it.
                BaseResult result = new ConfigResult(context);
                result.fromJSON(response);
                if (result.getReturnCode() == 1) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    // The literal "1" is stored, which inside this branch equals the return code.
                    hashMap.put("code", "1");
                    ActionCallback.setCallback(2, hashMap);
                }
                // The body is forwarded whether or not the reset succeeded; a non-1 code stores no
                // callback.
                requestListener.onSuccess(response);
            }

            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }
        });
    }

    // 忘记密码
    public static void forgetPasswordCall(final Context context, ForgetpwdBean bean, final Http.RequestListener requestListener) {
        // Endpoint index 21 with parameters from getForgetPasswordParams; neither path touches
        // preferences or callbacks.
        String requestUrl = BaseApiRequestUrl.getURL(21);
        KSRequestParams params = HttpParams.getForgetPasswordParams(bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                requestListener.onSuccess(response);
            }
        });
    }

    // 绑定手机发送短信验证码
    public static void sendPhoneBindingMsgCall(final Context context, PhoneBindingBean bean, final Http.RequestListener requestListener) {
        // Shares endpoint index 2 with sendMsgCall when its type is 1, but builds its parameters
        // from a PhoneBindingBean.
        String requestUrl = BaseApiRequestUrl.getURL(2);
        KSRequestParams params = HttpParams.getphoneBindingSendMsgParams(bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                // A return code other than 1 shows the server's message as a short toast through
                // runOnUiToast; the body is still forwarded afterwards, so the caller may also
                // react to the failure.
                if (result.getReturnCode() != 1) {
                    CommonMethod.runOnUiToast(context, result.getMsg(), Toast.LENGTH_SHORT);
                }
                requestListener.onSuccess(response);
            }

            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }
        });
    }

    // 发送短信验证码
    public static void sendMsgCall(final Context context, RegisterBean bean,final int type, final Http.RequestListener requestListener) {
        String requestUrl;
        // Type 1 selects endpoint 2 and any other type selects 30; the same type also goes to
        // getSendMsgRegisterParams, so URL and parameters both follow it. For example type 2 gives
        // endpoint 30.
        if (type == 1){
            requestUrl = BaseApiRequestUrl.getURL(2);
        }else {
            requestUrl = BaseApiRequestUrl.getURL(30);
        }
        KSRequestParams params = HttpParams.getSendMsgRegisterParams(bean,type);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                requestListener.onSuccess(response);
            }
        });
    }

    // 查询帐号是否存在
    public static void isExistPassportCall(final Context context, RegisterBean bean,final int type, final boolean isExist, final Http.RequestListener requestListener) {
        // The endpoint is looked up first, but when isExist is false the method returns before any
        // request and requestListener is never called.
        String requestUrl = BaseApiRequestUrl.getURL(8);
        if (!isExist) {
            return;
        }
        KSRequestParams params = HttpParams.getExistParams(bean,type);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        // Both outcomes are forwarded untouched; the caller parses the body itself.
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                requestListener.onSuccess(response);
            }
        });
    }

    // tokenLogin
    public static void tokenLoginCall(final Context context, final Http.RequestListener requestListener) {
        // Endpoint index 14 logs in with parameters HttpParams reads from the context, so no bean
        // is needed.
        String requestUrl = BaseApiRequestUrl.getURL(14);
        System.currentTimeMillis();
        KSRequestParams params = HttpParams.getTokenLoginParams(context);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                // A transport failure clears auto-login but, unlike loginCall, stores and sends no
                // callback.
                SdkPreference.setAutoLogin(context,false);
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                LoginResult result = new LoginResult(context);
                result.fromJSON(response);
                // Return code 1 stores callback 10; any other code clears auto-login, toasts the
                // server message and stores 11, each with the return code under the key code.
                if (result.getReturnCode() == 1) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(10, hashMap);
                }else {
                    SdkPreference.setAutoLogin(context,false);
                    CommonMethod.runOnUiToast(context,result.getMsg(),Toast.LENGTH_SHORT);
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(11, hashMap);
                }
                requestListener.onSuccess(response);
            }
        });
    }

    // 注册体验帐号
    public static void registerExpPlayerCall(final Context context, final Http.RequestListener requestListener) {
        // Endpoint index 7, built from the same getTokenLoginParams parameters that tokenLoginCall
        // uses.
        String requestUrl = BaseApiRequestUrl.getURL(7);
        System.currentTimeMillis();
        KSRequestParams params = HttpParams.getTokenLoginParams(context);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = new ConfigResult(context);
                result.fromJSON(response);
                // Return code 1 stores callback 0 and saves the current unique id to the
                // identifier file; unlike bindPassportCall no new id is generated first, so the
                // existing id is what gets saved.
                if (result.getReturnCode() == 1) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(0, hashMap);
                    try {
                        JSONObject mJsonObject = new JSONObject();

                        mJsonObject.put("identifier", SdkPreference.getUniqueId(context));
                        FileUtil.save(context, mJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Any other return code stores callback 1; the body is forwarded in both
                    // cases.
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(1, hashMap);
                }
                requestListener.onSuccess(response);
            }
        });
    }

    // 下单前地址通知
    public static void noticAddrCall(final Context context, PayRequest payRequest, String userID , final Http.RequestListener requestListener) {
        // Endpoint index 10 sends the pay request together with the user id; a return code other
        // than 1 is shown to the user as a short toast.
        String requestUrl = BaseApiRequestUrl.getURL(10);
        KSRequestParams params = HttpParams.getNoticAddr(payRequest,userID);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                if (result.getReturnCode() != 1) {
                    CommonMethod.runOnUiToast(context, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }
        });
    }

    // 下单请求
    public static void orderAddrCall(final Context context, PayRequest payRequest, final Http.RequestListener requestListener) {
        // Endpoint index 9 sends the order built from the PayRequest; both outcomes reach the
        // caller unchanged.
        String requestUrl = BaseApiRequestUrl.getURL(9);
        KSRequestParams params = HttpParams.getOrderAddrParams(payRequest);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);

            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = new BaseResult();
                result.fromJSON(response);
                requestListener.onSuccess(response);
            }
        });
    }
    // 微信二维码下单请求
    public static void orderAddrCall(final Context context, PayRequest payRequest, final Http.WxQrRequestListener requestListener) {
        // This overload is chosen by listener type: a WxQrRequestListener routes to endpoint 41
        // with parameters from getWxQrderAddrParams, and get is also given a WxQrRequestListener.
        String requestUrl = BaseApiRequestUrl.getURL(41);
        KSRequestParams params = HttpParams.getWxQrderAddrParams(payRequest);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.WxQrRequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);

            }

            @Override
            public void onSuccess(String response) {
                requestListener.onSuccess(response);
            }
        });
    }

    // 登录后绑定
    public static void bindPassportCall(final Context context, PassportBindingBean bean, final Http.RequestListener requestListener) {
        // Endpoint index 4, with parameters built from both the context and the binding bean.
        String requestUrl = BaseApiRequestUrl.getURL(4);
        KSRequestParams params = HttpParams.getBindPassportParams(context,bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String response) {
                LoginResult result = new LoginResult(context);
                result.fromJSON(response);
                // On return code 1 a new unique id is generated and then saved as the identifier,
                // in that order so the file gets the new id; other codes change nothing locally.
                if (result.getReturnCode() == 1) {
                    SdkPreference.setNewUniquerId(context);
                    try {
                        JSONObject mJsonObject = new JSONObject();
                        mJsonObject.put("identifier", SdkPreference.getUniqueId(context));
                        FileUtil.save(context, mJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                requestListener.onSuccess(response);
            }

            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);

            }
        });
    }

    // 账号确认接口
    public static void accountConfirmCall(final Context context, AuthBean bean, final Http.RequestListener requestListener) {
        // Endpoint index 40; a pure pass-through with no parsing, preference or callback work.
        String requestUrl = BaseApiRequestUrl.getURL(40);
        KSRequestParams params = HttpParams.getAccountConfirmParams(bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);

            }

            @Override
            public void onSuccess(String response) {
                requestListener.onSuccess(response);
            }
        });
    }

    // 登录后绑定手机
    public static void bindPhoneCall(final Context context, PhoneBindingBean bean, final Http.RequestListener requestListener) {
        // Endpoint index 5 binds a phone from a PhoneBindingBean.
        String requestUrl = BaseApiRequestUrl.getURL(5);
        KSRequestParams params = HttpParams.getBindPhoneParams(bean);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);

            }

            @Override
            public void onSuccess(String response) {
                // The body is parsed as JSON and its code read; a body that is not JSON or lacks
                // code only prints the stack trace, and the body is forwarded either way.
                try {
                    JSONObject json = new JSONObject(response);
                    json.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestListener.onSuccess(response);
            }
        });
    }


    // 获取图形验证码
    public static void loginCaptchaCall(final Context context, String loginId, final Http.RequestListener requestListener) {
        // Endpoint index 45 requests a captcha for loginId; the body goes to the caller as is.
        String requestUrl = BaseApiRequestUrl.getURL(45);
        KSRequestParams params = HttpParams.loginCaptcha(loginId);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                requestListener.onSuccess(response);

            }
        });
    }

    // 验证码登录
    public static void loginBySmsCall(final Context context,String loginId, String verifyCode, final Http.RequestListener requestListener) {
        // Endpoint index 46 logs in with loginId and verifyCode; the handling below matches
        // loginCall step for step.
        String requestUrl = BaseApiRequestUrl.getURL(46);
        KSRequestParams params = HttpParams.loginBySms(loginId, verifyCode);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                // Auto-login is cleared and code 100 sent on a transport failure, in the same
                // order as loginCall.
                SdkPreference.setAutoLogin(context,false);
                requestListener.onFailure(error);
                ActionCallback.setCallback(100, null);
                ActionCallback.sendCallback();
            }

            @Override
            public void onSuccess(String response) {
                LoginResult result = new LoginResult(context);
                result.fromJSON(response);
                // Return code 1 stores callback 2 and any other code stores 3, each with the
                // return code as a string under code.
                if (result.getReturnCode() == 1) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(2, hashMap);
                }else {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(3, hashMap);
                }
                requestListener.onSuccess(response);
            }
        });
    }

    // 获取用户信息
    public static void getUserInfoCall(final Context context, final Http.RequestListener requestListener) {
        // Endpoint index 43 uses getRealnameInfo, which takes no arguments, so the only
        // context-specific parameters are whatever getCompletionParams adds.
        String requestUrl = BaseApiRequestUrl.getURL(43);
        KSRequestParams params = HttpParams.getRealnameInfo();
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                requestListener.onSuccess(response);
            }
        });
    }

    // 查询是否实名
    public static void getRealNameInfoCall(final Context context, final Http.RequestListener requestListener) {
        // Endpoint index 42 with the same parameters as getUserInfoCall; both outcomes are
        // forwarded untouched.
        String requestUrl = BaseApiRequestUrl.getURL(42);
        KSRequestParams params = HttpParams.getRealnameInfo();
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                requestListener.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                requestListener.onSuccess(response);
            }
        });
    }

    /* 一键登录*/
    public static void oneClickLoginCall(final Context context, String token, final Http.RequestListener requestListener) {
        // Endpoint index 44 logs in with a single token; the result handling repeats loginCall and
        // loginBySmsCall, so a change to login handling must be made in all three to keep them
        // alike.
        String requestUrl = BaseApiRequestUrl.getURL(44);
        KSRequestParams params = HttpParams.getOneClickLoginParams(token);
        params = HttpProxy.getInstance().getCompletionParams(context, requestUrl, params);
        String url = HttpProxy.getInstance().getUrlWithQueryString(requestUrl, params);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onFailure(int error) {
                // A transport failure clears auto-login before the caller hears of it, then stores
                // and sends code 100 with no map.
                SdkPreference.setAutoLogin(context,false);
                requestListener.onFailure(error);
                ActionCallback.setCallback(100, null);
                ActionCallback.sendCallback();
            }

            @Override
            public void onSuccess(String response) {
                LoginResult result = new LoginResult(context);
                result.fromJSON(response);
                // As in the other login methods, return code 1 stores callback 2 and any other
                // code stores 3, and the raw body is forwarded afterwards in both cases.
                if (result.getReturnCode() == 1) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(2, hashMap);
                }else {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("code", result.getReturnCode() + "");
                    ActionCallback.setCallback(3, hashMap);
                }
                requestListener.onSuccess(response);
            }
        });
    }
}
