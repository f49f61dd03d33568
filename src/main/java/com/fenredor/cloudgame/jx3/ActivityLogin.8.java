package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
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
import com.obdetix.sdk.KSGameSdk;
import com.obdetix.sdk.config.KSCallbackListener;
import com.obdetix.sdk.config.KSCallbackListenerNullException;
import com.obdetix.sdk.config.Session;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.report.HttpReport;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.utils.SPUtils;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private static String appKey = "YOUR_APP_KEY";
    public List<AccountInfo2> mUserList = new ArrayList<AccountInfo2>();
    public List<AccountInfo2> mUserSMSList = new ArrayList<AccountInfo2>();
    private AlertDialog mAlertDialog;
    private AlertDialog mAuthAlertDialog;
    private CheckBox mCk1;
    private AccountDbHelper mMyDataBaseHelper;
    private String oneClickLoginAppId = "";
    private String oneClickLoginAppKey = "";
    private LoadingDialog mCommonProgressDialog;
    Button mBtnLogin;
    TextView mTvResult;
    private String mDownloadUrl = "";
    private TariffPolicyDialog mTipsDialogView;
    private PrefConfig prefConfig;

    public void getProtocol(String type) {
        // 根据配置选择服务器环境
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.10:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        SsX509TrustManager.allowAllSSL();
        Request<String> request = new StringRequest(Request.Method.POST, url + "app/gameInfo/getInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e("test", "getProtocol s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code") == 0) {
                            String dataStr = jsonObject.getString("data");
                            if (dataStr != null && dataStr.length() > 0) {
                                JSONArray jsonArray = new JSONArray(dataStr);
                                if (jsonArray.length() > 0) {
                                    jsonArray.getJSONObject(0).getString("data");
                                }
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", "");
                                }
                            } else {
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", "");
                                }
                            }
                        } else {
                            if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                mTipsDialogView.show();
                                mTipsDialogView.showHtmlContent("", "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                            mTipsDialogView.show();
                            mTipsDialogView.showHtmlContent("", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                            mTipsDialogView.show();
                            mTipsDialogView.showHtmlContent("", "");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MAP = new HashMap<>();
                MAP.put("gameId", GlobalCache.gameId);
                MAP.put("type", type);
                return MAP;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        request.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(request);
    }

    @Override
    public Resources getResources() {//禁止App字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = (float) 1.0;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public String getWIFISSID(Activity activity) {
        if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT < 28) {
            if (Build.VERSION.SDK_INT == 27) {
                NetworkInfo info = ((ConnectivityManager) activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getExtraInfo() != null) {
                    return info.getExtraInfo().replace("\"", "");
                }
            }
            return "unknown id";
        } else {
            WifiInfo wifiInfo = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (wifiInfo != null) {
                Log.e("test", "networkid = " + wifiInfo.getNetworkId());
            }
            if (Build.VERSION.SDK_INT < 19) {
                return wifiInfo.getSSID();
            } else {
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
    }

    public void init() {
        try {
            KSGameSdk.getInstance().initSDK(this, Session.isDebug(), "YOUR_APP_ID", appKey, oneClickLoginAppId, oneClickLoginAppKey,
                    new KSCallbackListener<String>() {
                        @Override
                        public void callback(int code, String data) {
                        }
                    });
        } catch (KSCallbackListenerNullException exception) {
            exception.printStackTrace();
        }
    }

    public void initAuthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("该用户未进行实名认证！");
        // 设置确认按钮，参数1 显示文本， 参数2：监听消息
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginXoyoAuth(GlobalCache.authAccount);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 生成AlertDialog对象
        mAuthAlertDialog = builder.create();
        mAuthAlertDialog.setCanceledOnTouchOutside(false);
    }

    public String[] list;

    protected String[] initData() {
        String history = SPUtils.getString(this, "history_net", "");
        if (history != null && history.length() > 0) {
            list = history.split("\\|");
            return list;
        }
        return list;
    }

    protected void initUserData() {
        SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // 查询account表中所有的数据
            cursor = db.query("account", new String[]{"name", "password", "writeTime"}, null, null, null, null, "id DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String password = cursor.getString(cursor.getColumnIndex("password"));
                        long writeTime = cursor.getLong(cursor.getColumnIndex("writeTime"));
                        long lastTime = System.currentTimeMillis() - writeTime;
                        if (name != null && name.length() > 0 && lastTime < 1000 * 60 * 60 * 24 * 7) {

                            AccountInfo2 accountInfo = new AccountInfo2();
                            accountInfo.setName(name);
                            accountInfo.setPassword(password);

                            if (password != null && password.length() > 0) {
                                if (mUserList.size() < 3) {
                                    mUserList.add(accountInfo);
                                }
                            } else {
                                if (mUserSMSList.size() < 3) {
                                    mUserSMSList.add(accountInfo);
                                }
                            }
                            if (mUserList.size() == 3 && mUserSMSList.size() == 3) {
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    public void initVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现有新的版本");
        builder.setMessage("是否马上更新");
        // 设置确认按钮，参数1 显示文本， 参数2：监听消息
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initDownload(mDownloadUrl);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 生成AlertDialog对象
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void isExitPassport(String accountName) {
        RegisterModel registerModel = new RegisterModel();
        RegisterBean registerBean = new RegisterBean();
        registerBean.setPhone(accountName);
        registerModel.isExitPassport(this, registerBean, 1, new LoginResultCallback(this, accountName));
    }

    public void loginBySms(String accountName, String authCode) {
        PassportLoginModel passportLoginModel = new PassportLoginModel();
        long startTime = System.currentTimeMillis();
        passportLoginModel.loginBySms(this, accountName, authCode, new IDataResult() {

            @Override
            public void onFailure(int code, String s) {//登录失败
                long endTime = System.currentTimeMillis();
                long useTime = endTime - startTime;
                HttpReport.logstatDataReport(getApplicationContext(), "login/loginFailure", s, useTime);
                ActivityLogin.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCommonProgressDialog != null) {
                            mCommonProgressDialog.dismiss();
                        }
                        if (mBtnLogin != null) {
                            mBtnLogin.setEnabled(true);
                        }

                        if (s != null && s.length() > 0 && mTvResult != null) {
                            if (code == 604) {
                                mTvResult.setText("您按得太快，请等待60秒后再试。");
                            } else if (code == 709) {
                                mTvResult.setText("您的账号还没绑定手机号。");
                            } else if (code == 701) {
                                mTvResult.setText("请输入正确的金山通行证账号");
                            } else if (code == 100) {
                                Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                            } else {
                                mTvResult.setText(s);
                            }
                        } else {
                            Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int code, String data) {//登录成功
                long endTime = System.currentTimeMillis();
                long useTime = endTime - startTime;
                HttpReport.logstatDataReport(getApplicationContext(), "login/loginSuccess", null, useTime);
                ActivityLogin.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String passportId = KingSoftAccountData.getInstance().getPassportId();
                        final String token = KingSoftAccountData.getInstance().getPassportToken();
                        final String certification = KingSoftAccountData.getInstance().getCertification();
                        final String uid = KingSoftAccountData.getInstance().getUid();
                        Log.e("test", "accountName = " + passportId);
                        ActivityLogin.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCk1.isChecked()) {
                                    SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
                                    for (int i = 0; i < mUserSMSList.size(); i++) {
                                        if (mUserSMSList.get(i).getName().equals(accountName)) {
                                            db.delete("account", "name=?", new String[]{accountName});
                                        }
                                    }
                                    // 开始组装第一条数据
                                    ContentValues values = new ContentValues();
                                    values.put("name", accountName);
                                    values.put("password", "");
                                    values.put("writeTime", System.currentTimeMillis());
                                    db.insert("account", null, values);
                                    db.close();
                                }
                                loginByToken(passportId, token, certification, uid);
                            }
                        });
                    }
                });

            }
        });
    }

    public void loginCaptcha(String accountName) {
        PassportLoginModel passportLoginModel = new PassportLoginModel();
        passportLoginModel.loginCaptcha(this, accountName, new IDataResult() {
            @Override
            public void onFailure(int i, String s) {
                Log.e("test", "onFailure code = " + i + " msg = " + s);
                ActivityLogin.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (s != null && s.length() > 0 && mTvResult != null) {
                            if (i == 604) {
                                mTvResult.setText("您按得太快，请等待60秒后再试。");
                            } else if (i == 709) {
                                mTvResult.setText("账号未绑定手机，请使用账号密码登录");
                            } else if (i == 701) {
                                mTvResult.setText("请输入正确的金山通行证账号");
                            } else if (i == 100) {
                                Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                            } else {
                                mTvResult.setText(s);
                            }
                        } else {
                            Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int i, String s) {
                Log.e("test", "onSuccess code = " + i + " msg = " + s);
                ActivityLogin.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityLogin.this, "获取验证码成功", Toast.LENGTH_LONG).show();
                        initCodeTimer();
                    }
                });
            }
        });
    }

    long mPreKeycodeBackTime = 0;

    /**
     * 按下返回按钮（非always finish)
     */
    @Override
    public void onBackPressed() {
        long thisKeycodeBackTime = System.currentTimeMillis();
        if (mPreKeycodeBackTime == 0 || (thisKeycodeBackTime - mPreKeycodeBackTime) > 2000) {
            Toast.makeText(this, "连续按两次返回键，退出应用", Toast.LENGTH_SHORT).show();
            mPreKeycodeBackTime = thisKeycodeBackTime;
        } else {
            // 退出应用
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    int show = 0;
}
