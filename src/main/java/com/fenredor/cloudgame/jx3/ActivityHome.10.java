package com.fenredor.cloudgame.jx3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.TestQuestionnaireHandler;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.fenredor.questionnaire.client.QuestionnaireSdk;
import com.fenredor.questionnaire.client.QuestionnaireService;
import com.fenredor.questionnaire.client.RoleInfo2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private static final String TAG = "test";
    private Button mBtnHomeSetting;
    private Button mBtnYundianCharge;
    private Button mBtnLog;
    private WebView mTvLog;
    private Button mBtnUserCenter;
    private RechargeProductDialog mRechargeDialogView;
    private IWXAPI msgApi;
    private LinearLayout mFloatBallLayout;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private DynamicReceiver mDynamicReceiver;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private int mPayType = 0;
    private Handler mHandler = new HomeHandler(this);
    private PrefConfig prefConfig;
    private String mVouchCode = "";
    private String mAppLog = "";
    QuestionnaireService questionnaireService = null;
    private int queryQty = 0;
    RoleInfo2 qRoleInfo;

    private void logNotice() {
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        url = url +  "app/gameInfo/getInfo";
        //解决https
        SsX509TrustManager.allowAllSSL();
        com.android.volley.Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e(TAG, "logNotice s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            String logNotice = "";
                            if (jsonArray.length() > 0) {
                                logNotice = jsonArray.getJSONObject(0).getString("data");
                            }
                            if (logNotice != null && logNotice.length() > 0) {
                                mAppLog = logNotice;
                            }
                            mTvLog.loadDataWithBaseURL("", mAppLog, "text/html", "UTF-8", "");


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("gameId", GlobalCache.gameId);
                param.put("source", "android");
                param.put("type", "log");
                param.put("version", "0.0.678");
                return param;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        request.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(request);
    }


    private void loginXoyoAuth(final String redirectUri) {
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        url = url +  "loginXoyoAuth";
        //解决https
        SsX509TrustManager.allowAllSSL();
        com.android.volley.Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e(TAG, "loginXoyoAuth s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            if (data != null && data.startsWith("http")) {
                                Intent intent = new Intent(ActivityHome.this, WebViewActivity.class);
                                intent.putExtra("url", data);
                                if (redirectUri.equals("AccountActivation")) {
                                    intent.putExtra("XoyoAuth", 0);
                                    startActivity(intent);
                                } else {
                                    intent.putExtra("XoyoAuth", 1);

                                    dataSDK.onAccountLogout();
                                    stopService(new Intent(ActivityHome.this, MyService.class));
                                    startActivity(intent);
                                    finish();
                                }
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("redirect_uri", redirectUri);
                param.put("token", GlobalCache.token);
                param.put("gameId", GlobalCache.gameId);
                return param;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplicationLike.sRequestQueue.cancelAll("loginXoyoAuth");
        request.setTag("loginXoyoAuth");
        MyApplicationLike.sRequestQueue.add(request);
    }
    private void moveToDownFloatImage(float mCurrentPosY, float finalPos) {
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = objectAnimatorY.ofFloat(mFloatBallLayout, "translationY", mCurrentPosY, finalPos);

        ObjectAnimator objectAnimatorAlpha = new ObjectAnimator();
        objectAnimatorAlpha = objectAnimatorAlpha.ofFloat(mFloatBallLayout, "alpha", 0.5f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorY, objectAnimatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 将圆形悬浮按钮贴边动画
     *
     * @param mCurrentPosY           圆形悬浮按钮的起始位置
     */
    private void moveToUpFloatImage(final float mCurrentPosY) {

        //上下贴边
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = objectAnimatorY.ofFloat(mFloatBallLayout, "translationY", mCurrentPosY, 0);

        //配置渐变动画
        ObjectAnimator objectAnimatorAlpha = new ObjectAnimator();
        objectAnimatorAlpha = objectAnimatorAlpha.ofFloat(mFloatBallLayout, "alpha", 0.5f, 1.0f);

        //将上下贴边动画与渐变动画组合在一起
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorY, objectAnimatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 角色登录成功
     */
    private void onRoleLoginSuccess() {
        QuestionnaireSdk.init("YOUR_APP_ID", "android_sample");
        questionnaireService = QuestionnaireSdk.getService();
        TestQuestionnaireHandler handler = new TestQuestionnaireHandler(questionnaireService, this);
        questionnaireService.setListener(handler);
        qRoleInfo = questionnaireService.getRole();
        qRoleInfo.setServerId(GlobalCache.serverId);
        questionnaireService.refreshAsync();
    }
    private void payByWechat(String appid, String partnerId, String prepayid, String packageValue, String nonceStr, String timeStamp, String sign) {
        final PayReq req = new PayReq();
        req.appId=appid;
        req.partnerId=partnerId;
        req.prepayId=prepayid;
        req.packageValue= packageValue;
        req.nonceStr= nonceStr;
        req.timeStamp=timeStamp;
        req.sign=sign;
        msgApi.sendReq(req);
    }
    private String ping(String url) {
        Log.e(TAG,"ip = " + url);
        String result = "";
        Process p;
        try {
            // -c 4：ping 4 次，从 avg 行取平均延迟的整数部分
            p = Runtime.getRuntime().exec("/system/bin/ping -c 4 " + url);
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String str = new String();
            while ((str = buf.readLine()) != null) {
                if (str.contains("avg")) {
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    result = str.substring(i + 1, j);
                }
            }
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void queryOrder(final String vouchCode, final String money) {
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        url = url +  "charge/queryOrder";
        //解决https
        SsX509TrustManager.allowAllSSL();
        com.android.volley.Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String status = dataObject.getString("status");
                            if (status.equals("2")) {
                                if (mRechargeDialogView != null) {
                                    mRechargeDialogView.show();
                                    if (mPayType == 0) {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "支付宝", "订单支付成功");
                                        PayInfo payInfo = new PayInfo();
                                        payInfo.setCurrency("CNY");
                                        payInfo.setMoney((int)Float.parseFloat(money));
                                        payInfo.setGameTradeNo(vouchCode);
                                        dataSDK.onPayFinish(payInfo);
                                    } else {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "微信", "订单支付成功");
                                    }
                                }
                                queryQty = 0;
                                if (mHandler != null) {
                                    mHandler.removeCallbacks(heartBeatRunnable);
                                }
                            } else {
                                if (queryQty >= 10) {
                                    //支付失败
                                    if (mPayType == 0) {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "支付宝", "订单支付失败");
                                    } else {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "微信", "订单支付失败");
                                    }
                                    if (mHandler != null) {
                                        mHandler.removeCallbacks(heartBeatRunnable);
                                    }
                                    queryQty = 0;
                                }
                                queryQty++;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vouchCode", vouchCode);
                    //aes加密
                    String entypetor = AESUtil.aesEncrypt(jsonObject.toString());
                    param.put("param", entypetor);
                    param.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "param = " + param.get("param"));
                return param;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplicationLike.sRequestQueue.cancelAll("charge/queryOrder");
        request.setTag("charge/queryOrder");
        MyApplicationLike.sRequestQueue.add(request);
    }

    private void refreshAllMenuBtn() {
        mBtnUserCenter.setSelected(false);
        mBtnYundianCharge.setSelected(false);
        mBtnHomeSetting.setSelected(false);
        mBtnLog.setSelected(false);
    }

    private void regsiterBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish22");
        intentFilter.addAction("finish33");
        intentFilter.addAction("finish10003");
        intentFilter.addAction("finish202");
        intentFilter.addAction("show_queue");
        intentFilter.addAction("update_progress");
        intentFilter.addAction("start_up_success");
        intentFilter.addAction("wechat_success");// 微信支付成功
        intentFilter.addAction("wechat_failed");// 微信支付失败
        intentFilter.addAction("start_time_for_disconnect");
        intentFilter.addAction("finish_time_for_disconnect");

        intentFilter.addAction("connect_fail");
        intentFilter.addAction("show_confirm_dialog");
        intentFilter.addAction("finish10033");
        intentFilter.addAction("jx3c_10032");
        mDynamicReceiver = new DynamicReceiver();
        registerReceiver(mDynamicReceiver, intentFilter);
    }

    private void regsiterBroadcastForNetwork() {
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(mNetWorkStateReceiver, filter);
    }

    /**
     * 设置设备显示分辨率
     *
     * @param safeWidth
     * @param safeHeigth
     * @param width
     * @param heigth
     */
    private void setDeviceDisplay(int safeWidth, int safeHeigth, int width, int heigth) {
        Log.e(TAG, "home getDevicesData width=" + safeWidth + " height=" + safeHeigth + " fullWidth = " + width + " fullHeight = " + heigth);
        MyApplicationLike.mSafeWidth = safeWidth;
        MyApplicationLike.mSafeHeigth = safeHeigth;
        double safeAspectRatio = (double) safeWidth / (double) safeHeigth;
        double screenAspectRatio = (double) width / (double) heigth;
        MyApplicationLike.screenAspectRatio = screenAspectRatio;
        MyApplicationLike.screenSafeAspectRatio = (double)width / (double)safeWidth;
        int setWidth = 0;
        int setHeigth = 0;

        //安全区域大于1920，设置1920
        if (safeWidth > 1920) {
            setWidth = 1920;
            setHeigth = (int) (setWidth / screenAspectRatio);
            int safeRealHeigth = (int) (setWidth / safeAspectRatio);
            if (safeRealHeigth > 1080) {
                setHeigth = 960;
                setWidth = (int) (setHeigth * screenAspectRatio);
            }
        } else if (safeHeigth > 1080) {
            setHeigth = 1080;
            setWidth = (int) (setHeigth * screenAspectRatio);
            int safeRealWidth = (int) (setHeigth * safeAspectRatio);
            if (safeRealWidth > 1920) {
                setHeigth = (int) (1600 / screenAspectRatio);
                setWidth = 1600;
            }
        } else {
            setWidth = width;
            setHeigth = heigth;
        }
        MyApplicationLike.mWidth = setWidth;
        MyApplicationLike.mHeigth = setHeigth;
        MyApplicationLike.mGameFullWidth = setWidth;
        MyApplicationLike.mGameFullHeigth = setHeigth;
        Log.e(TAG, "MyApplicationLike.mWidth=" + MyApplicationLike.mWidth + " MyApplicationLike.mHeigth=" + MyApplicationLike.mHeigth+ " MyApplicationLike.screenAspectRatio = " + MyApplicationLike.screenAspectRatio);

    }
}
