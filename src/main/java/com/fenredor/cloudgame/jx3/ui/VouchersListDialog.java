/*
 * Lists the vouchers the current user has received, fetching them from the server every time the
 * dialog is shown. show() first runs the framework show, which calls onCreate on first use and so
 * creates the adapter. loadVouchers then posts an encrypted request and, on success, decrypts the
 * returned data, rebuilds the vouchers list and hands it to the adapter. The confirm button closes
 * the dialog and sends an app-wide "jx3c_voucher" broadcast. Closing also runs any dismiss
 * listener a caller attached.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.adapter.VoucherSuccessAdapter;
import com.fenredor.cloudgame.jx3.model.Voucher;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VouchersListDialog extends Dialog {
    private Context context;
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private ImageButton closeButton;
    private TextView centerText;
    private TextView titleText;
    private Button confirmButton;
    private ListView voucherListView;

    /**
     * Given to the adapter in onCreate and refilled in place by each successful load.
     */
    private List<Voucher> vouchers = new ArrayList<Voucher>();
    private VoucherSuccessAdapter voucherAdapter;
    private PrefConfig serverConfig = null;

    public VouchersListDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);

        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.vouchers_success_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = Utils.dip2px(context, 350f);
        lp.height = Utils.dip2px(context, 280f);
        dialogWindow.setAttributes(lp);

        centerText = contentView.findViewById(R.id.tv_center_text);
        titleText = contentView.findViewById(R.id.tv_top);
        closeButton = contentView.findViewById(R.id.btn_close);
        confirmButton = (Button)contentView.findViewById(R.id.btn_op_right);
        voucherListView = contentView.findViewById(R.id.voucher_listview);

        voucherAdapter = new VoucherSuccessAdapter(context, vouchers);
        voucherListView.setAdapter(voucherAdapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VouchersListDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog, then broadcasts the "jx3c_voucher" action through the
                // application context to whatever receiver handles it.
                dismiss();

                Intent intent = new Intent("jx3c_voucher");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void show() {
        // super.show() must come first, because onCreate creates voucherAdapter during the first
        // show and the response handler uses it.
        super.show();

        loadVouchers();
    }

    /**
     * Picks the base URL the same way as the claim request: environment "2", "3" or "4" selects
     * its server, and anything else keeps the default. Request body, timeout, retries and tag
     * handling follow the same scheme under the tag "order/listRecVouchers".
     */
    private void loadVouchers() {
        serverConfig = PrefConfig.readPreferences(context);
        String tmpServerUrl = "https://api-dev.example:8051/";
        if(serverConfig != null && serverConfig.environment.equals("2")) {
            tmpServerUrl = "https://api.example:8051/";
        } else if(serverConfig != null && serverConfig.environment.equals("3")) {
            tmpServerUrl = "https://10.11.97.195:8051/";
        } else if (serverConfig != null && serverConfig.environment.equals("4")) {
            tmpServerUrl = "http://api-test.example/";
        }

        final String serverUrl = tmpServerUrl;

        Request<String> request = new StringRequest(Request.Method.POST, (serverUrl + "order/listRecVouchers"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null && response.length() > 0) {
                            try {
                                JSONObject dataObject = new JSONObject(response);
                                int code = dataObject.getInt("code");
                                if(code == 0) {
                                    // The list is cleared on every successful reply; setVouchers
                                    // below runs only when "data" is non-empty.
                                    VouchersListDialog.this.vouchers.clear();

                                    String data = dataObject.getString("data");
                                    if(data != null && data.length() > 0) {
                                        // "data" holds an AES-encrypted JSON array. Each element
                                        // must carry all thirteen keys read below; if one is
                                        // missing, getInt, getString or getLong throws and the
                                        // generic failure toast appears.
                                        String vouchersStr = AESUtil.aesDecrypt(data);
                                        JSONArray vouchersArr = new JSONArray(vouchersStr);
                                        for(int i = 0; i < vouchersArr.length(); i++) {
                                            JSONObject tmpVou = vouchersArr.getJSONObject(i);
                                            Voucher tmpV = new Voucher();
                                            tmpV.setActivityId(tmpVou.getInt("activityId"));
                                            tmpV.setDescription(tmpVou.getString("description"));
                                            tmpV.setEndEffectTime(tmpVou.getLong("endEffectTime"));
                                            tmpV.setId(tmpVou.getInt("id"));
                                            tmpV.setName(tmpVou.getString("name"));
                                            tmpV.setNum(tmpVou.getInt("num"));
                                            tmpV.setPrice(tmpVou.getInt("price"));
                                            // The JSON key is "productId" while the setter is
                                            // setProductIds; the string is stored as received.
                                            tmpV.setProductIds(tmpVou.getString("productId"));
                                            tmpV.setStartEffectTime(tmpVou.getLong("startEffectTime"));
                                            tmpV.setUpPrice(tmpVou.getInt("upPrice"));
                                            tmpV.setUser(tmpVou.getString("user"));
                                            tmpV.setUserVoucherId(tmpVou.getInt("userVoucherId"));
                                            tmpV.setVoucherId(tmpVou.getInt("voucherId"));

                                            VouchersListDialog.this.vouchers.add(tmpV);
                                        }

                                        // Hands the refilled list to the adapter so the ListView
                                        // shows the new vouchers.
                                        VouchersListDialog.this.voucherAdapter.setVouchers(VouchersListDialog.this.vouchers);
                                    }
                                } else {
                                    // Non-zero code: shows the server's message, or a generic
                                    // failure text when that message is empty.
                                    String message = dataObject.getString("message");
                                    if(message != null && message.length() > 0) {
                                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "优惠券获取失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key lands here, while a failing
                                // decryption lands in the next catch; both show the generic
                                // failure text.
                                e.printStackTrace();

                                Toast.makeText(context, "优惠券获取失败", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();

                                Toast.makeText(context, "优惠券获取失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure, timeout or non-2xx status.
                Toast.makeText(context, "网络异常，请检查您的网络！", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same body as the claim request: user, game id and source as encrypted JSON in
                // "param", plus the token in "token".
                JSONObject params = new JSONObject();

                try {
                    params.put("user", GlobalCache.userName);
                    params.put("gameId", GlobalCache.gameId);
                    params.put("source", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> headers = new HashMap<>();
                headers.put("token", GlobalCache.token);
                try {
                    String encrptParam = AESUtil.aesEncrypt(params.toString());
                    headers.put("param", encrptParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0 , 1.0f));

        MyApplicationLike.sRequestQueue.cancelAll("order/listRecVouchers");

        // 为请求设置标记tag已供终止时使用
        request.setTag("order/listRecVouchers");
        MyApplicationLike.sRequestQueue.add(request);
    }
}
