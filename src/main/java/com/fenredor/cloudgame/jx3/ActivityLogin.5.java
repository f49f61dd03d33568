package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdetix.sdk.utils.AndroidUtil;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.DeviceSearcher;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private CheckBox mCk1;

    private AccountDbHelper mMyDataBaseHelper;

    private List<DeviceSearcher.DeviceBean> mDeviceList;
    public List<AccountInfo2> mUserList = new ArrayList<>();
    private DynamicReceiver mDynamicReceiver;

    IWhaleSDK dataSDK = WhaleSDK.instance();

    private LoadingDialog mCommonProgressDialog;

    private PrefConfig prefConfig;
    int show = 0;

    private void login(final String account, final String password) {

        // Pick the API host for the configured environment
        prefConfig = PrefConfig.readPreferences(ActivityLogin.this);
        String url = "https://api-dev.cloudgame.example:8051/";
        if(prefConfig != null && prefConfig.environment.equals("2"))
            url = "https://api-prod.cloudgame.example:8051/";

        if(prefConfig != null && prefConfig.environment.equals("3"))
            url = "https://10.11.97.195:8051/";

        if(prefConfig != null && prefConfig.environment.equals("4"))
            url = "http://api-web-test.cloudgame.example/";

        Log.e("test", "url = " + url);
        SsX509TrustManager.allowAllSSL();
        url += "login";
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (mBtnLogin != null) {
                    mBtnLogin.setEnabled(true);
                }
                Log.e("test", "login s = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int errorCode = jsonObject.getInt("code");
                        if (errorCode == 0) {
                            if (mCk1.isChecked()) {
                                SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
                                for (int j = 0; j < mUserList.size(); j++) {
                                    if (mUserList.get(j).getName().equals(account)) {
                                        db.delete("account", "name=?", new String[]{account});
                                    }
                                }
                                ContentValues values = new ContentValues();
                                values.put("name", account);
                                values.put("password", password);
                                db.insert("account", null, values);
                                db.close();
                            }
                            String result = jsonObject.getString("data");
                            String resutlt2 = AESUtil.aesDecrypt(result);
                            if (resutlt2 != null) {
                                jsonObject = new JSONObject(resutlt2);
                                GlobalCache.CERTIFICATION = jsonObject.getString("certification");
                                String token = jsonObject.getString("token");
                                Intent intent = new Intent(ActivityLogin.this, ActivityHome.class);
                                GlobalCache.userName = account.toLowerCase();
                                GlobalCache.token = token;
                                GlobalCache.needLogin = false;
                                GlobalCache.REAL_IP = jsonObject.getString("realIp");
                                GlobalCache.loginState = 6;
                                dataSDK.onAccountLogin(GlobalCache.userName);
                                upLoadData();
                                startActivity(intent);
                                ActivityLogin.this.finish();
                            }
                        } else {
                            String data = "";
                            try {
                                data = jsonObject.getString("data");
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            if (data != null && data.length() > 0) {
                                String result2 = AESUtil.aesDecrypt(data);
                                if (mTvResult != null) {
                                    mTvResult.setText(result2);
                                }
                            } else {
                                if (mTvResult != null) {
                                    mTvResult.setText("账号或密码错误");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mTvResult != null) {
                            mTvResult.setText("请求失败,请检查网络环境和地址.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mTvResult != null) {
                            mTvResult.setText("数据解密错误.");
                        }
                    }
                } else {
                    if (mTvResult != null) {
                        mTvResult.setText("请求失败,请检查网络环境和地址.");
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mBtnLogin != null) {
                    mBtnLogin.setEnabled(true);
                    mTvResult.setText("当前网络无法访问");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("appId", GlobalCache.gameId);
                map.put("deviceId", AndroidUtil.getDeviceId(ActivityLogin.this));
                map.put("version", "0.0.678");
                map.put("passportId", account.toLowerCase());
                try {
                    map.put("password", AESUtil.aesEncrypt(password));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("loginAuth");
        request.setTag("loginAuth");
        MyApplicationLike.sRequestQueue.add(request);
    }

    Button mBtnLogin;

    private int mLoginType = 1;
    TextView mTvResult;

    private void loginByToken(final String passtportid, final String token, final String cert2, final String uid) {

        // Pick the API host for the configured environment
        prefConfig = PrefConfig.readPreferences(ActivityLogin.this);
        String url = "https://api-dev.cloudgame.example:8051/";
        if(prefConfig != null && prefConfig.environment.equals("2"))
            url = "https://api-prod.cloudgame.example:8051/";

        if(prefConfig != null && prefConfig.environment.equals("3"))
            url = "https://10.11.97.195:8051/";

        if(prefConfig != null && prefConfig.environment.equals("4"))
            url = "http://api-web-test.cloudgame.example/";

        SsX509TrustManager.allowAllSSL();
        url += "verifySession";
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (null != mCommonProgressDialog) {
                    mCommonProgressDialog.dismiss();
                }
                if (mBtnLogin != null) {
                    mBtnLogin.setEnabled(true);
                }
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int errorCode = jsonObject.getInt("code");
                        if (errorCode == 0) {
                            String result = jsonObject.getString("data");
                            String resutlt2 = AESUtil.aesDecrypt(result);
                            if (resutlt2 != null) {
                                if (!mCk1.isChecked()) {
                                    SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
                                    for (int j = 0; j < mUserList.size(); j++) {
                                        if (mUserList.get(j).getName().equals(passtportid)) {
                                            db.delete("account", "name=?", new String[]{passtportid});
                                        }
                                    }
                                    db.close();
                                }
                                jsonObject = new JSONObject(resutlt2);
                                String deviceToken = jsonObject.getString("token");

                                Intent intent = new Intent(ActivityLogin.this, ActivityHome.class);
                                GlobalCache.CERTIFICATION = cert2;
                                GlobalCache.userName = passtportid;
                                GlobalCache.token = deviceToken;
                                GlobalCache.needLogin = false;
                                GlobalCache.REAL_IP = jsonObject.getString("realIp");
                                if (jsonObject.has("region")) {
                                    String region = jsonObject.getString("region");
                                    GlobalCache.region = region.split(";")[0];
                                }
                                if (jsonObject.has("operator")) {
                                    String operator = jsonObject.getString("operator");
                                    if (null != operator && operator.length() > 0) {
                                        GlobalCache.operations = Integer.parseInt(operator);
                                        Log.e("test", "GlobalCache.operations = " + GlobalCache.operations);
                                    }
                                }
                                dataSDK.onAccountLogin(GlobalCache.userName);
                                GlobalCache.loginState = 6;
                                upLoadData();
                                upLoadDataNetType();
                                startActivity(intent);
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putInt("login_type_key", mLoginType)
                                        .apply();
                                ActivityLogin.this.finish();
                            }
                        } else {
                            String data = "";
                            try {
                                data = jsonObject.getString("data");
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            if (data != null && data.length() > 0) {
                                String result2 = AESUtil.aesDecrypt(data);
                                if (mTvResult != null) {
                                    mTvResult.setText(result2);
                                }
                            } else {
                                if (mTvResult != null) {
                                    mTvResult.setText("账号或密码错误");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (null != mCommonProgressDialog) {
                            mCommonProgressDialog.dismiss();
                        }
                        if (mBtnLogin != null) {
                            mBtnLogin.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != mCommonProgressDialog) {
                            mCommonProgressDialog.dismiss();
                        }
                        if (mBtnLogin != null) {
                            mBtnLogin.setEnabled(true);
                        }
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != mCommonProgressDialog) {
                    mCommonProgressDialog.dismiss();
                }
                if (mBtnLogin != null) {
                    mBtnLogin.setEnabled(true);
                }
                Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("passportId", passtportid);
                map.put("token", token);
                map.put("deviceId", GlobalCache.deviceId);
                map.put("version", "0.0.678");
                map.put("appId", GlobalCache.gameId);
                map.put("gameId", GlobalCache.gameId);
                map.put("uid", uid);
                map.put("os", "android");
                map.put("uuid", GlobalCache.deviceId);
                if (GlobalCache.channel.equals("android_douyin")) {
                    map.put("channel", GlobalCache.channel);
                }
                JSONObject jsonObject = new JSONObject();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);

                float screenHeight = dm.heightPixels;   // 屏幕的高度
                float screenWidth = dm.widthPixels; // 屏幕宽度

                try {
                    jsonObject.put("deviceScreen", (int) screenWidth + "*" + (int) screenHeight);
                    jsonObject.put("deviceModel", Build.MODEL);
                    jsonObject.put("osVersion", "android " + " " + Build.VERSION.RELEASE);
                    jsonObject.put("deviceBrand", Build.BRAND);
                    jsonObject.put("appVersion", "0.0.678");
                    jsonObject.put("mac", getMac(ActivityLogin.this));
                    jsonObject.put("imei", GlobalCache.deviceId);
                    jsonObject.put("uuid", GlobalCache.deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("test", "deviceInfo = " + jsonObject.toString());
                map.put("deviceInfo", jsonObject.toString());
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("verifySession");
        request.setTag("verifySession");
        MyApplicationLike.sRequestQueue.add(request);
    }


    private void loginXoyoAuth(final String token) {
        // Pick the API host for the configured environment
        prefConfig = PrefConfig.readPreferences(ActivityLogin.this);
        String url = "https://api-dev.cloudgame.example:8051/";
        if(prefConfig != null && prefConfig.environment.equals("2"))
            url = "https://api-prod.cloudgame.example:8051/";

        if(prefConfig != null && prefConfig.environment.equals("3"))
            url = "https://10.11.97.195:8051/";

        if(prefConfig != null && prefConfig.environment.equals("4"))
            url = "http://api-web-test.cloudgame.example/";

        SsX509TrustManager.allowAllSSL();
        url += "loginXoyoAuth";
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "s = "+s);

                if (null != s && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if(code == 0){
                            String data = jsonObject.getString("data");
                            if(data != null && data.startsWith("http")) {
                                Intent browserIntent = new Intent(ActivityLogin.this, WebViewActivity.class);
                                browserIntent.putExtra("url",data);
                                startActivity(browserIntent);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    } catch (Exception e) {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("redirect_uri", "https://account.cloudgame.example/identity-auth");
                map.put("token", token);
                map.put("gameId", GlobalCache.gameId);
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("loginXoyoAuth");
        request.setTag("loginXoyoAuth");
        MyApplicationLike.sRequestQueue.add(request);
    }

    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

        private void regsiterBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_latest_version");
        filter.addAction("restart_application");
        mDynamicReceiver = new DynamicReceiver();
        registerReceiver(mDynamicReceiver, filter);
    }

    private void regsiterBroadcastForNetwork() {
        if(mNetWorkStateReceiver == null){
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mNetWorkStateReceiver,filter);
    }

    private void requestExternalStoragePermission(Context context){
        if(Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, 100000);
        }
    }

    private void searchDevices_broadcast(){
        DeviceSearcher searcher = new DeviceSearcher(){
            @Override
            public void onSearchStart() {
                mDeviceList = new ArrayList<>();
            }

            @Override
            public void onSearchFinish(Set<DeviceSearcher.DeviceBean> bean) {
                mDeviceList.clear();
                mDeviceList.addAll(bean);
            }
        };
        searcher.start();
    }
}
