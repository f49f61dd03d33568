/*
 * Collects a real name and an ID number, posts them with account and device details to a
 * verifyAccount endpoint and handles the verdict. onCreate runs on the first show() and wires the
 * fields: the submit button checks both are filled and calls verifyAccount, which picks a base
 * address from the stored environment and queues a Volley request. On success the response writes
 * GlobalCache.CERTIFICATION and calls back into the hosting ActivityHome before dismissing. A
 * failure code shows the server message in centerText, and editing the ID field clears that
 * message again.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.ActivityHome;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountDialog extends Dialog {
    private View mView;
    private Context mContext;
    private TextView centerText;
    private EditText nameEditText, codeEditText;
    private ImageButton closeBtn;
    private Button rightButton;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    /**
     * Re-read from PrefConfig on every verifyAccount call, so a changed environment setting
     * applies to the next submission.
     */
    private PrefConfig preferences;

    public VerifyAccountDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.verified_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void dismiss() {
        // Clearing the ID field on every close means a reopened dialog never shows the previously
        // typed number; the null check covers a dismiss() before onCreate has looked the field up.
        if (codeEditText != null) {
            codeEditText.setText("");
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Utils.dip2px(mContext, 400);
        // The window is 290 tall, unlike the 240 used by the smaller dialogs, and the width is
        // 400, both passed through Utils.dip2px.
        layoutParams.height = Utils.dip2px(mContext, 290);
        window.setAttributes(layoutParams);

        centerText = (TextView) mView.findViewById(R.id.tv_center_text);
        closeBtn = (ImageButton) mView.findViewById(R.id.btn_tips_layout_close);
        rightButton = (Button) mView.findViewById(R.id.btn_right);
        nameEditText = (EditText) mView.findViewById(R.id.ed_name);
        codeEditText = (EditText) mView.findViewById(R.id.ed_code);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that Utils.isFastDoubleClick3() flags is ignored, so repeated taps do not
                // each queue a request.
                if (Utils.isFastDoubleClick3()) return;
                String name = nameEditText.getText().toString();
                String code = codeEditText.getText().toString();
                // Both fields must be non-empty: with either one blank, a toast is shown at the
                // top and no request is sent.
                if (code == null || code.length() <= 0 || name == null || name.length() <= 0) {
                    Toast toast = Toast.makeText(mContext, "请输入姓名和身份证号码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                    return;
                }
                verifyAccount(name, code);
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                    // Any edit to the ID field clears the server's
                                                    // failure message from the last attempt; edits to
                                                    // the name field leave it in place.
                                                    if (centerText != null) {
                                                        centerText.setText("");
                                                    }
                                                }
                                            }
        );

        nameEditText.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                    // Each character of the name that shouldRemoveChar
                                                    // flags is deleted in place from the Editable, so
                                                    // the stored text changes as the user types.
                                                    if (s.length() > 0) {
                                                        for (int i = 0; i < s.length(); i++) {
                                                            char temp = s.charAt(i);

                                                            if (shouldRemoveChar(temp)) {
                                                                s.delete(i, i + 1);
                                                            }

                                                        }
                                                    }
                                                }
                                            }
        );
    }

    /**
     *
     * @param realName 姓名
     * @param idNumber 身份证号
     */
    private void verifyAccount(final String realName,final String idNumber) {
        // Preferences may be null, and every environment check below guards against that, so null
        // falls through to the default address.
        preferences = PrefConfig.readPreferences(mContext);
        String URL;
        // An environment value of "2", "3" or "4" picks its own base address, and any other value,
        // or no preferences at all, uses the last branch.
        if (preferences!=null && preferences.environment.equals("2")) {
            URL = "https://api-cloudgame-tech.example:8051/";
        }else if (preferences!=null && preferences.environment.equals("3")) {
            URL = "https://10.11.97.195:8051/";
        }else if (preferences!=null && preferences.environment.equals("4")) {
            URL = "http://api-cloudgame-web-test.example/";
        }
        else {
            URL = "https://api-cloudgame-dev.tech.example:8051/";
        }

        // Only environment "3" calls SsX509TrustManager.usePlatformSSLChecks() before the request
        // is built.
        if (preferences != null && preferences.environment.equals("3")) {
            SsX509TrustManager.usePlatformSSLChecks();
        }
        Response.Listener<String> resonseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null or empty response body is ignored, so nothing is shown and the dialog
                // stays open.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        int code = responseObj.getInt("code");
                        String msg = responseObj.getString("message");
                        // Code 0 sets CERTIFICATION to "2" and code 5 sets it to "1". Both
                        // branches cast mContext to ActivityHome, so this dialog must be built
                        // with that activity as its context.
                        if (code == 0) {
                            // 实名成功，并且成年
                            //是否已经成年 1是未成年  2是成年
                            GlobalCache.CERTIFICATION = "2";
                            ((ActivityHome) mContext).refreshActive();
                            ((ActivityHome) mContext).queryCoin();
                            Toast toast = Toast.makeText(mContext, "实名成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                            dismiss();
                        } else if (code == 5) {
                            // 实名成功，并且未成年
                            //是否成年 1是未成年  2是成年
                            GlobalCache.CERTIFICATION = "1";
                            ((ActivityHome) mContext).refreshActive();
                            ((ActivityHome) mContext).queryCoin();
                            // The same refresh and dismissal run as for code 0; only the stored
                            // value and the toast text differ.
                            Toast toast = Toast.makeText(mContext, "实名成功，用户未成年", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                            dismiss();
                        } else {
                            // 实名失败
                            if (centerText!=null) {
                                // Any other code keeps the dialog open and shows the server's
                                // message, or a generic text when the message is empty.
                                if (msg != null && msg.length() > 0) {
                                    centerText.setText(msg);
                                } else {
                                    centerText.setText("请求失败");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or one missing "code" or "message", only
                        // prints a stack trace and shows nothing to the user.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout below, shows the same network toast
                // and leaves the dialog open.
                Toast toast = Toast.makeText(mContext, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

            }
        };
        // The endpoint is the chosen base address with verifyAccount appended, sent as a form POST
        // built from getParams().
        Request<String> request = new StringRequest(
                Request.Method.POST,
                URL+"verifyAccount",
                resonseListener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The account comes from GlobalCache.userName, and deviceId is sent twice, once as
                // deviceId and once as uuid.
                params.put("passportId", GlobalCache.userName);
                params.put("idNumber", idNumber);
                params.put("realName", realName);
                params.put("deviceId", GlobalCache.deviceId);
                params.put("version", "0.0.678");
                params.put("appId", GlobalCache.gameId);
                params.put("os", "android");
                params.put("uuid", GlobalCache.deviceId);

                // The channel field is added only for these three channel values; for any other
                // channel the field is left out.
                if(GlobalCache.channel.equals("android_douyin") || GlobalCache.channel.equals("android_weibo") || GlobalCache.channel.equals("android_cjh5")) {
                    params.put("channel", GlobalCache.channel);
                }
                return params;
            }
        };
        // The timeout is 10000 ms with 0 retries, so a slow server produces exactly one error
        // callback.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Cancelling everything tagged verifyAccount before adding the new request drops an
        // earlier submission still in flight, so only the latest one gets a callback.
        MyApplicationLike.sRequestQueue.cancelAll("verifyAccount");
        request.setTag("verifyAccount");
        MyApplicationLike.sRequestQueue.add(request);

    }

    // 姓名输入中需要删除的字符
    private static boolean shouldRemoveChar(char c){
        // Worked example: 'A' at 0x41 and tab at 0x9 are kept, 0x1 is removed, and any char above
        // 0xD7FF is removed, which includes the surrogate halves that encode characters outside
        // the basic plane.
        return (c != 0x0 && c != 0x9 && c != 0xA && c != 0xD && (c < 0x20 || c > 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF));
    }

}
