/*
 * Fetches a product list from the order service, creates an order for the first product, and
 * passes the decrypted order string to the Alipay SDK. onCreate loads PrefConfig and calls
 * getProductList. Its Volley response calls createOrder, whose response calls startAlipayPay. That
 * method runs PayTask.payV2 on a new thread and sends the result back to messageHandler as message
 * what=1. Both requests choose a base URL from prefs.environment and use the shared
 * MyApplicationLike.sRequestQueue, tagged so that a newer request cancels an older one. The order
 * request body and the order reply both pass through AESUtil.
 */
package com.fenredor.cloudgame.jx3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.AuthResult;
import com.fenredor.cloudgame.jx3.utils.PayResult;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPayGameTime extends Activity {
    private Button alipayButton;
    /**
     * Loaded in onCreate and read by getProductList and createOrder to pick the server base URL;
     * when it is null both fall back to their last, default base.
     */
    private PrefConfig prefs;
    private Button wechatPayButton;

    @SuppressLint({"HandlerLeak"})
    private Handler messageHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    PayResult payResult = new PayResult((Map) message.obj);
                    String resultInfo = payResult.getResult();
                    // Only status "9000" takes the success branch; every other status, including a
                    // missing one, is logged as a failure together with the result text.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Log.e("test", "R.string.pay_success" + resultInfo);
                        return;
                    } else {
                        Log.e("test", "R.string.pay_failed + " + resultInfo);
                        return;
                    }
                case 2:
                    AuthResult authResult = new AuthResult((Map) message.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Auth counts as successful only when the status is "9000" and the result code
                    // is also "200".
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.e("test", "R.string.auth_success");
                        return;
                    } else {
                        Log.e("test", "R.string.auth_failed");
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Posts GlobalCache.gameId to order/listProduct. When the reply has code 0, it orders the
     * first entry of the data array with channel 72 and pay type alipaySdk.
     */
    private void getProductList() {
        String url;
        // Environments "2", "3" and "4" each select a fixed base. A null prefs or any other value
        // uses the final else branch.
        if (this.prefs != null && this.prefs.environment.equals("2")) {
            url = "https://staging.service.example:8051/";
        } else if (this.prefs != null && this.prefs.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (this.prefs != null && this.prefs.environment.equals("4")) {
            url = "http://qa.service.example/";
        } else {
            url = "https://sandbox.service.example:8051/";
        }
        // Method 1 is Volley's POST, so the getParams override below supplies the form-encoded
        // body.
        StringRequest stringRequest = new StringRequest(1, url + "order/listProduct", new Response.Listener<String>() {
            @Override // com.android.volley.Response.Listener
            public void onResponse(String s) {
                Log.e("test", "getProductList onResponse s = " + s);
                // A null or empty body is ignored. A reply that is not JSON only prints the stack
                // trace, so no order is created.
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first product in data is used; its price is read as a long
                            // and passed to createOrder unchanged.
                            JSONObject productObject = jsonArray.optJSONObject(0);
                            ActivityPayGameTime.this.createOrder(productObject.getString("productId"), productObject.getString("gameId"), 72, productObject.getLong("price"), productObject.getString("productName"), "alipaySdk");
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override // com.android.volley.Response.ErrorListener
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override // com.android.volley.Request
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("gameId", GlobalCache.gameId);
                return params;
            }
        };
        // 5000 ms timeout, zero retries and backoff multiplier 1.0, so a slow reply fails once and
        // is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // Cancelling by tag before adding keeps at most one product-list request in the shared
        // queue. The tag is set before add so that the next call can cancel this request.
        MyApplicationLike.sRequestQueue.cancelAll("order/listProduct");
        stringRequest.setTag("order/listProduct");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_game_time);
        this.prefs = PrefConfig.readPreferences(this);
        this.wechatPayButton = (Button) findViewById(R.id.btn_wechat_pay);
        this.alipayButton = (Button) findViewById(R.id.btn_alipay);
        WXAPIFactory.createWXAPI(this, GlobalCache.WX_APP_ID);
        getProductList();
        this.alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds a JSON order, AES-encrypts it into a single form field named param, and posts it to
     * order/newCreateOrder. When messageCode.code is 0, it decrypts the data string and starts
     * payment with it.
     */
    private void createOrder(final String productId, final String gameId, final int channelId, final long price, final String subject, final String payType) {
        String url;
        // Same environment switch as getProductList, except that environment "2" has its own base
        // here.
        if (this.prefs != null && this.prefs.environment.equals("2")) {
            url = "http://203.0.113.10:8061/";
        } else if (this.prefs != null && this.prefs.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (this.prefs != null && this.prefs.environment.equals("4")) {
            url = "http://qa.service.example/";
        } else {
            url = "https://sandbox.service.example:8051/";
        }
        StringRequest stringRequest = new StringRequest(1, url + "order/newCreateOrder", new Response.Listener<String>() {
            @Override // com.android.volley.Response.Listener
            public void onResponse(String s) {
                Log.e("test", "createOrder onResponse s = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Success is read from a nested messageCode object here, not from a
                        // top-level code field as in the product-list reply.
                        if (jsonObject.getJSONObject("messageCode").getInt("code") == 0) {
                            String data = jsonObject.getString("data");
                            if (data != null && data.length() > 0) {
                                // If decryption throws, the generic Exception catch takes it, so
                                // startAlipayPay is never called.
                                String dataDecodeContent = AESUtil.aesDecrypt(data);
                                ActivityPayGameTime.this.startAlipayPay(dataDecodeContent);
                                Log.e("test", "data = " + dataDecodeContent);
                            }
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override // com.android.volley.Response.ErrorListener
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override // com.android.volley.Request
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, not when createOrder is
                // called, so buyerIp reflects the interfaces at send time.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user", "sampleplayer01");
                    jsonObject.put("gameId", gameId);
                    jsonObject.put("productId", productId);
                    jsonObject.put("channelId", channelId);
                    jsonObject.put("price", price);
                    jsonObject.put("subject", subject);
                    jsonObject.put("buyerIp", ActivityPayGameTime.getLocalIpAddress());
                    jsonObject.put("payType", payType);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                try {
                    // If encryption throws, params stays empty and the POST goes out with no form
                    // fields.
                    params.put("param", AESUtil.aesEncrypt(jsonObject.toString()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // Cancels any earlier order request still in the queue, so repeated calls leave only the
        // newest one.
        MyApplicationLike.sRequestQueue.cancelAll("createOrder");
        stringRequest.setTag("createOrder");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    /**
     * payV2 blocks, so it runs on a fresh thread. Its result map reaches the main thread through
     * messageHandler with what=1, where it is wrapped in PayResult.
     */
    public void startAlipayPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PayTask alipay = new PayTask(ActivityPayGameTime.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                ActivityPayGameTime.this.messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // First non-loopback IPv4 address of the device, or "0.0.0.0" if none is found.
    public static String getLocalIpAddress() {
        try {
            // Interfaces are scanned in the order the platform returns them, and the first
            // non-loopback IPv4 address wins. On a device with several networks, the result
            // therefore depends on that order.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        Log.e("test", address.getHostAddress());
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException socketException) {
            socketException.printStackTrace();
        }
        // Also reached after a SocketException, so callers get a string in both cases.
        return "0.0.0.0";
    }
}
