/*
 * Shows a centered dialog where the user types an activation code and sends it to a server whose
 * root is chosen from the stored environment preference. The constructor inflates the layout, and
 * onCreate attaches it, sizes the window and wires the buttons. The right button checks the input
 * and calls activate, which builds an encrypted JSON POST and queues it on the shared Volley
 * queue. On result code 0 the response refreshes the hosting activity and closes the dialog. Any
 * other code writes a message into messageView, which is cleared again as soon as the user edits
 * the code.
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
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateCodeDialog extends Dialog {
    private Context context;
    private View contentView;
    /**
     * These defaults are always overwritten by the constructor, and they only take effect when
     * onCreate applies them.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private TextView messageView;
    private EditText codeEditText;
    private Button leftButton;
    private Button rightButton;
    /**
     * Re-read from storage on every activate call, so an environment change applies to the next
     * submission without reopening the dialog.
     */
    private PrefConfig preferences;


    /**
     * Clearing the field makes a reopened dialog start blank. setText also fires afterTextChanged,
     * which empties messageView. The null check covers a dismiss before onCreate has bound the
     * view.
     */
    @Override
    public void dismiss(){
        if (codeEditText != null) {
            codeEditText.setText("");
        }
        super.dismiss();
    }

    /**
     * The layout is inflated with no parent and held until onCreate attaches it with
     * setContentView.
     */
    public ActivateCodeDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.active_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        // The window is set to a fixed 400 by 240 dp, converted to pixels through Utils.dip2px,
        // after the content is attached.
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.dip2px(context, 400);
        params.height = Utils.dip2px(context, 240);
        window.setAttributes(params);

        messageView = (TextView) contentView.findViewById(R.id.tv_center_text);
        leftButton = (Button) contentView.findViewById(R.id.btn_left);
        rightButton = (Button) contentView.findViewById(R.id.btn_right);
        codeEditText = (EditText) contentView.findViewById(R.id.ed_code);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that Utils.isFastDoubleClick3 reports as too quick are ignored, so repeated
                // taps don't each start a request.
                if (Utils.isFastDoubleClick3()){
                    return;
                }
                String code = codeEditText.getText().toString();
                // toString never returns null here, so only the empty check matters. Empty input
                // shows a toast at the top and sends nothing. A code made only of spaces is not
                // rejected and is sent as typed.
                if(code==null || code.length()<=0){
                    Toast toast = Toast.makeText(context, "请输入激活码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                    return;
                }
                activate(code);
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
                // Removes any earlier server error as soon as the input changes, so the message
                // never describes old text.
                if(messageView != null){
                    messageView.setText("");
                }
            }
        });
    }
    private void activate(final String activateCode) {
        String devUrlRoot = "https://api-cloudgame-dev.example:8051/";
        preferences = PrefConfig.readPreferences(context);
        String singleCardActivateUrlRoot = "user/codeActivate";
        // Environments "2", "3" and "4" each pick another root. Any other value, or no stored
        // preferences, keeps the default root.
        if(preferences!=null && preferences.environment.equals("2")){
            devUrlRoot = "https://api-cloudgame-tech.example:8051/";
        }else if(preferences!=null && preferences.environment.equals("3")){
            devUrlRoot = "https://203.0.113.10:8051/";
        }else if(preferences!=null && preferences.environment.equals("4")){
            devUrlRoot = "http://api-cloudgame-web-test.example/";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        // The URL is the root, then the path, then the session token as a query parameter. For
        // environment "4" it is that root followed by "user/codeActivate?token=" and
        // GlobalCache.token.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, devUrlRoot + singleCardActivateUrlRoot + "?token=" + GlobalCache.token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body is ignored: no message is shown and the dialog stays open.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // On success the context is cast to ActivityHome, so this dialog has to be
                        // built with that activity as its context.
                        if (code == 0) {
                            ((ActivityHome) context).refreshActive();
                            ((ActivityHome)context).queryCoin();
                            Toast toast = Toast.makeText(context, "激活成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                            dismiss();
                        } else {
                            // Each of these result codes puts its own fixed text into messageView.
                            // Any code not listed shows the generic failure text.
                            if (code == 25004) {
                                if(messageView != null){
                                    messageView.setText("服务端异常");
                                }
                            } else if (code == 25001) {
                                if(messageView != null){
                                    messageView.setText("参数错误");
                                }
                            } else if (code == 24008) {
                                if(messageView != null){
                                    messageView.setText("5分钟内激活验证码失败次数超过5次");
                                }
                            } else if (code == 24009) {
                                if(messageView != null){
                                    messageView.setText("激活码无效");
                                }
                            } else if (code == 24010) {
                                if(messageView != null){
                                    messageView.setText("激活验证码已使用");
                                }
                            } else if (code == 24011) {
                                if(messageView != null){
                                    messageView.setText("用户已激活");
                                }
                            }else{
                                if(messageView != null){
                                    messageView.setText("请求失败");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A body that isn't JSON, or has no integer "code", is only logged, and
                        // the user sees no change.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and the 10 second timeout end here. The dialog stays open with
                // its text kept, so the user can retry.
                Toast toast = Toast.makeText(context, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The payload holds the user, game id, a fixed "android" source, the typed code
                // and the current time in milliseconds.
                JSONObject object = new JSONObject();
                try {
                    object.put("user", GlobalCache.userName);
                    object.put("gameId", GlobalCache.gameId);
                    object.put("source", "android");
                    object.put("activateCode", activateCode);
                    object.put("timestamp",System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String encryText = null;
                byte[] data = null;
                try {
                    // The body sent is the UTF-8 bytes of AESUtil's output, not the raw JSON. If
                    // encryption throws, encryText stays null, the getBytes call throws into the
                    // empty catch, and null is returned.
                    encryText = AESUtil.aesEncrypt(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    data = encryText.getBytes("UTF-8");
                } catch (Exception e) {
                }
                return data;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 10000 ms timeout with 0 retries means one attempt. It fails into the error listener
        // after 10 seconds; the 1f multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000,
                0,
                1f));
        // Any earlier activation still queued under the same tag is cancelled before the new one
        // is tagged and added. Only the newest request's listeners can then fire.
        MyApplicationLike.sRequestQueue.cancelAll(singleCardActivateUrlRoot);
        stringRequest.setTag(singleCardActivateUrlRoot);
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }
}
