package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.obdetix.sdk.utils.AndroidUtil;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.preferences.StreamSettings;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.utils.SPUtils;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener{
    Button mBtnLogin;
    TextView mTvResult;
    private TextView mTvRegister, mTvForgetPwd, mTvUserAgreement, mTvVersion, mTvAccount, mTvSms;
    private CheckBox mCk1, mCk2;
    private EditText mEdName, mEdPwd, mEdCode, mEdIp, mEdRtspPort, mEdControlPort;
    private ImageButton mBtnSetting, mBtnHistory, mBtnShowPassword, mBtnSettingIp, mBtnDrop;
    private Button mBtnUpdate, mBtnLogin2, mBtnRecharge, mBtnGetCode;
    public List<AccountInfo2> mUserList = new ArrayList<>();
    public List<AccountInfo2> mUserSMSList = new ArrayList<>();
    private long mStartEditInput = 0L;
    private boolean pwdIsVisible = false;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private int mLoginType = 1;
    int show = 0;
    private PrefConfig prefConfig;
    private LoadingDialog mCommonProgressDialog;

    private void initListener() {
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonProgressDialog != null && !mCommonProgressDialog.isShowing()) {
                    mCommonProgressDialog.show();
                }

                mTvResult.setText("");
                GlobalCache.deviceId = AndroidUtil.getDeviceId(ActivityLogin.this);
                if(mLoginType == 1) {

                    try {
                        if (!GlobalCache.reportedEvents.has("click_logon")) {

                            GlobalCache.reportedEvents.put("click_logon", "记录用户登录情况");

                            Map<String, String> eventBody = new HashMap<>();
                            eventBody.put("click_logon", "记录用户登录情况");

                            EventInfo eventInfo = new EventInfo();
                            eventInfo.setEventId("A0112");
                            eventInfo.setEventDesc("点击登录");
                            eventInfo.setEventBody(eventBody);
                            dataSDK.onEvent(eventInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!mCk2.isChecked()) {
                        mTvResult.setText("请先同意所有协议内容！");
                        if (mCommonProgressDialog != null) {
                            mCommonProgressDialog.dismiss();
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(mEdName.getText().toString()) || TextUtils.isEmpty(mEdPwd.getText().toString())) {
                        mTvResult.setText("请输入账号密码！");
                        if (mCommonProgressDialog != null) {
                            mCommonProgressDialog.dismiss();
                        }
                        return;
                    }
                    // 账号密码登陆
                    doLogin(ActivityLogin.this, mEdName.getText().toString(), mEdPwd.getText().toString());
                    mBtnLogin.setEnabled(false);
                } else {

                    if (!mCk2.isChecked()) {
                        mTvResult.setText("请先同意所有协议内容！");
                        if (mCommonProgressDialog != null) {
                            mCommonProgressDialog.dismiss();
                        }
                        return;
                    }

                    final String account = mEdName.getText().toString();
                    String smSCode = mEdCode.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        mTvResult.setText("请输入正确的星云通行证账号");
                        if (mCommonProgressDialog != null) {
                            mCommonProgressDialog.dismiss();
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(smSCode)) {
                        mTvResult.setText("请输入短信验证码");
                        if (mCommonProgressDialog != null) {
                            mCommonProgressDialog.dismiss();
                        }
                        return;
                    }

                    if(mBtnLogin.getText().toString().equals("注册并登录")){
                        Map<String, String> eventBody = new HashMap<>();
                        eventBody.put("account_id", account);

                        EventInfo eventInfo = new EventInfo();
                        eventInfo.setEventId("btAccountRegister");
                        eventInfo.setEventDesc("账号注册");
                        eventInfo.setEventBody(eventBody);
                        dataSDK.onEvent(eventInfo);
                    }

                    //账号短信登陆
                    loginBySms(account, smSCode);
                }
            }
        });

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手动检查更新
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
            }
        });
        mBtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    if (!GlobalCache.reportedEvents.has("click_setup_button")){
                        GlobalCache.reportedEvents.put("click_setup_button", "记录用户点击");

                        Map<String, String> eventBody = new HashMap<>();
                        eventBody.put("click_setup_button", "记录用户点击");

                        EventInfo eventInfo = new EventInfo();
                        eventInfo.setEventId("A0205");
                        eventInfo.setEventDesc("设置按钮");
                        eventInfo.setEventBody(eventBody);
                        dataSDK.onEvent(eventInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ActivityLogin.this, StreamSettings.class);
                startActivity(intent);
            }
        });
        mBtnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionAlertDialog();
            }
        });

        mBtnLogin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdIp.getText().toString() != null && mEdIp.getText().toString().length() > 0 && ActivityLogin.isIP(mEdIp.getText().toString())) {
                    if (mEdRtspPort.getText().toString() != null && mEdRtspPort.getText().toString().length() > 0 &&
                            mEdControlPort.getText().toString() != null && mEdControlPort.getText().toString().length() > 0
                            ) {
                        // 存一下历史ip
                        String nowHistory = SPUtils.getString(ActivityLogin.this, "history_net", "");
                        if (nowHistory != null && nowHistory.length() > 0) {
                            if (nowHistory.contains(mEdIp.getText().toString())) {
                                // 已经存在了，就不写了
                            } else {
                                SPUtils.putString(ActivityLogin.this, "history_net", nowHistory + mEdIp.getText().toString() + "|");
                            }
                        } else {
                            SPUtils.putString(ActivityLogin.this, "history_net", mEdIp.getText().toString() + "|");
                        }

                        Intent intent = new Intent(ActivityLogin.this, Game.class);
                        intent.putExtra("ip", mEdIp.getText().toString());
                        intent.putExtra("rtspPort", mEdRtspPort.getText().toString());
                        intent.putExtra("ctrlPort", mEdControlPort.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ActivityLogin.this, "请输入合法参数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityLogin.this, "请输入合法IP", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEdIp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("test", "onTextChanged=" + s);
                String beforeInput = mEdIp.getText().toString();
                String afterInput = stringFilter(beforeInput);
                if (!beforeInput.equals(afterInput)) {
                    mEdIp.setText(afterInput);
                    mEdIp.setSelection(afterInput.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 不允许输入中文
                if (editable.length() > 0) {
                    for (int index = 0; index < editable.length(); index++) {
                        char c = editable.charAt(index);
                        if (c >= 0x4E00 && c <= 0x9FFF) {//判断 editable中的每个字符是否是中文
                            //非法字符 删除该字符
                            editable.delete(index, index + 1);
                        }
                    }
                }
            }
        });

        mEdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 不允许输入中文
                if (editable.length() > 0) {
                    for (int index = 0; index < editable.length(); index++) {
                        char c = editable.charAt(index);
                        if (c >= 0x4E00 && c <= 0x9FFF) {//判断 editable中的每个字符是否是中文
                            //非法字符 删除该字符
                            editable.delete(index, index + 1);
                        }
                    }
                }
            }
        });

        mEdName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    mStartEditInput = System.currentTimeMillis();
                }
            }
        });

        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    if (!GlobalCache.reportedEvents.has("click_forget_password")){
                        GlobalCache.reportedEvents.put("click_forget_password", "记录用户点击");

                        Map<String, String> eventBody = new HashMap<>();
                        eventBody.put("click_forget_password", "记录用户点击");

                        EventInfo eventInfo = new EventInfo();
                        eventInfo.setEventId("A0110");
                        eventInfo.setEventDesc("点击忘记密码");
                        eventInfo.setEventBody(eventBody);
                        dataSDK.onEvent(eventInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ActivityLogin.this, WebViewActivity.class);
                intent.putExtra("url", "https://security.account-service.example/forget-password");
                startActivity(intent);
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    if (!GlobalCache.reportedEvents.has("click_registered_account")){
                        GlobalCache.reportedEvents.put("click_registered_account", "记录用户点击");

                        Map<String, String> eventBody = new HashMap<>();
                        eventBody.put("click_registered_account", "记录用户点击");

                        EventInfo eventInfo = new EventInfo();
                        eventInfo.setEventId("A0111");
                        eventInfo.setEventDesc("点击注册");
                        eventInfo.setEventBody(eventBody);
                        dataSDK.onEvent(eventInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ActivityLogin.this, WebViewActivity.class);
                intent.putExtra("url", "https://passport.account-service.example/signup");
                startActivity(intent);
            }
        });

        mTvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    if (!GlobalCache.reportedEvents.has("click_user_agreement")){
                        GlobalCache.reportedEvents.put("click_user_agreement", "记录用户点击");

                        Map<String, String> eventBody = new HashMap<>();
                        eventBody.put("click_user_agreement", "记录用户点击");

                        EventInfo eventInfo = new EventInfo();
                        eventInfo.setEventId("A0204");
                        eventInfo.setEventDesc("点击用户协议");
                        eventInfo.setEventBody(eventBody);
                        dataSDK.onEvent(eventInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getProtocol("protocol");
            }
        });
        mBtnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLoginType == 1) {
                    if (mUserList == null || mUserList.size() <= 0) {
                        return;
                    }
                    actionAccountAlertDialog(mUserList);
                } else {
                    if (mUserSMSList == null || mUserSMSList.size() <= 0) {
                        return;
                    }
                    actionAccountAlertDialog(mUserSMSList);
                }
            }
        });
        mBtnSettingIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionIpAlertDialog();
            }
        });

        mCk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                     PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("remember_account_key", true).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("remember_account_key", false).apply();
                }
            }
        });

        mCk2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    try{
                        if (!GlobalCache.reportedEvents.has("click_network_protocol_of_kingsoft2")){
                            GlobalCache.reportedEvents.put("click_network_protocol_of_kingsoft2", "记录用户点击");

                            Map<String, String> eventBody = new HashMap<>();
                            eventBody.put("click_network_protocol_of_kingsoft2", "记录用户点击");

                            EventInfo eventInfo = new EventInfo();
                            eventInfo.setEventId("A0109");
                            eventInfo.setEventDesc("点击星云网络服务使用协议");
                            eventInfo.setEventBody(eventBody);
                            dataSDK.onEvent(eventInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("protocol_key", true).apply();
                }
            }
        });

        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLogin.this, ActivityPayGameTime.class);
                startActivity(intent);
            }
        });

        mBtnShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdIsVisible) {
                    mBtnShowPassword.setBackgroundResource(R.drawable.ic_login_keyboard_pressed);
                    mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mBtnShowPassword.setBackgroundResource(R.drawable.ic_login_keyboard_normal);
                    mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                pwdIsVisible = !pwdIsVisible;
                mEdPwd.setSelection(mEdPwd.getText().toString().length());
            }
        });

        // 连续点击版本号后显示设置按钮
        mTvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show >= 5) {
                    mBtnSetting.setVisibility(View.VISIBLE);
                     show = 0;
                 }
                show++;
            }
        });

        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isFastDoubleClick()){
                    return;
                }
                mEdCode.setText("");
                String userName = mEdName.getText().toString();
                if(userName != null && userName.length() > 0){
                    mTvResult.setText("");
                    isExitPassport(userName);
                }else {
                    mTvResult.setText("请输入正确的星云通行证账号");
                }
            }
        });

        mTvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountLogin();
                prefConfig = PrefConfig.readPreferences(ActivityLogin.this);
                if (prefConfig.developerMode) {
                    if (show >= 5) {
                        show = 0;
                        throw null;
                    }
                    show++;
                }
            }
        });

        mTvSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSMSLogin();
            }
        });
    }

}
