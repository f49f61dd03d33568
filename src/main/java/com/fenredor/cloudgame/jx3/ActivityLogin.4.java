package com.fenredor.cloudgame.jx3;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.iflytek.cloud.SpeechUtility;
import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveredComputer;
import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveryAgent;
import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveryListener;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.VideoViewFullScreen;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDescDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.tencent.tinker.lib.tinker.Tinker;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {

    TextView mTvResult;
    public List<AccountInfo2> mUserList = new ArrayList<>();
    private PermissionDialog mPerimiisonDialogView;
    private PermissionDescDialog mPermissionTextDialogView;
    private TariffPolicyDialog mTipsDialogView;
    private LoadingDialog mCommonProgressDialog;

    private EditText mEdName;
    private EditText mEdPwd;
    private EditText mEdCode;

    Button mBtnLogin;

    private Button mBtnUpdate;
    private ImageButton mBtnSetting;
    private ImageButton mBtnSettingIp;
    private TextView mTvForgetPwd;
    private TextView mTvRegister;

    private TextView mTvSms;
    private TextView mTvAccount;
    private LinearLayout mAccountLayout1;
    private LinearLayout mAccountLayout2;
    private LinearLayout mAccountLayout3;
    private LinearLayout mSMSLayout2;
    private TextView mTvCk1;
    private CheckBox mCk1;
    private CheckBox mCk2;

    private ImageButton mBtnDrop;
    private Button mBtnRecharge;
    private Button mBtnGetCode;
    private ImageButton mBtnShowPassword;
    private ImageButton mBtnHistory;

    private RelativeLayout mLayoutLogin;
    private LinearLayout mLayoutLocal;

    private TextView mTvSuggest;
    private TextView mTvVersion;
    private TextView mTvVPNTips;


    private EditText mEdIp;
    private EditText mEdRtspPort;
    private EditText mEdControlPort;

    private Button mBtnLogin2;
    private PrefConfig prefConfig;
    private TextView mTvUserAgreement;
    private VideoViewFullScreen mVideoView;

    private WifiManager.MulticastLock multicastLock;
    private DiscoveryAgent discoveryAgent;

    private FrameLayout mMainLayout;
    private boolean isSavedInstanceState = false;

    public String[] list;

    IWhaleSDK dataSDK = WhaleSDK.instance();

    int show = 0;

    private void initMdns() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("App mDNS");
        // Without reference counting, a single release frees the lock however many times it was
        // acquired. Here it is only created, not acquired.
        multicastLock.setReferenceCounted(false);

        discoveryAgent = new DiscoveryAgent(new DiscoveryListener() {
            @Override
            public void onComputerAdded(DiscoveredComputer computer) {
                Log.e("test", "notifyComputerAdded  " + computer.getName());
            }

            @Override
            public void onComputerRemoved(DiscoveredComputer computer) {

            }
        });
    }

    /**
     * 初始化权限
     */
    private void initLocationPermission() {
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) return;

        // From API 30 the storage and mount permissions are left out of the request. Both branches
        // otherwise ask only for what is not yet granted.
        if (Build.VERSION.SDK_INT >= 30) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.VIBRATE
            };
            List<String> toApplyList = new ArrayList<String>();
            for (String perm : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                    toApplyList.add(perm);
                }
            }
            // The array is sized exactly, so toArray fills it in place.
            String[] tmpList = new String[toApplyList.size()];
            Log.e("test", "toApplyList.size() = " + toApplyList.size());


            // Results arrive under request code 123. Nothing is requested when everything is
            // already granted.
            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
            }
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.VIBRATE
            };
            List<String> toApplyList = new ArrayList<String>();
            for (String perm : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                    toApplyList.add(perm);
                }
            }
            String[] tmpList = new String[toApplyList.size()];
            Log.e("test", "toApplyList.size() = " + toApplyList.size());


            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
            }
        }

    }

    @TargetApi(17)
    private void initView() {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mCommonProgressDialog = new LoadingDialog(this, false, false);
        mPerimiisonDialogView = new PermissionDialog(this, false, false);
        mPermissionTextDialogView = new PermissionDescDialog(this, false, false);
        mMainLayout = findViewById(R.id.main_layout);

        mEdName = findViewById(R.id.ed_name);
        mEdPwd = findViewById(R.id.ed_pwd);
        mEdCode = findViewById(R.id.ed_code);

        mBtnGetCode = findViewById(R.id.btn_get_code);
        mBtnLogin = findViewById(R.id.btn_login);

        mBtnUpdate = findViewById(R.id.btn_update);
        mBtnSetting = findViewById(R.id.btn_setting);
        mBtnSettingIp = findViewById(R.id.btn_setting_ip);

        mTvForgetPwd = findViewById(R.id.btn_forget_pwd);
        mTvRegister = findViewById(R.id.btn_register);

        mTvUserAgreement = findViewById(R.id.btn_user_agreement);
        mTvResult = findViewById(R.id.tv_result);
        mTvSms = findViewById(R.id.btn_sms_login);
        mTvAccount = findViewById(R.id.btn_account_login);

        mAccountLayout1 = findViewById(R.id.account_layout_1);
        mAccountLayout2 = findViewById(R.id.account_layout_2);
        mAccountLayout3 = findViewById(R.id.account_layout_3);
        mSMSLayout2 = findViewById(R.id.sms_layout_2);

        mTvCk1 = findViewById(R.id.ck_1_text);
        mCk1 = findViewById(R.id.ck_1);
        mTvVPNTips = findViewById(R.id.tv_vpn_tips);
        // prefConfig must already be loaded before initView runs. Declining the network service
        // also revokes the protocol flag, both in preferences and in memory, so the two checkboxes
        // cannot disagree.
        if (prefConfig.netServiceAccepted) {
            mCk1.setChecked(true);
        } else {
            mCk1.setChecked(false);
            sharedPrefs.edit()
                    .putBoolean("net_service_key", false)
                    .putBoolean("protocol_key", false)
                    .apply();
            prefConfig.protocolAccepted = false;
        }
        if (Utils.isVPNConnected()) {
            mTvVPNTips.setVisibility(View.VISIBLE);
        } else {
            mTvVPNTips.setVisibility(View.GONE);
        }
        mCk2 = findViewById(R.id.ck_2);
        // mCk2 is only ever checked here, never explicitly unchecked.
        if (prefConfig.protocolAccepted) mCk2.setChecked(true);
        // Reserve horizontal room for a display cutout on either side
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null until the view is attached to a window. In that case
            // GlobalCache.mCutoutWidth keeps whatever value it already had.
            if (null != mMainLayout.getRootWindowInsets()) {
                DisplayCutout cutout = mMainLayout.getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    int cutoutTop = cutout.getSafeInsetTop();
                    int cutoutBottom = cutout.getSafeInsetBottom();
                    int cutoutLeft = cutout.getSafeInsetLeft();
                    int cutoutRight = cutout.getSafeInsetRight();
                    Log.d("test", String.format("Cutout edge:[left:%d, top:%d,right:%d, bottom:%d]", cutoutLeft, cutoutTop, cutoutRight, cutoutBottom));
                    // If both sides report a cutout, the right inset wins because it is assigned
                    // last. The inset is doubled to reserve the same width on both edges, so a
                    // left inset of 80 gives 160.
                    if (cutoutLeft > 0) {
                        GlobalCache.mCutoutWidth = cutoutLeft * 2;
                    }
                    if (cutoutRight > 0) {
                        GlobalCache.mCutoutWidth = cutoutRight * 2;
                    }
                }
            }
        }
        mBtnDrop = findViewById(R.id.btn_drop);
        mBtnRecharge = findViewById(R.id.btn_recharge);
        mBtnShowPassword = findViewById(R.id.btn_show_password);
        mTipsDialogView = new TariffPolicyDialog(this, true, true);
        getDevicesData();

        mLayoutLogin = findViewById(R.id.layout_login);
        mLayoutLocal = findViewById(R.id.layout_local);
        mTvSuggest = findViewById(R.id.tv_suggest);
        mTvSuggest.setText("宽:" + MyApplicationLike.mWidth + " 高:" + MyApplicationLike.mHeigth +
                "\n如果在本地调试，请在剑3对应目录JX3_EXP\\Game\\JX3_EXP\\bin\\zhcn_exp下，将" +
                "config.ini文件里的CanvasWidth和CanvasHeight设置成对应此手机分辨率缩放计算出来的宽高");
        mBtnHistory = findViewById(R.id.btn_history);

        mEdIp = findViewById(R.id.ed_ip);

        mEdRtspPort = findViewById(R.id.ed_rtsp_port);
        mEdControlPort = findViewById(R.id.ed_control_port);
        mBtnLogin2 = findViewById(R.id.btn_login2);
        mTvVersion = findViewById(R.id.tv_version);
        mTvVersion.setText("剑网3缘起云端V0.0.678  玩家邀请测试版");
        mVideoView = findViewById(R.id.video_view);
        initData();
        initUserData();
        // The first saved account prefills both fields. An empty list leaves them blank.
        if (mUserList != null && mUserList.size() > 0) {
            mEdName.setText(mUserList.get(0).getName());
            mEdPwd.setText(mUserList.get(0).getPassword());
        }
        // GlobalCache.channel must be non-null. Login type 0, or the douyin channel, always opens
        // SMS login.
        if (prefConfig.loginType == 0 || GlobalCache.channel.equals("android_douyin")) {
            showSMSLogin();
        } else {
            showAccountLogin();
        }
        getInfoMd5();
        // On the first start an intro video plays before the login flow continues
        if (!GlobalCache.mFirstStart) {
            MediaController lMediaController = new MediaController(this);
            lMediaController.setVisibility(View.GONE);
            mVideoView.setMediaController(lMediaController);
            String path = "android.resource://" + getPackageName() + "/" + R.raw.login;
            Log.e("test", "GlobalCache.mFirstStart uri = " + path);
            mVideoView.setVideoURI(Uri.parse(path));
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoView.setVisibility(View.GONE);
                    showTips();
                    getVersion("app/version/update");
                    if (!prefConfig.permissionAccepted) {
                        showPermissionDialog();
                    } else {
                        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, two days, which still fits in
                        // an int. The permission explainer reappears only when at least that long
                        // has passed since the last time it was confirmed, and never while
                        // restoring a saved instance.
                        if (!isSavedInstanceState && System.currentTimeMillis() - prefConfig.lastRequestPermissionTime > 2 * 24 * 60 * 60 * 1000) {
                            if (mPermissionTextDialogView != null && !mPermissionTextDialogView.isShowing()) {
                                mPermissionTextDialogView.show();
                                mPermissionTextDialogView.setContent(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPermissionTextDialogView.dismiss();
                                        // Stamping the time here, not when the dialog opens,
                                        // restarts the two-day window only after the user has
                                        // confirmed.
                                        sharedPrefs.edit().putLong("last_request_permission_key", System.currentTimeMillis())
                                                .apply();
                                        requestExternalStoragePermission(ActivityLogin.this);
                                        initLocationPermission();
                                    }
                                });
                            }
                        }
                        // The init call and both SDK setups run only once permissions were
                        // accepted. Without acceptance only the permission dialog is shown, and
                        // nothing here initializes them.
                        init();
                        WhaleSDK.instance().init(getApplicationContext(), "YOUR_WHALE_APP_ID", GlobalCache.channel);
                        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");
                        dataSDK.onDeviceConnect();
                    }
                }
            });
            mVideoView.start();
            GlobalCache.mFirstStart = true;
        } else {
            mVideoView.setVisibility(View.GONE);
            showTips();
            getVersion("app/version/update");
            if (!prefConfig.permissionAccepted) {
                showPermissionDialog();
            } else {

                if (!isSavedInstanceState && System.currentTimeMillis() - prefConfig.lastRequestPermissionTime > 2 * 24 * 60 * 60 * 1000) {
                    if (mPermissionTextDialogView != null && !mPermissionTextDialogView.isShowing()) {
                        mPermissionTextDialogView.show();
                        mPermissionTextDialogView.setContent(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPermissionTextDialogView.dismiss();
                                sharedPrefs.edit().putLong("last_request_permission_key", System.currentTimeMillis())
                                        .apply();
                                requestExternalStoragePermission(ActivityLogin.this);
                                initLocationPermission();
                            }
                        });
                    }
                }
                init();
                WhaleSDK.instance().init(this.getApplicationContext(), "YOUR_WHALE_APP_ID", GlobalCache.channel);
                SpeechUtility.createUtility(this.getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");
                dataSDK.onDeviceConnect();
            }
        }
    }


    private void installIntent(String fileName) {
        // Any applied Tinker patch is cleared before the installer starts, so it is gone even if
        // the install is later cancelled or fails.
        Tinker.with(getApplicationContext()).cleanPatch();

        String path = getExternalFilesDir("version_control").getAbsolutePath() + "/" + fileName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                // This authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(this, "com.fenredor.cloudgame.jx3Nostalgic.fileprovider", new File(path));
                intent.setAction("android.intent.action.INSTALL_PACKAGE");
                intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", getApplicationInfo().packageName);
                // NEW_TASK is needed because the intent is started from the application context
                // rather than from this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(path));
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            getApplicationContext().startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception fe) {
            fe.printStackTrace();
        }
    }

    /**
     * 过滤emoji等字符
     */
    public static boolean isContainChinese(String bar) {
        // \ud83c\udc00-\ud83c\udfff
        // \ud83d\udc00-\ud83d\udfff
        // \u2600-\u27ff
        Pattern pattern = Pattern.compile("[" +
                "\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff][\u4e00-\u9fa5]|[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // find() succeeds on a match anywhere in the string, not only when the whole string
        // matches.
        Matcher m = pattern.matcher(bar);
        if (m.find()) return true;
        else return false;
    }

    /**
     * 验证IP
     */
    public static boolean isIP(String ip) {
        // Each octet alternative accepts 0 to 255. "[0-1]\d{2}" also admits zero-padded forms such
        // as "001", while "256" is rejected.
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            regex.append("(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)").append("\\.");
        }
        regex.append("(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)");

        return match("^" + regex.toString() + "$", ip);
    }

}
