package com.fenredor.cloudgame.jx3;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private RelativeLayout mHomeMainLayout;
    private WebView mTvLog;
    private EditText mEdName;
    private PopupWindow mPopupWindow;
    private LoadingDialog mTestSpeedLoadingDialogView;
    private RechargeProductDialog mRechargeDialogView;

    private long HEART_BEAT_RATE = 3000;
    private String mGameLog = "";
    private com.fenredor.cloudgame.jx3.preferences.PrefConfig prefConfig;
    private boolean mIsOpenAiService = false;


    // 下单接口
    private void createOrder(final RechargeProduct product, final String orderType) {
        if (mTestSpeedLoadingDialogView != null && !mTestSpeedLoadingDialogView.isShowing()) {
            mTestSpeedLoadingDialogView.show();
            mTestSpeedLoadingDialogView.setCenterText(false, "");
        }

        String url = "https://dev-server.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://staging-server.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://web-test-server.example/";
        }

        SsX509TrustManager.allowAllSSL();
        String totalUrl = url + "order/newCreateOrder";
        StringRequest createOrderRequest = new StringRequest(Request.Method.POST, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("test", "createOrder onResponse s = " + s);
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            if (data != null && data.length() > 0) {
                                String dataResult = AESUtil.aesDecrypt(data);
                                JSONObject dataJsonObject = new JSONObject(dataResult);
                                String attach = dataJsonObject.getString("attach");
                                mSubOrderId = dataJsonObject.getString("subOrderId");
                                mTotal = product.getPrice();
                                Log.e("test", "dataResult = " + dataResult);
                                if (mPayType == 0) {
                                    if (mRechargeDialogView != null) {
                                        mRechargeDialogView.show();
                                        mRechargeDialogView.setRechargeDetails(GlobalCache.userName, "游戏充值|谨防诈骗|云点", product.getPrice() / 100 + "元", product.getDescription());
                                        mRechargeDialogView.setOrderDetails(mSubOrderId, "支付宝", "正在跳转支付...");
                                    }
                                    payV2(attach);
                                } else {
                                    if (mRechargeDialogView != null) {
                                        mRechargeDialogView.show();
                                        mRechargeDialogView.setRechargeDetails(GlobalCache.userName, "游戏充值|谨防诈骗|云点", product.getPrice() / 100 + "元", product.getDescription());
                                        mRechargeDialogView.setOrderDetails(mSubOrderId, "微信", "正在跳转支付...");
                                    }

                                    JSONObject attachJsonObject = new JSONObject(attach);
                                    String appid = attachJsonObject.getString("appid");
                                    String noncestr = attachJsonObject.getString("noncestr");
                                    String pkg = attachJsonObject.getString("package");
                                    String partnerid = attachJsonObject.getString("partnerid");
                                    String prepayid = attachJsonObject.getString("prepayid");
                                    String sign = attachJsonObject.getString("sign");
                                    String timestamp = attachJsonObject.getString("timestamp");
                                    payByWechat(appid, partnerid, prepayid, pkg, noncestr, timestamp, sign);
                                }
                            }
                        } else {
                            if (message != null && message.length() > 0) {
                                Toast.makeText(ActivityHome.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ActivityHome.this, "创建订单失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user", GlobalCache.userName);
                    object.put("gameId", GlobalCache.gameId);
                    object.put("productId", product.getProductId());
                    object.put("price", product.getPrice());
                    object.put("subject", product.getProductName());
                    object.put("payType", orderType);
                    object.put("source", "android");
                    object.put("appName", "jx3yq");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("token", GlobalCache.token);

                try {
                    String paramResult = AESUtil.aesEncrypt(object.toString());
                    params.put("param", paramResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };
        createOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll("order/newCreateOrder");
        createOrderRequest.setTag("order/newCreateOrder");
        MyApplicationLike.sRequestQueue.add(createOrderRequest);
    }

    // 打开AI助手服务
    private void getAIServiceUrl() {
        String url = "https://dev-server.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://staging-server.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://web-test-server.example/";
        }

        SsX509TrustManager.allowAllSSL();
        String totalUrl = url + "app/ai/load";
        StringRequest buyDurationRequest = new StringRequest(Request.Method.POST, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            String result = AESUtil.aesDecrypt(data);
                            Log.e("test", "result = " + result);

                            JSONObject dataObject = new JSONObject(result);
                            String url = dataObject.getString("url");
                            if (url != null && url.length() > 0 && url.startsWith("http")) {
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                                mIsOpenAiService= true;
                                Intent intentWeb = new Intent(ActivityHome.this, WebViewActivity.class);
                                url = url + "mobile?userId=" + GlobalCache.userName + "&gameId=" + GlobalCache.gameId;
                                intentWeb.putExtra("url", url);
                                startActivity(intentWeb);
                            } else {
                                Toast.makeText(ActivityHome.this, "不合法的url", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", GlobalCache.token);
                try {
                    JSONObject object = new JSONObject();
                    object.put("gameId", GlobalCache.gameId);
                    object.put("user", GlobalCache.userName);
                    object.put("source", "android");
                    String paramResult = AESUtil.aesEncrypt(object.toString());
                    params.put("param", paramResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        buyDurationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll("app/ai/load");
        buyDurationRequest.setTag("app/ai/load");
        MyApplicationLike.sRequestQueue.add(buyDurationRequest);
    }

    private String mVouchCode = "";
    private String mTotal2 = "";

    // 下单接口
    private void getCreateOrder(final String payType, final int quantity) {
        String url = "https://dev-server.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://staging-server.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://web-test-server.example/";
        }

        SsX509TrustManager.allowAllSSL();
        String totalUrl = url + "charge/createOrder";
        StringRequest buyDurationRequest = new StringRequest(Request.Method.POST, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("test", "getCreateOrder s = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String url = dataObject.getString("skip_url");
                            mVouchCode = dataObject.getString("vouchCode");
                            mTotal2 = dataObject.getString("total");

                            if (url != null && url.length() > 0) {
                                Intent intentWeb = new Intent(ActivityHome.this, WebViewActivity.class);
                                intentWeb.putExtra("url", url);
                                startActivity(intentWeb);
                            }
                            if (mPayType == 0) {
                                mRechargeDialogView.setOrderDetails(mVouchCode, "支付宝", "正在跳转支付...");
                            } else {
                                mRechargeDialogView.setOrderDetails(mVouchCode, "微信", "正在跳转支付...");
                            }

                            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                        } else {
                            if (message != null) {
                                Toast.makeText(ActivityHome.this, message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ActivityHome.this, "下单失败！", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityHome.this, "下单失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user", mEdName.getText().toString());
                    object.put("gateway", mSelectGatewayModel.getGateway());
                    object.put("productId", mRechargeProductModel.getProductId());
                    object.put("payType", payType);
                    object.put("gameId", GlobalCache.gameId);
                    if (quantity > 1) {
                        object.put("price", mRechargeProductModel.getPayNum());
                    } else {
                        object.put("price", mRechargeProductModel.getPrice());
                    }
                    object.put("source", "android");
                    object.put("productQty", quantity);
                    String paramResult = AESUtil.aesEncrypt(object.toString());
                    params.put("param", paramResult);
                    params.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("test", "param = " + params.get("param"));
                return params;
            }
        };
        buyDurationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll("charge/createOrder");
        buyDurationRequest.setTag("charge/createOrder");
        MyApplicationLike.sRequestQueue.add(buyDurationRequest);
    }

    // 游戏公告历史记录
    private void getGameNotice() {
        SsX509TrustManager.allowAllSSL();
        String totalUrl = "https://notice-portal.example/api.php?op=search_api&action=get_article_list&catid=6188&moreinfo=1&num=1";
        StringRequest buyDurationRequest = new StringRequest(Request.Method.GET, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e("test", "getGameNotice s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("list")) {
                                JSONArray list = data.getJSONArray("list");
                                if (list.length() > 0) {
                                    JSONObject object = list.getJSONObject(0);
                                    if (object.has("content")) {
                                        mGameLog = object.getString("content");
                                        mTvLog.loadDataWithBaseURL("", mGameLog, "text/html", "UTF-8", "");
                                    }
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        });
        buyDurationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll(totalUrl);
        buyDurationRequest.setTag(totalUrl);
        MyApplicationLike.sRequestQueue.add(buyDurationRequest);
    }

    private void getDevicesData(boolean performance) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        if (width <= 1920) {
            mHomeMainLayout.setBackgroundResource(R.drawable.ic_home_bg_small);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            int width3 = (int) (width - GlobalCache.mCutoutWidth);
            setDeviceDisplay(width3, (int) height, (int) width, (int) height);
        } else {
            if (performance || Build.MODEL.toLowerCase().equals("mi 5")
                    || Build.MODEL.toLowerCase().equals("mi 6")
                    || Build.MODEL.toLowerCase().equals("mi 7")
                    || width < 1601) {
                Log.e("test", "width=" + width + " height=" + height);
                setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
            } else {
                if (Build.MODEL.toLowerCase().equals("lya-al00")
                        || Build.MODEL.toLowerCase().equals("glk-al00")
                        || Build.MODEL.toLowerCase().equals("rvl-al09")
                        || Build.MODEL.toLowerCase().equals("in2010")
                        || Build.MODEL.toLowerCase().equals("in2020")
                        || Build.MODEL.toLowerCase().contains("sm-n9500")
                        || width > 2196) {
                    int width2 = (int) (width - 200);
                    setDeviceDisplay(width2, (int) height, (int) width, (int) height);
                } else {
                    String result = Utils.readAssertResource(this, "device_data.json");
                    String safeAreaWidth = "";
                    String safeAreaHeight = "";
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String deviceModel = jsonObject.getString("deviceModel").toLowerCase();
                            if (deviceModel.toLowerCase().contains(Build.MODEL.toLowerCase()) && deviceModel.toLowerCase().endsWith(Build.MODEL.toLowerCase())) {
                                safeAreaWidth = jsonObject.getString("safeAreaWidth");
                                safeAreaHeight = jsonObject.getString("safeAreaHeight");
                                Log.e("test", "safeAreaWidth = " + safeAreaWidth + " safeAreaHeight = " + safeAreaHeight);
                                break;
                            }
                        }
                        if (safeAreaWidth == null || safeAreaWidth.length() <= 0) {
                            Log.e("test", "width=" + width + " height=" + height);
                            setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
                        } else {
                            setDeviceDisplay(Integer.parseInt(safeAreaWidth), Integer.parseInt(safeAreaHeight), (int) width, (int) height);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("test", "width=" + width + " height=" + height);
                        setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
                    }
                }
            }
        }
    }

    private com.fenredor.cloudgame.jx3.model.RechargeProduct mRechargeProductModel;

    private GatewayInfo mSelectGatewayModel;

    private int mPayType = 0;
    private Handler mHandler = new HomeHandler(this);
    private String mSubOrderId = "";
    private int mTotal = 0;
}
