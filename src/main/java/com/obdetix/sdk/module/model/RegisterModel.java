/*
 * Sends registration requests through HttpMethod and turns each JSON reply into a numeric result
 * code for an IRegisterResult callback. doRegister posts a registration, reports the outcome and
 * elapsed time to HttpReport under an event name chosen by bind mode and type, then calls back
 * with 18 or 19 on success or 23 on failure. isExitPassport maps an existence check to 701 or 22,
 * and reSendMsg delegates to sendMsg, which maps its reply to 11, 17 or 13. In every call a
 * transport failure becomes code 100 with a fixed message, and an unparsable reply produces no
 * callback at all.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel implements IRegisterModel {

    /**
     * Returns without calling iRegisterResult when activity or registerBean is null, so a caller
     * waiting on the callback hears nothing in that case.
     */
    @Override
    public void doRegister(final Activity activity, final RegisterBean registerBean, final int type, final IRegisterResult iRegisterResult) {
        if (activity == null || registerBean == null) {
            return;
        }
        // Taken before the request so each report carries the round-trip time in milliseconds; for
        // example, sent at 1000 and answered at 1350 gives quash 350.
        final long currentTime = System.currentTimeMillis();
        HttpMethod.registerCall(activity, registerBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when the reply is not JSON or lacks
                    // "code" or "msg"; the catch below only prints the trace, so no callback
                    // fires.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // 1 and 708 both count as a successful registration
                    if (code == 1 || code == 708) {
                        long quash = System.currentTimeMillis() - currentTime;
                        // Bind mode (isBind() returning 1003) takes precedence over type when
                        // choosing the report name; outside it, any type other than 1 is reported
                        // as a mail registration.
                        if (ViewType.isBind() == 1003) {
                            HttpReport.logstatDataReport(activity.getApplicationContext(), "bindAccount/registerAndBindAccountSuccess", null, quash);
                        } else if (type == 1) {
                            HttpReport.logstatDataReport(activity.getApplicationContext(), "register/phoneRegisterSuccess", null, quash);
                        } else {
                            HttpReport.logstatDataReport(activity.getApplicationContext(), "register/mailRegisterSuccess", null, quash);
                        }
                        // Type 1 calls back with 18 and every other type with 19, handing back the
                        // same registerBean.
                        if (type == 1) {
                            iRegisterResult.onSuccess(18, registerBean);
                        } else {
                            iRegisterResult.onSuccess(19, registerBean);
                        }

                    } else {
                        long quash = System.currentTimeMillis() - currentTime;
                        if (ViewType.isBind() == 1003) {
                            HttpReport.logstatDataReport(activity.getApplicationContext(), "bindAccount/registerAndBindAccountFailure", msg, quash);
                        } else if (type == 2) {
                            HttpReport.logstatDataReport(activity.getApplicationContext(), "register/mailRegisterFailure", msg, quash);
                        } else {
                            HttpReport.logstatDataReport(activity.getApplicationContext(), "register/phoneRegisterFailure", msg, quash);
                        }
                        // Failure code 23 carries the server's msg text to the caller.
                        iRegisterResult.onFailure(23, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int errorCode) {
                iRegisterResult.onFailure(100, "网络异常");

            }
        });

    }

    @Override
    public void isExitPassport(Activity activity, final RegisterBean registerBean, int type, final IRegisterResult iRegisterResult) {
        if (activity == null || registerBean == null) {
            return;
        }
        HttpMethod.isExistPassportCall(activity, registerBean, type, true, new Http.RequestListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // 701: passport already exists
                    if (701 == code) {
                        iRegisterResult.onSuccess(code, registerBean);
                    } else {
                        iRegisterResult.onSuccess(22, registerBean);
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(int errorCode) {
                iRegisterResult.onFailure(100, "网络异常");

            }
        });

    }

    @Override
    public void reSendMsg(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult) {
        sendMsg(activity, registerBean, type, iRegisterResult);
    }

    /**
     * Parses with JSONObjectUtil.getJsonObj and catches any Exception rather than only
     * JSONException. A code of 1 maps to 11 for type 1 and to 17 for type 2; everything else maps
     * to 13 with the server msg. For example, type 2 with code 1 gives 17, while type 3 with code
     * 1 gives 13.
     */
    private void sendMsg(Activity activity, final RegisterBean registerBean, final int type, final IRegisterResult registerResult) {
        HttpMethod.sendMsgCall(activity, registerBean, type, new Http.RequestListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = JSONObjectUtil.getJsonObj(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");

                    if (type == 1 && code == 1) {
                        registerResult.onSuccess(11, registerBean);
                    } else if (type == 2 && code == 1) {
                        registerResult.onSuccess(17, registerBean);
                    } else {
                        registerResult.onFailure(13, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode) {
                registerResult.onFailure(100, "网络异常");

            }
        });
    }


}
