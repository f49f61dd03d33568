/*
 * Starts a cloud-game session on behalf of a host app by logging the user in against a configured
 * server and, on success, launching ActivityStartUp with the returned token. A single shared
 * instance must get init first: it stores the Context and fills the static request queue that
 * login later uses. startCloudGame saves session settings to default SharedPreferences, flags the
 * launch as SDK-driven in GlobalCache, then posts an encrypted login through Volley. The response
 * is decrypted with AESUtil, and the result is either a started activity or a Toast.
 */
package com.fenredor.cloudgame.jx3.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdetix.sdk.utils.AndroidUtil;
import com.fenredor.cloudgame.jx3.ActivityStartUp;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.RequestQueueUtil;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.xsj.crasheye.Crasheye;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenredorCloudGameManage {
    private static FenredorCloudGameManage instance = null;

    private Context mContext = null;

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
     * two objects.
     */
    public static synchronized FenredorCloudGameManage getInstance() {
        if (instance == null) {
            instance = new FenredorCloudGameManage();
        }
        return instance;
    }

    /**
     * Must run before startCloudGame, because login reads mContext and sRequestQueue, which stay
     * null until this sets them.
     */
    public void init(Context context) {
        mContext = context;
        WhaleSDK.instance().init(mContext);
        Crasheye.initWithNativeHandle(context, "YOUR_CRASHEYE_APP_KEY");
        sRequestQueue = RequestQueueUtil.getRequestQueue(context);
    }

    /**
     * Only tears down WhaleSDK; mContext and sRequestQueue stay set, so later calls still reach
     * the same queue.
     */
    public void release() {
        WhaleSDK.instance().destroy();
    }

    /**
     * Forwards only account, pwd, server_type and key to the preparation step.
     */
    public void startCloudGame(String account, String pwd, String game, String server_type, String key, String new_list_resolution) {
        startForPrepare(account, pwd, server_type, key);
    }


    private void startForPrepare(final String account, final String pwd, String server_type, String key) {
        SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // apply writes asynchronously, but later reads through the same SharedPreferences instance
        // see the new values at once; picture quality and resolution are always overwritten with
        // fixed values here, whatever the caller passed.
        sPreferences.edit().putString("server_type", server_type)
                .putString("picture_quality_key", "6")
                .putString("new_list_resolution", "auto")
                .putString("net_key", key)
                .apply();
        // Set before the request goes out, so the flag is already true even if login then fails.
        GlobalCache.launchedFromSdk = true;

        login(account, pwd);
    }


    /**
     * Static and shared by every login call; assigned only in init.
     */
    public static RequestQueue sRequestQueue = null;

    private void login(final String account, final String pwd) {
        // Default server address, replaced according to the configured URL type
        String url = "https://api-cloudgame-dev.example:8051/";

        PrefConfig mPrefConfig = PrefConfig.readPreferences(mContext);
        // Each environment value picks its own base address, and any other value, or a missing
        // config, keeps the default; "login" is then appended, so every base must end with a
        // slash.
        if(mPrefConfig!=null&&mPrefConfig.environment.equals("2")){
            url = "https://api-cloudgame-tech.example:8051/";
        }else if(mPrefConfig!=null&&mPrefConfig.environment.equals("3")){
            url = "https://10.11.97.195:8051/";
        }else if(mPrefConfig!=null&&mPrefConfig.environment.equals("4")){
            url = "http://api-cloudgame-web-test.example/";
        }
        url += "login";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Code 0 means success: the "data" field holds an AES-encrypted
                                // JSON object whose "token" is handed on; a null decryption result
                                // silently ends the flow with no activity and no Toast.
                                if (code == 0) {
                                    String encrypted_data = jsonObject.getString("data");
                                    String data = AESUtil.aesDecrypt(encrypted_data);
                                    if (data != null) {
                                        JSONObject obj = new JSONObject(data);
                                        String dataToken = obj.getString("token");
                                        Intent intent = new Intent(mContext, ActivityStartUp.class);

                                        intent.putExtra("token", dataToken);
                                        // The account is lowercased in the intent, in GlobalCache
                                        // and in the request parameters, so all three hold the
                                        // same name.
                                        intent.putExtra("name", account.toLowerCase());

                                        GlobalCache.userName = account.toLowerCase();
                                        GlobalCache.token = dataToken;
                                        WhaleSDK.instance().onAccountLogin(GlobalCache.userName);

                                        // Needed because mContext may be a non-Activity context,
                                        // from which startActivity requires a new task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    // Starts empty so that a missing "data" field falls through to
                                    // the fixed error Toast instead of decrypting nothing.
                                    String encrypted_data = "";
                                    try {
                                        encrypted_data = jsonObject.getString("data");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (encrypted_data != null && encrypted_data.length() > 0) {
                                        String data = AESUtil.aesDecrypt(encrypted_data);
                                        Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, "账号或密码错误", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "请求失败,请检查网络环境和地址.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "数据解密错误.", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            Toast.makeText(mContext, "请求失败,请检查网络环境和地址.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "请求失败,请检查网络环境和地址.2", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appId", GlobalCache.gameId);
                params.put("deviceId", AndroidUtil.getDeviceId(mContext));
                params.put("version", "0.0.678");
                params.put("passportId", account.toLowerCase());
                try {
                    String encryptedPwd = AESUtil.aesEncrypt(pwd);
                    params.put("password", encryptedPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // 5000 ms timeout, zero retries, backoff multiplier 1, so a single failed attempt reaches
        // the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1));

        // Cancelling by tag before adding means a repeated login drops any earlier pending one,
        // and only the newest request delivers callbacks.
        sRequestQueue.cancelAll("loginAuth");
        stringRequest.setTag("loginAuth");
        sRequestQueue.add(stringRequest);
    }
}
