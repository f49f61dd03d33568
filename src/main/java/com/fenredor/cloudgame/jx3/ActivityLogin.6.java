package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.cloud.SpeechUtility;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.PermissionDescDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDialog;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {

    private TextView mTvAccount;
    private TextView mTvSms;
    private EditText mEdName;
    private EditText mEdPwd;
    private LinearLayout mAccountLayout2;
    private LinearLayout mAccountLayout1;
    private LinearLayout mAccountLayout3;
    private LinearLayout mSMSLayout2;
    private CheckBox mCk1;
    private TextView mTvCk1;
    private TextView mTvRegister;
    private EditText mEdCode;
    TextView mTvResult;
    Button mBtnLogin;

    private VersionUpdateDialog mUpdateVersionDialogView;

    public List<AccountInfo2> mUserList = new ArrayList<>();
    public List<AccountInfo2> mUserSMSList = new ArrayList<>();

    private String glRenderer = "";
    private PermissionDialog mPerimiisonDialogView;
    private long mStartEditInput = 0;

    IWhaleSDK dataSDK = WhaleSDK.instance();

    private PermissionDescDialog mPermissionTextDialogView;

    private int mLoginType = 1;  // 0表示短信，1表示账号。
    private boolean isShowPermissionDialog = false;
    private PrefConfig prefConfig;
    int show = 0;

    private void setDeviceDisplay(int width, int height, int fullWidth, int fullHeight) {
        Log.e("test", "getDevicesData width=" + width + " height=" + height + " fullWidth = " + fullWidth + " fullHeight = " + fullHeight);
        MyApplicationLike.mSafeWidth = width;
        MyApplicationLike.mSafeHeigth = height;
        MyApplicationLike.screenAspectRatio = 1.0 * fullWidth / fullHeight;
        MyApplicationLike.screenSafeAspectRatio = 1.0 * fullWidth / width;
        if (width > 1920) {
            fullHeight = (int)(1920 / MyApplicationLike.screenAspectRatio);
            int heightByFullAspectRatio = (int)(1920 / (1.0 * width / height));
            if (heightByFullAspectRatio > 1080) {
                fullWidth = (int)(960 * MyApplicationLike.screenAspectRatio);
                fullHeight = 960;
            } else {
                fullWidth = 1920;
            }
        } else if (height > 1080) {
            fullWidth = (int)(1080 * MyApplicationLike.screenAspectRatio);
            int widthByFullAspectRatio = (int)(1080 * (1.0 * width / height));
            if (widthByFullAspectRatio > 1920) {
                fullWidth = 1600;
                fullHeight = (int)(1600 / MyApplicationLike.screenAspectRatio);
            } else {
                fullHeight = 1080;
            }
        }
        MyApplicationLike.mWidth = fullWidth;
        MyApplicationLike.mHeigth = fullHeight;

        MyApplicationLike.mGameFullWidth = fullWidth;
        MyApplicationLike.mGameFullHeigth = fullHeight;
        Log.e("test", "MyApplicationLike.mWidth=" + MyApplicationLike.mWidth + " MyApplicationLike.mHeigth=" + MyApplicationLike.mHeigth
                + " MyApplicationLike.screenAspectRatio = " + MyApplicationLike.screenAspectRatio);
    }

    private void showAccountLogin() {
        mTvResult.setText("");
        mTvSms.setSelected(false);
        mTvAccount.setSelected(true);
        mLoginType = 1;
        mAccountLayout1.setVisibility(View.VISIBLE);
        mAccountLayout2.setVisibility(View.VISIBLE);
        mAccountLayout3.setVisibility(View.VISIBLE);
        mSMSLayout2.setVisibility(View.GONE);

        mCk1.setVisibility(View.VISIBLE);
        mTvCk1.setVisibility(View.VISIBLE);
        mTvRegister.setVisibility(View.VISIBLE);

        mEdName.setHint(getResources().getString(R.string.account_hint));
        if (mUserList != null && mUserList.size() > 0) {
            mEdName.setText(mUserList.get(0).getName());
            mEdPwd.setText(mUserList.get(0).getPassword());
        } else {
            mEdName.setText("");
            mEdPwd.setText("");
        }
        mBtnLogin.setText("登        录");
    }

    private void showPermissionDialog() {
        if (isShowPermissionDialog) {
            return;
        }
        mPerimiisonDialogView.show();
        isShowPermissionDialog = true;
        mPerimiisonDialogView.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPerimiisonDialogView.dismiss();
                System.exit(0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityLogin.this.getApplicationContext());
                prefs.edit().putBoolean("user_agree_key", true).apply();
                mPerimiisonDialogView.dismiss();

                init();

                WhaleSDK.instance().init(getApplicationContext(), "YOUR_WHALE_APP_ID", GlobalCache.channel);

                SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID"); //初始化讯飞语音
                dataSDK.onDeviceConnect();
                //是否需要请求权限
                if (System.currentTimeMillis() - prefConfig.lastRequestPermissionTime > (48 * 3600 * 1000)) {
                    if (mPermissionTextDialogView != null && !mPermissionTextDialogView.isShowing()) {
                        mPermissionTextDialogView.show();

                        mPermissionTextDialogView.setContent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPermissionTextDialogView.dismiss();

                                prefs.edit().putLong("last_request_permission_key", System.currentTimeMillis()).apply();

                                requestExternalStoragePermission(ActivityLogin.this);
                                //请求位置信息权限
                                initLocationPermission();
                            }
                        });
                    }
                }
            }
        });
    }

    private void showSMSLogin() {
        mTvResult.setText("");
        mTvSms.setSelected(true);
        mTvAccount.setSelected(false);
        mLoginType = 0;
        mAccountLayout1.setVisibility(View.VISIBLE);
        mAccountLayout2.setVisibility(View.GONE);
        mSMSLayout2.setVisibility(View.VISIBLE);

        mTvRegister.setVisibility(View.INVISIBLE);

        mEdName.setHint(getResources().getString(R.string.sms_account_hint));

        if (mUserSMSList != null && mUserSMSList.size() > 0) {
            mEdName.setText(mUserSMSList.get(0).getName());
            mEdPwd.setText(mUserSMSList.get(0).getPassword());
        } else {
            mEdName.setText("");
            mEdPwd.setText("");
        }
        mEdCode.setText("");
    }

    private void showTips() {
        if (!prefConfig.hasShowVersion && (prefConfig.versionName != null && prefConfig.versionName.length() > 0)) {
            if (mUpdateVersionDialogView != null && mUpdateVersionDialogView.isShowing()) {
                mUpdateVersionDialogView.dismiss();
                mUpdateVersionDialogView = null;
            }
            Log.e("test", "prefConfig.hasShowVersion = " + prefConfig.hasShowVersion);
            mUpdateVersionDialogView = new VersionUpdateDialog(this, false, false);
            mUpdateVersionDialogView.show();
            mUpdateVersionDialogView.setTexts(prefConfig.versionName + "更新公告", prefConfig.versionContent, "", "知道了");
            mUpdateVersionDialogView.setRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("test", "setRightButtonClick onClick1111111111");
                    mUpdateVersionDialogView.dismiss();
                }
            });

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefs.edit().putBoolean("has_show_version_key", true)
                    .putString("list_fps", getResources().getStringArray(R.array.fps_values)[0])
                    .putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[1])
                    .apply();
        }
    }

    private void startForPrepare(String mUserName, String mPwd, String mServerType, String mNetType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.edit().putString("server_type", mServerType).putString("picture_quality_key", "6")
                .putString("new_list_resolution", "auto").putString("net_key", mNetType).apply();
        GlobalCache.isPreparing = true;
        doLogin(this, mUserName, mPwd);

    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^0-9.]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private void upLoadData() {
        String upLoadURL = null;
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            upLoadURL = "https://collect-tech.example:8051/data/collect";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            upLoadURL = "https://10.11.97.195:8051/data/collect";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            upLoadURL = "https://203.0.113.10:8051/data/collect";
        } else {
            upLoadURL = "https://collect-dev.example:8051/data/collect";
        }
        String cpuName = getCpuName();
        if (cpuName != null && cpuName.length() > 0) {
            Map<String, String> body = new HashMap<>();
            body.put("cpu", cpuName);
            EventInfo event = new EventInfo();
            event.setEventId("A0101");
            event.setEventDesc("CPU信息收集");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }

        if (glRenderer != null && glRenderer.length() > 0) {
            Map<String, String> body = new HashMap<>();
            body.put("gpu", glRenderer);
            EventInfo event = new EventInfo();
            event.setEventId("A0102");
            event.setEventDesc("GPU信息收集");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }

        long totalMemory = getTotalMem();
        if (totalMemory > 0) {
            Map<String, String> body = new HashMap<>();
            body.put("memory", "" + totalMemory);
            EventInfo event = new EventInfo();
            event.setEventId("A0103");
            event.setEventDesc("内存信息收集");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }

        String ipAddressString = getIpAddressString();
        if (ipAddressString != null && ipAddressString.length() > 0) {
            Map<String, String> body = new HashMap<>();
            body.put("ip", ipAddressString);
            EventInfo event = new EventInfo();
            event.setEventId("A0104");
            event.setEventDesc("IP收集");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }

        if (GlobalCache.userName != null && GlobalCache.userName.length() > 0) {
            Map<String, String> body = new HashMap<>();
            body.put("user_id", GlobalCache.userName);
            EventInfo event = new EventInfo();
            event.setEventId("A0106");
            event.setEventDesc("账号输入");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }
        if (prefConfig.clickCodeRate > 0.0f) {
            Map<String, String> body = new HashMap<>();
            body.put("click_code_rate", prefConfig.clickCodeRate + "Kbps");
            EventInfo event = new EventInfo();
            event.setEventId("A0403");
            event.setEventDesc("拖动推流码率");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }
        if (prefConfig.resolution != null && prefConfig.resolution.length() > 0) {
            Map<String, String> body = new HashMap<>();
            body.put("click_resolving_power", prefConfig.resolution);
            EventInfo event = new EventInfo();
            event.setEventId("A0404");
            event.setEventDesc("选取分辨率设置");
            event.setEventBody(body);
            dataSDK.onEvent(event);
        }
        try {
            GlobalCache.eventParams.put("cpu", cpuName);
            GlobalCache.eventParams.put("gpu", glRenderer);
            GlobalCache.eventParams.put("memory", totalMemory);
            GlobalCache.eventParams.put("ip", getIpAddressString());
            GlobalCache.eventParams.put("user_id", GlobalCache.userName);
            GlobalCache.eventParams.put("click_code_rate", prefConfig.clickCodeRate + "Kbps");
            GlobalCache.eventParams.put("click_resolving_power", prefConfig.resolution);
            GlobalCache.eventParams.put("version_name", Utils.getLocalVersionName(getApplicationContext()));
            GlobalCache.eventParams.put("device_id", GlobalCache.deviceId);
            if (prefConfig != null && (prefConfig.videoFormat == -1 || prefConfig.videoFormat == 0) && GlobalCache.mIsSupportH265) {
                GlobalCache.eventParams.put("click_vidoe_decoder", "hevc");
                Map<String, String> body = new HashMap<>();
                body.put("click_vidoe_decoder", "hevc");
                EventInfo event = new EventInfo();
                event.setEventId("A0408");
                event.setEventDesc("选择视屏编码解码器");
                event.setEventBody(body);
                dataSDK.onEvent(event);
            } else {
                GlobalCache.eventParams.put("click_vidoe_decoder", "h264");
                Map<String, String> body = new HashMap<>();
                body.put("click_vidoe_decoder", "h264");
                EventInfo event = new EventInfo();
                event.setEventId("A0408");
                event.setEventDesc("选择视屏编码解码器");
                event.setEventBody(body);
                dataSDK.onEvent(event);
            }
            GlobalCache.eventParams.put("click_fps", prefConfig.fps + "FPS");
            Map<String, String> body2 = new HashMap<>();
            body2.put("click_fps", prefConfig.fps + "FPS");
            EventInfo event2 = new EventInfo();
            event2.setEventId("A0409");
            event2.setEventDesc("选择视屏编码解码器");
            event2.setEventBody(body2);
            dataSDK.onEvent(event2);
            long endTime = System.currentTimeMillis();
            if (mStartEditInput > 0) {
                long standingTimeUserID = endTime - mStartEditInput;

                GlobalCache.eventParams.put("standing_time_user_id", standingTimeUserID);

                if (standingTimeUserID > 0) {
                    Map<String, String> body = new HashMap<>();
                    body.put("standing_time_user_id", standingTimeUserID + "");
                    EventInfo event = new EventInfo();
                    event.setEventId("A0105");
                    event.setEventDesc("点击输入账号");
                    event.setEventBody(body);
                    dataSDK.onEvent(event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = upLoadURL;
        SsX509TrustManager.allowAllSSL();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "upLoadData onResponse s = " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                try {
                    GlobalCache.eventParams.put("launcherVersion", "0.0.678");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("user", GlobalCache.userName);
                map.put("data", GlobalCache.eventParams.toString());
                map.put("eventId", "login");
                map.put("eventName", "登录");
                map.put("source", "android");
                map.put("deviceId", GlobalCache.deviceId);
                map.put("token", GlobalCache.token);
                map.put("gameId", GlobalCache.gameId);

                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0f));

        MyApplicationLike.sRequestQueue.cancelAll("upLoadData");
        stringRequest.setTag("upLoadData");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    private void upLoadDataNetType() {
        if (Utils.isFastDoubleClick2()) {
            return;
        }
        String upLoadURL = null;
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            upLoadURL = "https://collect-tech.example:8051/data/collect";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            upLoadURL = "https://10.11.97.195:8051/data/collect";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            upLoadURL = "https://203.0.113.10:8051/data/collect";
        } else {
            upLoadURL = "https://collect-dev.example:8051/data/collect";
        }
        final String url = upLoadURL;
        SsX509TrustManager.allowAllSSL();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "upLoadDataNetType onResponse s = " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user", GlobalCache.userName);
                //时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeStr = formatter.format(new Date(System.currentTimeMillis()));
                JSONObject jsonObject = new JSONObject();
                try {
                    if (NetUtils.getNetworkState(ActivityLogin.this) == ConnectivityManager.TYPE_WIFI) {
                        jsonObject.put("type", "wifi");
                    } else {
                        jsonObject.put("type", "mobile");
                    }
                    jsonObject.put("time", timeStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("data", jsonObject.toString());
                map.put("eventId", "netType");
                map.put("eventName", "网络类型");
                map.put("source", "android");
                map.put("deviceId", GlobalCache.deviceId);
                map.put("token", GlobalCache.token);
                map.put("gameId", GlobalCache.gameId);

                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0f));

        MyApplicationLike.sRequestQueue.cancelAll("upLoadDataNetType");
        stringRequest.setTag("upLoadDataNetType");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }
}
