package com.fenredor.cloudgame.jx3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.adapter.DeletableStringListAdapter;
import com.fenredor.cloudgame.jx3.adapter.ItemListAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.adapter.StringArrayAdapter;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.media.codec.CodecUtil;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.DeviceInfoPrefs;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.preferences.StreamSettings;
import com.fenredor.cloudgame.jx3.service.RestartService;
import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveredComputer;
import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveryAgent;
import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveryListener;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDescDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3.ui.VideoViewFullScreen;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.DeviceSearcher;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.SPUtils;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.iflytek.cloud.SpeechUtility;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obdetix.sdk.KSGameSdk;
import com.obdetix.sdk.config.KSCallbackListener;
import com.obdetix.sdk.config.KSCallbackListenerNullException;
import com.obdetix.sdk.config.Session;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.StringUtil;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {
    /**
     * Log tag used by the lifecycle methods; most other log calls in this class pass the same
     * literal "test" directly.
     */
    private static final String TAG = "test";
    /**
     * Passed as the app key argument to KSGameSdk.initSDK in init(); nothing else in this class
     * reads it.
     */
    private static String appKey = "YOUR_APP_KEY";
    /**
     * Shared builder: actionAccountAlertDialog, actionAlertDialog and actionIpAlertDialog each
     * replace it with a fresh AlertDialog.Builder before creating their dialog.
     */
    AlertDialog.Builder builder;
    /**
     * IP history entries split from the "history_net" string by initData; it stays null when no
     * history has been saved, and actionAlertDialog hands it to StringArrayAdapter as is.
     */
    public String[] list;
    TextView mTvResult;
    Button mBtnLogin;
    /**
     * The most recently created list dialog from the three action*AlertDialog methods; item clicks
     * dismiss it, and onDestroy dismisses it if it is still showing.
     */
    AlertDialog alertDialog;

    /**
     * Created by initMdns together with multicastLock; startDiscovery and stopDiscovery
     * dereference both, so initMdns has to run before either of them.
     */
    private DiscoveryAgent discoveryAgent;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private PermissionDialog mPerimiisonDialogView;
    private PermissionDescDialog mPermissionTextDialogView;
    private TariffPolicyDialog mTipsDialogView;
    private TextView mTvUserAgreement;
    private FrameLayout mMainLayout;

    /**
     * Entries listed by actionIpAlertDialog; clicking one copies it into
     * MyApplicationLike.mGlobalServerIp.
     */
    public List<String> mIpList;
    private EditText mEdName;
    private EditText mEdPwd;
    private ImageButton mBtnDrop;
    private Button mBtnLogin2;
    private CheckBox mCk1;
    private TextView mTvCk1;
    private CheckBox mCk2;
    /**
     * Resend countdown for the SMS code button. It is non-null only while a countdown runs:
     * initCodeTimer starts a new one only when this is null, and onFinish and onDestroy set it
     * back to null.
     */
    private CountDownTimer mCodeTimer;
    private ImageButton mBtnHistory;
    private LinearLayout mAccountLayout1;
    private LinearLayout mAccountLayout2;
    private LinearLayout mAccountLayout3;

    private TextView mTvSms;
    private TextView mTvAccount;
    private RelativeLayout mLayoutLogin;
    private LinearLayout mSMSLayout2;
    private EditText mEdCode;
    private Button mBtnGetCode;
    private LinearLayout mLayoutLocal;

    private DynamicReceiver mDynamicReceiver;
    /**
     * Devices found by searchDevices_broadcast; the list is recreated when a search starts and its
     * contents are replaced when the search finishes.
     */
    private List<DeviceSearcher.DeviceBean> mDeviceList;
    /**
     * Saved logins read by initUserData, newest first and at most three each: rows with a password
     * go to mUserList (password login), rows with an empty password go to mUserSMSList (SMS
     * login).
     */
    public List<AccountInfo2>
            mUserList = new ArrayList<>(),
            mUserSMSList = new ArrayList<>();

    private EditText mEdIp;
    private EditText mEdControlPort;
    private EditText mEdRtspPort;
    private ImageButton mBtnSetting;
    private ImageButton mBtnSettingIp;
    private VersionUpdateDialog mUpdateVersionDialogView;

    private AlertDialog mAlertDialog;
    private AlertDialog mAuthAlertDialog;
    /**
     * Wi-Fi multicast lock created by initMdns; because it is not reference counted, one release()
     * undoes any number of acquire() calls.
     */
    private WifiManager.MulticastLock multicastLock;

    private Button mBtnUpdate;
    private TextView mTvVersion;
    private TextView mTvForgetPwd;
    private TextView mTvRegister;
    private VideoViewFullScreen mVideoView;
    private TextView mTvSuggest;
    private LoadingDialog mCommonProgressDialog;
    private TextView mTvVPNTips;
    private Button mBtnRecharge;
    /**
     * Helper for the local "fenredorDB" database at schema version 5; every user in this class
     * opens a writable database, works on the "account" table and closes it again.
     */
    private AccountDbHelper mMyDataBaseHelper;
    /**
     * Snapshot of the app preferences. It is reread in onCreate, onResume, the login request
     * methods and the account tab click, so a value written to SharedPreferences is not seen here
     * until the next reread.
     */
    private PrefConfig prefConfig;

    private String title = "剑网3缘起云端";
    private String desc = "剑网3缘起云端";

    /**
     * GPU renderer name reported by upLoadData; the GPU event is sent only when this string is
     * non-empty.
     */
    private String glRenderer = "";
    /**
     * Time at which the account field last gained focus; upLoadData reports the gap between this
     * and the upload time, and skips the report while it is still 0.
     */
    private long mStartEditInput = 0;
    private ImageButton mBtnShowPassword;
    /**
     * Whether the password is currently shown in plain text; mBtnShowPassword flips it on each
     * click.
     */
    private boolean pwdIsVisible = false;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private String oneClickLoginAppId = "";
    private String oneClickLoginAppKey = "";
    private String mDownloadUrl = "";
    private String mMd5 = "";
    private String mUpdateType = "";
    private String mSize = "";
    private String mFileName = "";
    /**
     * Current login mode: 1 for account and password, 0 for SMS code. showAccountLogin and
     * showSMSLogin set it, the login and drop-down buttons branch on it, and loginByToken saves it
     * as "login_type_key" after a successful sign-in.
     */
    private int mLoginType = 1;
    /**
     * Ensures onResume starts the pending APK install only once per activity instance.
     */
    private boolean isFirstInstall = false;
    /**
     * Set the first time showPermissionDialog shows the consent dialog, so later calls in the same
     * instance return without showing it again.
     */
    private boolean isShowPermissionDialog = false;
    /**
     * True when the activity was recreated from saved state; that case skips the periodic
     * permission explanation dialog.
     */
    private boolean isSavedInstanceState = false;
    /**
     * Time of the previous back press, used by onBackPressed to detect a second press within two
     * seconds.
     */
    long mPreKeycodeBackTime = 0;
    /**
     * Tap counter shared by the version text (reveals the settings button) and the account tab
     * (developer crash trigger), so taps on either advance both.
     */
    int show = 0;

    /**
     * Measures the real screen size, picks the usable width for the stream and passes both to
     * setDeviceDisplay. On API 28+ the usable width is the full width minus
     * GlobalCache.mCutoutWidth, which initView fills from the cutout insets just before calling
     * this; older releases use model lists, a width rule or the asset table instead.
     */
    private void getDevicesData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        float width = dm.widthPixels;
        float height = dm.heightPixels;
        // Screens up to 1920 px wide get the smaller background drawable.
        if (width <= 1920) {
            mMainLayout.setBackgroundResource(R.drawable.ic_home_bg_small);
        }
        // Example: a 2340x1080 screen with a 80 px left cutout inset has mCutoutWidth 160, so
        // setDeviceDisplay receives a usable width of 2180 and the full 2340x1080.
        if (Build.VERSION.SDK_INT >= 28) {
            setDeviceDisplay((int) (width - GlobalCache.mCutoutWidth), (int) height, (int) width, (int) height);
        } else {
            // Full-screen mode, the three listed models and screens narrower than 1601 px use the
            // whole width with no inset.
            if (prefConfig.fullScreen
                    || Build.MODEL.toLowerCase().equals("mi 5")
                    || Build.MODEL.toLowerCase().equals("mi 6")
                    || Build.MODEL.toLowerCase().equals("mi 7")
                    || width < 1601
            ) {
                Log.e("test", "width=" + width + " height=" + height);
                setDeviceDisplay((int) (width), (int) height, (int) width, (int) height);
            } else if (Build.MODEL.toLowerCase().equals("lya-al00")
                    || Build.MODEL.toLowerCase().equals("glk-al00")
                    || Build.MODEL.toLowerCase().equals("rvl-al09")
                    || Build.MODEL.toLowerCase().equals("in2010")
                    || Build.MODEL.toLowerCase().equals("in2020")
                    || Build.MODEL.toLowerCase().contains("sm-n9500")
                    || width > 2196) {
                setDeviceDisplay((int) (width - 200), (int) height, (int) width, (int) height);
            } else {// look up the safe area of this model in device_data.json
                // Otherwise the model is looked up in the bundled device_data.json. An entry
                // matches when its deviceModel, lowercased, ends with Build.MODEL lowercased, so
                // an entry "abc x1" matches a device reporting "X1"; the first match wins.
                String ra = Utils.readAssertResource(this, "device_data.json");
                JSONArray projects;
                try {
                    projects = new JSONArray(ra);
                    String wid = "", heigh = "";
                    for (int i = 0; i < projects.length(); i++) {
                        JSONObject product = projects.getJSONObject(i);
                        String model = product.getString("deviceModel").toLowerCase();

                        if (model.toLowerCase().contains(Build.MODEL.toLowerCase())
                                && model.toLowerCase().endsWith(Build.MODEL.toLowerCase())
                        ) {
                            wid = product.getString("safeAreaWidth");
                            heigh = product.getString("safeAreaHeight");
                            Log.e("test", "safeAreaWidth = " + wid + " safeAreaHeight = " + heigh);
                            break;
                        }
                    }
                    // No matching entry leaves wid empty and falls back to the full width; a match
                    // supplies both the safe width and the safe height from the table.
                    if (wid != null && wid.length() > 0) {
                        setDeviceDisplay(Integer.parseInt(wid), Integer.parseInt(heigh), (int) width, (int) height);
                    } else {
                        Log.e("test", "width=" + width + " height=" + height);
                        setDeviceDisplay((int) (width), (int) height, (int) width, (int) height);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("test", "width=" + width + " height=" + height);
                    setDeviceDisplay((int) (width), (int) height, (int) width, (int) height);
                }

            }
        }
    }

    /**
     * Re-hides the system bars; onSystemUiVisibilityChange schedules it through hideSystemUi(int)
     * whenever a bar becomes visible. In multi-window mode only the stable layout flag is set, on
     * KitKat and later the bars are hidden in sticky immersive mode so they reappear only briefly
     * on a swipe, and older releases fall back to low profile plus a hidden status bar.
     */
    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUi = new Runnable() {
        //此处将系统导航栏,状态栏隐藏，保持用户点击屏幕任意位置保持隐藏
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    );
                }
            }
        }
    };

    /**
     * Second half of onCreate. setContentView must come first so initView can find its views, and
     * prefConfig must be loaded before initView because initView reads rememberAccount,
     * protocolAccepted and loginType from it.
     */
    private void completeOnCreate() {
        setContentView(R.layout.activity_login);
// android 9.0适配刘海屏
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Clears the global server IP and the queuing flag before the preference snapshot is
        // loaded, so a value from an earlier run is replaced by the stored one.
        MyApplicationLike.mGlobalServerIp = "";
        GlobalCache.isQueuing = false;
        prefConfig = PrefConfig.readPreferences(this);
        GlobalCache.startupOption = prefConfig.startupOption;
        MyApplicationLike.mGlobalServerIp = prefConfig.serverIp;


        // Opening the helper does not touch the database yet; each later use opens and closes it.
        mMyDataBaseHelper = new AccountDbHelper(this, "fenredorDB", null, 5);
        Log.e("test", Utils.px2dip(this, 1080) + "  px2dip");
        // getFromAssets joins the file's lines without separators, so the channel value runs
        // straight up to the next key. Example: "XgChannelId=abcXgDataUrl=..." gives
        // "XgChannelId=abc" and then "abc". Both keys must be present in the asset, or the
        // substring call throws.
        String ra = getFromAssets("sdk_config.properties");
        String mChannelID = ra.substring(ra.indexOf("XgChannelId="), ra.indexOf("XgDataUrl"));
        GlobalCache.channel = mChannelID.replace("XgChannelId=", "");

        // A channel stored in preferences overrides the one from the asset; when none is stored
        // and the asset names the one special channel compared here, that channel is written to
        // "channel_key".
        String channelId = prefConfig.channelId;
        if (channelId != null && channelId.length() > 0) {
            GlobalCache.channel = prefConfig.channelId;
        } else {
            if (GlobalCache.channel.equals("android_douyin")) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                sharedPreferences.edit().putString("channel_key", GlobalCache.channel).apply();
            }
        }

        // Order matters: listeners are attached only after initView has found every view, and the
        // receivers are registered last, when the views they may touch exist.
        initView();
        initListener();
        regsiterBroadcast();
        regsiterBroadcastForNetwork();

        //只回调支不支持视频编码
        DeviceInfoPrefs deviceInfoPrefs = DeviceInfoPrefs.getInstance(getApplicationContext());
        // CodecUtil is initialised with the device key before any decoder lookup below.
        CodecUtil.init(getApplicationContext(), deviceInfoPrefs.deviceKey);

        // H.265 counts as supported only when an HEVC decoder exists and the release is API 24 or
        // later; otherwise the "video_format" preference is forced to the third entry of
        // video_format_values.
        MediaCodecInfo hevcDecoder = CodecUtil.findDecoder("video/hevc", -1);
        if (hevcDecoder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GlobalCache.mIsSupportH265 = true;
            Log.e("test", "GlobalCache.mIsSupportH265 = true hevcDecoder = " + hevcDecoder.getName() + prefConfig.videoFormat);
        } else {
            GlobalCache.mIsSupportH265 = false;
            Log.e("test", "GlobalCache.mIsSupportH265 = false");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            sharedPreferences.edit().putString("video_format", getResources().getStringArray(R.array.video_format_values)[2]).apply();
        }
        // This model is excluded from H.265 regardless of the decoder lookup.
        if (Build.MODEL.contains("MI 5C")) {//小米5C
            GlobalCache.mIsSupportH265 = false;
        }
    }

    public static String getIpAddressString() {
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        Log.e("test", inetAddress.getHostAddress());
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Chooses the MAC lookup by release: below API 23, API 23 only, and API 24 and above each use
     * a different Utils helper. loginByToken puts the result into the deviceInfo JSON.
     */
    private String getMac(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // below android 6.0
            return Utils.getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // android 6.0
            return Utils.getMacAddress();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // android 7.0 and above
            return Utils.getNewMac();
        }
        return "";
    }


    //手机系统的总内存
    public static long getTotalMem() {
        // Reads the first line of /proc/meminfo, which on Linux is the MemTotal line, and returns
        // its second whitespace-separated token as a number in kB: "MemTotal:  3801232 kB" yields
        // 3801232. The loop breaks after the first line, and -1 is returned if the file cannot be
        // read.
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = -1;

        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader(str1);
            localBufferedReader = new BufferedReader(localFileReader);

            while ((str2 = localBufferedReader.readLine()) != null) {

                if (str2 != null) {
                    arrayOfString = str2.split("\\s+");
                    if (arrayOfString != null) {
                        initial_memory = Long.valueOf(arrayOfString[1]);
                        break;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return initial_memory;
    }


  private void getVersion(final String path) {
    // Asks the server for the newest version. Called with "app/version/update" from initView and
    // with "app/version/latest" from DynamicReceiver; the path is both the endpoint suffix and the
    // Volley tag. Rapid repeat calls are dropped by Utils.isFastDoubleClick.
    Log.e("test", "getVersion11111111");
    if (Utils.isFastDoubleClick()) {
      Log.e("test", "getVersion return");
      return;
    }
    // Pick the API host from the configured server type
    String baseUrl;
    // Environment "2", "3" and "4" select dedicated hosts and any other value uses the default
    // one; prefConfig.environment must be non-null because equals is called on it.
    if (prefConfig != null && prefConfig.environment.equals("2")) {
      baseUrl = "https://api-tech.example:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("3")) {
      baseUrl = "https://203.0.113.10:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("4")){
      baseUrl = "http://api-web-test.example/";
    } else {
      baseUrl = "https://api-dev.example:8051/";
    }
    SsX509TrustManager.usePlatformSSLChecks();
    Request<String> request =
        new StringRequest(
            Request.Method.POST,
            baseUrl + path,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String s) {
                Log.e("test", "getVersion onResponse s = " + s);
                // A reply arriving after the activity started finishing is ignored, so no dialog
                // is built on a dying window.
                if (isFinishing()) {
                  return;
                }
                try {
                  if (s != null && s.length() > 0) {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Only code 0 with a non-empty data object carries update information; an
                    // empty data string means the app is already current.
                    if (code == 0) {
                      String data = jsonObject.getString("data");
                      if (data != null && data.length() > 0) {
                        JSONObject dataObject = new JSONObject(data);
                        String url = dataObject.getString("url");
                        String md5 = dataObject.getString("md5");
                        int forceUpdate = dataObject.getInt("forceUpdate");
                        String updateType = dataObject.getString("updateType");
                        String releaseDate = dataObject.getString("releaseDate");
                        String releaseNote = dataObject.getString("releaseNote");
                        String size = dataObject.getString("size");
                        // Any earlier update dialog is closed first so at most one is on screen.
                        if (mUpdateVersionDialogView != null) {
                          mUpdateVersionDialogView.dismiss();
                          mUpdateVersionDialogView = null;
                        }
                        // forceUpdate 1 shows the dialog without the ignore button, 0 shows it
                        // with one, and any other value shows no dialog, although the URL, MD5,
                        // size and type are still stored below.
                        if (url != null
                            && url.length() > 0
                            && url.startsWith("http")
                            && forceUpdate == 1) {
                          mUpdateVersionDialogView =
                              new VersionUpdateDialog(ActivityLogin.this, false, false);
                          mUpdateVersionDialogView.show();
                          mUpdateVersionDialogView.setIgnoreButtonVisible(false);
                        } else if (url != null
                            && url.length() > 0
                            && url.startsWith("http")
                            && forceUpdate == 0) {
                          mUpdateVersionDialogView =
                              new VersionUpdateDialog(ActivityLogin.this, false, false);
                          mUpdateVersionDialogView.show();
                          mUpdateVersionDialogView.setIgnoreButtonVisible(true);
                        }
                        if (mUpdateVersionDialogView != null) {
                          // size is divided by 1024 and shown with an "M" unit, rounded half-up to
                          // two places: size "51200" is shown as 50.0M, "1536" as 1.5M.
                          final double downTotalSize =
                              new BigDecimal(Integer.parseInt(size) / 1024.0f)
                                  .setScale(2, BigDecimal.ROUND_HALF_UP)
                                  .doubleValue();
                          // A reply to the "latest" request labels the button "update again"
                          // instead of "update".
                          if (path.equals("app/version/latest")) {
                            mUpdateVersionDialogView.setTexts(
                                releaseDate + "更新公告",
                                releaseNote,
                                "更新量:" + downTotalSize + "M",
                                "再次更新");
                          } else {
                            mUpdateVersionDialogView.setTexts(
                                releaseDate + "更新公告",
                                releaseNote,
                                "更新量:" + downTotalSize + "M",
                                "更新");
                          }
                          // A patch ("update") lives in the update_control folder and a full APK
                          // in version_control; initDownload and the install code use the same
                          // split, so the names must stay in step.
                          final String filePath;
                          if (updateType.equals("update")) {
                            filePath = "update_control";
                          } else {
                            filePath = "version_control";
                          }
                          // The local file name is the last path segment of the URL, and a ".temp"
                          // file of the same name beside it marks an unfinished download.
                          final String fileName = url.substring(url.lastIndexOf('/') + 1);
                          final String tempFilePath =
                              getExternalFilesDir(filePath).getAbsolutePath()
                                  + "/"
                                  + fileName
                                  + ".temp";
                          final String targetFilePath =
                              getExternalFilesDir(filePath).getAbsolutePath()
                                  + "/"
                                  + fileName;
                          File file1 = new File(tempFilePath);
                          File file2 = new File(targetFilePath);
                          // Three cases decide the dialog's button: a .temp file means resume, a
                          // finished file means install, and neither means start a fresh download.
                          if (file1.exists()) {
                            long downloadLen = 0;
                            // The downloader is asked for the bytes received under the id saved by
                            // initDownload; if that gives nothing, the .temp file's own length is
                            // used, e.g. 3145728 bytes are shown as 3.0M.
                            if (prefConfig.downloadId != -1) {
                              Log.e("test", "prefConfig.downloadId = " + prefConfig.downloadId);
                              FileDownloader.setup(ActivityLogin.this);
                              FileDownloader downloader =
                                  FileDownloader.getImpl();
                              downloadLen = downloader.getSoFar(prefConfig.downloadId);
                              Log.e("test", "len = " + downloadLen);
                            }
                            if (downloadLen <= 0) {
                              downloadLen = file1.length();
                            }
                            float downloadedSize = downloadLen / 1024.0f / 1024.0f;
                            double downloadedDecimal =
                                new BigDecimal(downloadedSize)
                                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            mUpdateVersionDialogView.setProgressText(
                                "更新量:" + downloadedDecimal + "M/" + downTotalSize + "M");
                            mUpdateVersionDialogView.setRightButtonText("继续下载");
                            mUpdateVersionDialogView.setRightButtonClick(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    // The click reads mDownloadUrl when pressed, which is assigned
                                    // further down in this same callback, so the button uses this
                                    // reply's URL. Disabling the button stops a second download
                                    // from starting.
                                    initDownload(mDownloadUrl);
                                    v.setEnabled(false);
                                  }
                                });
                          } else if (file2.exists()) {
                            long downloadLen = file2.length();
                            float downloadedSize = downloadLen / 1024.0f / 1024.0f;
                            double downloadedDecimal =
                                new BigDecimal(downloadedSize)
                                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            mUpdateVersionDialogView.setProgressText(
                                "更新量:" + downloadedDecimal + "M/" + downTotalSize + "M");
                            mUpdateVersionDialogView.setRightButtonText("马上安装");
                            mUpdateVersionDialogView.setRightButtonClick(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    // Clearing "has_show_version_key" lets showTips show the
                                    // release notes on the next start after the update.
                                    SharedPreferences.Editor editor =
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putBoolean("has_show_version_key", false);
                                    editor.apply();
                                    // A patch goes to Tinker with the progress dialog shown until
                                    // DynamicReceiver gets "restart_application"; a full APK is
                                    // recorded in mFileName and handed to the installer.
                                    if (mUpdateType.equals("update")) {
                                      String patchPath =
                                          getExternalFilesDir("update_control")
                                                  .getAbsolutePath()
                                              + "/"
                                              + fileName;
                                      TinkerInstaller.onReceiveUpgradePatch(
                                          getApplicationContext(), patchPath);

                                      if (mCommonProgressDialog != null
                                          && !mCommonProgressDialog.isShowing()) {
                                        mCommonProgressDialog.show();
                                      }
                                    } else {
                                      mFileName = fileName;
                                      installIntent(fileName);
                                    }
                                  }
                                });
                          } else {
                            mUpdateVersionDialogView.setRightButtonText("更新");
                            mUpdateVersionDialogView.setRightButtonClick(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    initDownload(mDownloadUrl);
                                    v.setEnabled(false);
                                  }
                                });
                          }
                        }
                        // Stored even when no dialog was shown; initDownload, the download
                        // listener and onResume read these fields later.
                        mSize = size;
                        mDownloadUrl = url;
                        mMd5 = md5;
                        mUpdateType = updateType;

                        // The release date and notes are kept in default preferences under their
                        // own keys.
                        SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("version_data_key", releaseDate);
                        editor.putString("version_content_key", releaseNote);
                        editor.apply();
                      } else {
                        Log.e("test", "当前为最新版本");
                      }
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, including the 10 second timeout, only shows the weak-signal
                // toast at the top of the screen.
                Toast t =
                    Toast.makeText(
                        ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.TOP, 0, 0);
                t.show();
              }
            }) {
          @Override
          public byte[] getBody() throws AuthFailureError {
            // Volley builds the body off the main thread. The JSON carries the app type, game id,
            // installed version name, a fixed version string and the local IP; updateType is
            // "update" when a Tinker patch is currently loaded and "install" otherwise.
            GlobalCache.remoteIp = Utils.getNetExtraNetIpAddress();
            JSONObject jsonObject = new JSONObject();
            String vName = Utils.getLocalVersionName(getApplicationContext());
            TinkerLoadResult loadedResult =
                Tinker.with(getApplication()).getTinkerLoadResultIfPresent();
            String patchVersion = loadedResult.getPackageConfigByName("patchVersion");
            try {
              jsonObject.put("appType", "android");
              jsonObject.put("gameId", GlobalCache.gameId);
              jsonObject.put("baseVersion", vName);
              jsonObject.put("version", "0.0.678");
              jsonObject.put("ip", getIpAddressString());
              if (patchVersion != null && patchVersion.length() > 0) {
                jsonObject.put("updateType", "update");
              } else {
                jsonObject.put("updateType", "install");
              }
              Log.e("test", "vName = " + vName + " BuildConfig.VERSION_NAME = 0.0.678");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(jsonObject.toString());
            byte[] body;
            try {
              // The JSON is sent as UTF-8; if encoding fails the body is null and the request goes
              // out empty.
              body = sb.toString().getBytes("UTF-8");
            } catch (Exception e) {
              body = null;
            }
            return body;
          }

          @Override
          public String getBodyContentType() {
            return "application/json; charset=utf-8";
          }
        };
    // 10 second timeout with no retries.
    request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
    // Cancelling by tag first leaves at most one pending request per path.
    MyApplicationLike.sRequestQueue.cancelAll(path);
    request.setTag(path);
    MyApplicationLike.sRequestQueue.add(request);
  }


  /**
   * Schedules the hide runnable after the given delay, dropping any pending run so repeated bar
   * changes do not stack up. Before the decor view is attached its handler is null and nothing is
   * scheduled.
   */
  private void hideSystemUi(int delayMillis) {
    View decorView = getWindow().getDecorView();
    Handler handler = decorView.getHandler();
    if (handler != null) {
      handler.removeCallbacks(hideSystemUi);
      handler.postDelayed(hideSystemUi, delayMillis);
    }
  }


  private void initCodeTimer(){
    // Runs only when no countdown is active. It lasts 61 s with 1 s ticks, so the first tick has
    // about 60999 ms left and shows "60s后重获"; the button stays disabled until onFinish.
    if (mCodeTimer == null) {
      mCodeTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Ticks after the activity starts finishing do not touch the button.
          if (isFinishing()) {
            return;
          }
          int l = (int) (millisUntilFinished / 1000);
          if (mBtnGetCode != null) {
            mBtnGetCode.setEnabled(false);
            mBtnGetCode.setText(l + "s后重获");
          }
        }

        @Override
        public void onFinish() {
          if (mBtnGetCode != null) {
            mBtnGetCode.setEnabled(true);
            mBtnGetCode.setText("获取验证码");
          }
          // Clearing the field lets the next successful code request start a new countdown.
          mCodeTimer.cancel();
          mCodeTimer = null;
        }
      };
      mCodeTimer.start();
    }
  }


  /**
   * Downloads the update file named in url into the folder chosen by mUpdateType, so getVersion
   * must have set mUpdateType before this runs.
   */
  private void initDownload(String url) {
    final String filePathName;
    if (mUpdateType.equals("update")) {
      filePathName = "update_control";
    } else {
      filePathName = "version_control";
    }
    final String fileName = url.substring(url.lastIndexOf('/') + 1);
    // Every other download is paused first so only this task writes; setForceReDownload makes it
    // fetch again even if the file already exists.
    FileDownloader.setup(ActivityLogin.this);
    FileDownloader.getImpl().pauseAll();
    BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url);
    final String apkPath =
        getExternalFilesDir(filePathName).getAbsolutePath() + "/" + fileName;
    baseDownloadTask.setPath(apkPath);
    baseDownloadTask.setForceReDownload(true);
    baseDownloadTask.setListener(
        new FileDownloadListener() {
          @Override
          protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.e("test", "paused");
          }

          // A failure turns the right button into "retry", which calls this method again with the
          // stored URL.
          @Override
          protected void error(BaseDownloadTask task, Throwable e) {
            Toast t = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.TOP, 0, 0);
            t.show();
            Log.e("test", "error");
            if (mUpdateVersionDialogView != null) {
              mUpdateVersionDialogView.setTexts("", "", "", "重新更新");
              mUpdateVersionDialogView.setRightButtonClick(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      initDownload(mDownloadUrl);
                      v.setEnabled(false);
                    }
                  });
            }
          }

          @Override
          protected void completed(BaseDownloadTask task) {
            Log.e("test", "completed fileName = " + fileName);
            // The finished file's MD5 is compared with the value from getVersion; on a match the
            // update is applied, otherwise the user gets an error toast and a retry button.
            String md5;
            if (mUpdateType.equals("update")) {
              md5 = Utils.getFileMD5(new File(getExternalFilesDir("update_control").getAbsolutePath() + "/" + fileName));
            } else {
              md5 = Utils.getFileMD5(new File(getExternalFilesDir("version_control").getAbsolutePath() + "/" + fileName));
            }
            Log.e("test", "md5 = " + md5);
            if (md5.equals(mMd5)) {
              SharedPreferences.Editor editor =
                  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
              editor.putBoolean("has_show_version_key", false);
              editor.apply();
              if (mUpdateVersionDialogView != null) {
                // mSize is in the same unit as in getVersion, so the dialog shows "size/size" to
                // mark the download complete.
                double totalSize =
                    new BigDecimal(Integer.parseInt(mSize) / 1024.0f)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                mUpdateVersionDialogView.setTexts(
                    "",
                    "",
                    "更新量:" + totalSize + "M/" + totalSize + "M",
                    "正在安装");
                // An empty click handler keeps the button inert while the install runs.
                mUpdateVersionDialogView.setRightButtonClick(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                      }
                    });
              }
              // A patch goes to Tinker with the progress dialog shown; a full APK is recorded in
              // mFileName so onResume can retry the install, then handed to the installer.
              if (mUpdateType.equals("update")) {
                String patchPath =
                    getExternalFilesDir("update_control").getAbsolutePath()
                        + "/"
                        + fileName;
                TinkerInstaller.onReceiveUpgradePatch(
                    getApplicationContext(), patchPath);
                if (mCommonProgressDialog != null && !mCommonProgressDialog.isShowing()) {
                  mCommonProgressDialog.show();
                }
              } else {
                mFileName = fileName;
                installIntent(fileName);
              }
            } else {
              Toast.makeText(ActivityLogin.this, "文件下载出错，请重新下载！", Toast.LENGTH_LONG).show();
              if (mUpdateVersionDialogView != null) {
                mUpdateVersionDialogView.setTexts("", "", "", "重新更新");
                mUpdateVersionDialogView.setRightButtonClick(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        initDownload(mDownloadUrl);
                        v.setEnabled(false);
                      }
                    });
              }
            }
          }

          @Override
          protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.e("test", "pending");
            if (mUpdateVersionDialogView != null) {
              // Byte counts are converted to megabytes with two decimals: 1572864 of 10485760
              // bytes shows as 1.5M/10.0M.
              float currentSize = (float)soFarBytes / 1024.0f / 1024.0f;
              double currentSizeB = new BigDecimal(currentSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              float totalSize = (float)totalBytes / 1024.0f / 1024.0f;
              double totalSizeB = new BigDecimal(totalSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              mUpdateVersionDialogView.setTexts(
                  "",
                  "",
                  "更新量:" + currentSizeB + "M/" + totalSizeB + "M",
                  "更新中...");
            }
          }

          @Override
          protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (mUpdateVersionDialogView != null) {
              float currentSize = (float)soFarBytes / 1024.0f / 1024.0f;
              double currentSizeB = new BigDecimal(currentSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              float totalSize = (float)totalBytes / 1024.0f / 1024.0f;
              double totalSizeB = new BigDecimal(totalSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              mUpdateVersionDialogView.setTexts(
                  "",
                  "",
                  "更新量:" + currentSizeB + "M/" + totalSizeB + "M",
                  "更新中...");
            }
          }

          @Override
          protected void warn(BaseDownloadTask task) {
            Log.e("test", "warn");
          }
        });
    // The task id is saved as "down_load_id"; getVersion later reads it back through
    // prefConfig.downloadId to show the progress of an interrupted download.
    int downloadId = baseDownloadTask.start();
    SharedPreferences.Editor editor =
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
    editor.putInt("down_load_id", downloadId);
    editor.apply();
  }


    private void initListener() {
        // Login button: shows the progress dialog first, so each early return below dismisses it
        // again.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonProgressDialog != null && !mCommonProgressDialog.isShowing()) {
                    mCommonProgressDialog.show();
                }

                mTvResult.setText("");
                // The device id is cached before signing in because loginByToken sends
                // GlobalCache.deviceId.
                GlobalCache.deviceId = AndroidUtil.getDeviceId(ActivityLogin.this);
                if(mLoginType == 1) {

                    try {
                        // GlobalCache.reportedEvents records which events were already sent, so
                        // each of these click events is reported once per process however often
                        // the button is pressed.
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

                    // The agreement box must be ticked in both modes before any request is made.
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
                    mBtnLogin.setEnabled(false);
                    doLogin(ActivityLogin.this, mEdName.getText().toString(), mEdPwd.getText().toString());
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

                    // When the button reads "注册并登录" (register and log in) a registration event is
                    // reported before the SMS login.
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
                // Local mode needs a valid dotted IPv4 address and both ports filled in before
                // Game is started.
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

                        // Game receives the address and both ports as strings, and this screen
                        // finishes.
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
                // Strips every character other than digits and dots. Setting the filtered text
                // fires this watcher again, but the second pass finds nothing to change, so it
                // stops there.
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
                // Records when editing of the account name began, for the dwell-time event in
                // upLoadData.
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

                // Opens the password recovery page in WebViewActivity.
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

                // Opens the sign-up page in WebViewActivity.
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

                // The protocol text is fetched from the server and shown in mTipsDialogView by
                // getProtocol.
                getProtocol("protocol");
            }
        });
        mBtnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down lists the saved accounts for the current mode and does nothing
                // when that list is empty.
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
                // Picking an entry here sets the global server IP until onResume reloads it from
                // preferences.
                actionIpAlertDialog();
            }
        });

        mCk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is written straight to "remember_account_key"; login success
                // paths check the box itself to decide whether to save the account.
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
                // Only ticking is recorded: it reports the event once and stores "protocol_key"
                // true, while unticking leaves the stored value unchanged.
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
                // The icon and transformation swap together; moving the cursor to the end keeps it
                // after the last character once the text is redrawn.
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
                // Taps 1 to 5 only count; the sixth sees show at 5, reveals the settings button,
                // resets to 0 and then counts to 1.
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
                // Clears the old code and, when a name is present, hands it to isExitPassport; an
                // empty name only shows the prompt.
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
                // Switches to password mode and rereads the preferences. In developer mode the
                // shared counter reaches 5 after five counted taps, and the next tap throws a
                // NullPointerException from `throw null`, which ends the app.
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
                // Switches the form to SMS mode.
                showSMSLogin();
            }
        });
    }


    private void initMdns() {
        // Sets up mDNS discovery: the multicast lock lets the Wi-Fi stack deliver multicast
        // packets while held, and the agent only logs each found computer.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("App mDNS");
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
        // Runtime permissions exist from API 23, so older releases return at once.
        if (Build.VERSION.SDK_INT < 23) return;

        // On API 30+ the storage permissions are left out of the list; all-files access is
        // requested separately by requestExternalStoragePermission.
        if (Build.VERSION.SDK_INT >= 30) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.VIBRATE
            };
            // Only permissions not yet granted are requested, with request code 123;
            // onRequestPermissionsResult only passes the results to the superclass.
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
        // Finds and prepares every view, fills in saved accounts and then starts the consent,
        // update and SDK start-up flow. It relies on setContentView and on prefConfig having been
        // loaded by completeOnCreate.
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
        // prefConfig must already be loaded before initView runs. ck_1 remembers the account (its
        // listener writes remember_account_key); without it the agreement flags are not kept either.
        if (prefConfig.rememberAccount) {
            // Without remembering, the stored agreement flags and the in-memory protocolAccepted
            // are cleared, so the agreement box below starts unticked.
            mCk1.setChecked(true);
        } else {
            mCk1.setChecked(false);
            sharedPrefs.edit()
                    .putBoolean("net_service_key", false)
                    .putBoolean("protocol_key", false)
                    .apply();
            prefConfig.protocolAccepted = false;
        }
        // A hint is shown while a VPN connection is active.
        if (Utils.isVPNConnected()) {
            mTvVPNTips.setVisibility(View.VISIBLE);
        } else {
            mTvVPNTips.setVisibility(View.GONE);
        }
        mCk2 = findViewById(R.id.ck_2);
        // This reads protocolAccepted after the block above may have cleared it.
        if (prefConfig.protocolAccepted) mCk2.setChecked(true);
        // Reserve horizontal room for a display cutout on either side
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Insets are null until the view is attached to a window, in which case mCutoutWidth
            // keeps its earlier value.
            if (null != mMainLayout.getRootWindowInsets()) {
                DisplayCutout cutout = mMainLayout.getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    int cutoutTop = cutout.getSafeInsetTop();
                    int cutoutBottom = cutout.getSafeInsetBottom();
                    int cutoutLeft = cutout.getSafeInsetLeft();
                    int cutoutRight = cutout.getSafeInsetRight();
                    Log.d("test", String.format("Cutout edge:[left:%d, top:%d,right:%d, bottom:%d]", cutoutLeft, cutoutTop, cutoutRight, cutoutBottom));
                    // The inset is doubled to cover both sides: a left inset of 80 gives 160. When
                    // both sides have an inset the right one is applied last and wins.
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
        // getDevicesData needs mMainLayout and prefConfig, which are ready at this point.
        getDevicesData();

        mLayoutLogin = findViewById(R.id.layout_login);
        mLayoutLocal = findViewById(R.id.layout_local);
        mTvSuggest = findViewById(R.id.tv_suggest);
        // Shows the stream size that setDeviceDisplay just stored; onResume rewrites the same text
        // after its own size calculation.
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
        // initData and initUserData fill the IP history and the saved accounts before the fields
        // are prefilled from them.
        initData();
        initUserData();
        // Prefills the newest saved password login; showAccountLogin or showSMSLogin below set the
        // fields again for the chosen mode.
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
        // getInfoMd5 may reset the agreement flags and show the consent dialog if the server's
        // document hashes changed.
        getInfoMd5();
        // On the first start an intro video plays before the login flow continues
        if (!GlobalCache.mFirstStart) {
            // GlobalCache.mFirstStart becomes true once the video starts, so it plays once per
            // process. The controller is hidden so the video cannot be paused or skipped with
            // controls.
            MediaController lMediaController = new MediaController(this);
            lMediaController.setVisibility(View.GONE);
            mVideoView.setMediaController(lMediaController);
            String path = "android.resource://" + getPackageName() + "/" + R.raw.login;
            Log.e("test", "GlobalCache.mFirstStart uri = " + path);
            mVideoView.setVideoURI(Uri.parse(path));
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After the video the same sequence runs as in the branch without it: release
                    // notes, update check, then consent or permission handling and SDK start-up.
                    mVideoView.setVisibility(View.GONE);
                    showTips();
                    getVersion("app/version/update");
                    if (!prefConfig.permissionAccepted) {
                        showPermissionDialog();
                    } else {
                        // The explanation dialog returns when more than two days (172800000 ms)
                        // have passed since the last permission request and the activity was not
                        // recreated.
                        if (!isSavedInstanceState && System.currentTimeMillis() - prefConfig.lastRequestPermissionTime > 2 * 24 * 60 * 60 * 1000) {
                            if (mPermissionTextDialogView != null && !mPermissionTextDialogView.isShowing()) {
                                mPermissionTextDialogView.show();
                                mPermissionTextDialogView.setContent(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPermissionTextDialogView.dismiss();
                                        // The request time is saved before asking, so the two-day
                                        // wait restarts even if the user denies.
                                        sharedPrefs.edit().putLong("last_request_permission_key", System.currentTimeMillis())
                                                .apply();
                                        requestExternalStoragePermission(ActivityLogin.this);
                                        initLocationPermission();
                                    }
                                });
                            }
                        }
                        // SDKs start here only for users who already accepted; otherwise the agree
                        // button of showPermissionDialog starts them.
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
            // Without the video the same start-up steps run at once.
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
        // Any Tinker patch is removed before the full APK is installed. The file is always taken
        // from version_control, matching where full packages are downloaded.
        Tinker.with(getApplicationContext()).cleanPatch();

        String path = getExternalFilesDir("version_control").getAbsolutePath() + "/" + fileName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            // From API 24 file URIs cannot be shared with another app, so a FileProvider content
            // URI with a read grant is used; older releases pass the plain file URI. NEW_TASK is
            // needed because the activity is started from the application context.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.fenredor.cloudgame.jx3Nostalgic.fileprovider", new File(path));
                intent.setAction("android.intent.action.INSTALL_PACKAGE");
                intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", getApplicationInfo().packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(path));
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // A missing installer or a path outside the provider's roots is caught and only
            // logged.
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
        // Returns true if the text contains any character from the listed ranges: the two
        // surrogate-pair blocks or U+2600–U+27FF, the last optionally followed by a CJK character.
        Matcher m = pattern.matcher(bar);
        if (m.find()) return true;
        else return false;
    }


    /**
     * 验证IP
     */
    public static boolean isIP(String ip) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            regex.append("(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)").append("\\.");
        }
        regex.append("(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)");

        return match("^" + regex.toString() + "$", ip);
    }


    private void login(final String account, final String password) {

        // Pick the API host for the configured environment
        prefConfig = PrefConfig.readPreferences(ActivityLogin.this);
        // Signs in directly against the "login" endpoint with an AES-encrypted password. The
        // environment is read from freshly loaded preferences; later matching ifs override earlier
        // ones, and values other than "2", "3" and "4" keep the default host.
        String url = "https://api-dev.cloudgame.example:8051/";
        if(prefConfig != null && prefConfig.environment.equals("2"))
            url = "https://api-prod.cloudgame.example:8051/";

        if(prefConfig != null && prefConfig.environment.equals("3"))
            url = "https://10.11.97.195:8051/";

        if(prefConfig != null && prefConfig.environment.equals("4"))
            url = "http://api-web-test.cloudgame.example/";

        Log.e("test", "url = " + url);
        SsX509TrustManager.usePlatformSSLChecks();
        url += "login";
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The button is enabled again as soon as any reply arrives.
                if (mBtnLogin != null) {
                    mBtnLogin.setEnabled(true);
                }
                Log.e("test", "login s = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int errorCode = jsonObject.getInt("code");
                        if (errorCode == 0) {
                            // With remembering on, an existing row for this account is deleted
                            // before the new row is inserted, so each name is stored once.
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
                            // The data field is AES-encrypted; a decryption failure falls into the
                            // generic Exception handler below and shows the decryption error text.
                            String resutlt2 = AESUtil.aesDecrypt(result);
                            if (resutlt2 != null) {
                                jsonObject = new JSONObject(resutlt2);
                                GlobalCache.CERTIFICATION = jsonObject.getString("certification");
                                String token = jsonObject.getString("token");
                                Intent intent = new Intent(ActivityLogin.this, ActivityHome.class);
                                // The name is stored lowercased, matching the lowercased
                                // passportId sent in the request.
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
                            // On a non-zero code the message comes AES-encrypted in data; without
                            // data the generic wrong-credentials text is shown.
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
                // The network error text is set only when the button exists.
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
        // Cancelling the tag first keeps at most one pending login request.
        MyApplicationLike.sRequestQueue.cancelAll("loginAuth");
        request.setTag("loginAuth");
        MyApplicationLike.sRequestQueue.add(request);
    }


    private void loginByToken(final String passtportid, final String token, final String cert2, final String uid) {

        // Pick the API host for the configured environment
        prefConfig = PrefConfig.readPreferences(ActivityLogin.this);
        // Last step of both sign-in paths: exchanges the passport token for a session on the
        // "verifySession" endpoint, fills GlobalCache and opens ActivityHome. The host is chosen
        // the same way as in login.
        String url = "https://api-dev.cloudgame.example:8051/";
        if(prefConfig != null && prefConfig.environment.equals("2"))
            url = "https://api-prod.cloudgame.example:8051/";

        if(prefConfig != null && prefConfig.environment.equals("3"))
            url = "https://10.11.97.195:8051/";

        if(prefConfig != null && prefConfig.environment.equals("4"))
            url = "http://api-web-test.cloudgame.example/";

        SsX509TrustManager.usePlatformSSLChecks();
        url += "verifySession";
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Every reply first dismisses the progress dialog and enables the login button, so
                // each outcome leaves the form usable.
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
                                // Here the stored row is removed when remembering is off; the
                                // sign-in methods that call this have already saved it when
                                // remembering is on.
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
                                // Only the part of region before the first ";" is kept: "east;x"
                                // gives "east".
                                if (jsonObject.has("region")) {
                                    String region = jsonObject.getString("region");
                                    GlobalCache.region = region.split(";")[0];
                                }
                                if (jsonObject.has("operator")) {
                                    String operator = jsonObject.getString("operator");
                                    if (null != operator && operator.length() > 0) {
                                        // operator is parsed as an integer only when present and
                                        // non-empty.
                                        GlobalCache.operations = Integer.parseInt(operator);
                                        Log.e("test", "GlobalCache.operations = " + GlobalCache.operations);
                                    }
                                }
                                dataSDK.onAccountLogin(GlobalCache.userName);
                                GlobalCache.loginState = 6;
                                // Analytics are sent before ActivityHome starts, while GlobalCache
                                // already holds the new user name and token.
                                upLoadData();
                                upLoadDataNetType();
                                startActivity(intent);
                                // The mode used is saved so the next start can open the same login
                                // form.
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
                // Sends the passport id and token, the device id (also as uuid), version, ids, os
                // and uid; the channel is added only for the one special channel compared here.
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
                // deviceInfo is a JSON string of the real screen size, model, release, brand, app
                // version, MAC and device id: a 2340x1080 screen is sent as "2340*1080".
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
        // Requests an identity verification page for the token. When code 0 comes back with a data
        // value starting with "http", that page opens in WebViewActivity; every other reply and
        // any error is ignored.
        String url = "https://api-dev.cloudgame.example:8051/";
        if(prefConfig != null && prefConfig.environment.equals("2"))
            url = "https://api-prod.cloudgame.example:8051/";

        if(prefConfig != null && prefConfig.environment.equals("3"))
            url = "https://10.11.97.195:8051/";

        if(prefConfig != null && prefConfig.environment.equals("4"))
            url = "http://api-web-test.cloudgame.example/";

        SsX509TrustManager.usePlatformSSLChecks();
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
                // The redirect address and game id travel with the token.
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
        // matches() tests the whole string, so a partial match returns false.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


        private void regsiterBroadcast() {
        // Listens for the "get_latest_version" and "restart_application" broadcasts;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering them, and onDestroy unregisters
        // the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_latest_version");
        filter.addAction("restart_application");
        mDynamicReceiver = new DynamicReceiver();
        ContextCompat.registerReceiver(this, mDynamicReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    private void regsiterBroadcastForNetwork() {
        // The receiver instance is reused across calls. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the receiver gets the current battery state as soon as it is registered.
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
        // On API 30+ without all-files access, opens the settings page for this package;
        // onActivityResult does nothing special with the result.
        if(Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, 100000);
        }
    }


    private void searchDevices_broadcast(){
        // Starts a device search; the list is recreated when the search starts and replaced with
        // the found set when it ends.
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


    /**
     * Stores the usable and full screen sizes and derives the stream size, limited to about
     * 1920x1080. Example: 2340x1080 usable and full gives ratio 2.1667; width over 1920, so height
     * = 1920/2.1667 = 886 and width 1920. Example: 1920x1200 gives ratio 1.6; height over 1080, so
     * width = 1080*1.6 = 1728 and height 1080.
     */
    private void setDeviceDisplay(int width, int height, int fullWidth, int fullHeight) {
        Log.e("test", "getDevicesData width=" + width + " height=" + height + " fullWidth = " + fullWidth + " fullHeight = " + fullHeight);
        MyApplicationLike.mSafeWidth = width;
        MyApplicationLike.mSafeHeigth = height;
        // screenAspectRatio is full width over full height; screenSafeAspectRatio is full width
        // over usable width, e.g. 2340 over 2180 is about 1.073.
        MyApplicationLike.screenAspectRatio = 1.0 * fullWidth / fullHeight;
        MyApplicationLike.screenSafeAspectRatio = 1.0 * fullWidth / width;
        if (width > 1920) {
            fullHeight = (int)(1920 / MyApplicationLike.screenAspectRatio);
            int heightByFullAspectRatio = (int)(1920 / (1.0 * width / height));
            // If even 1920 wide would make the usable area taller than 1080, the size drops to a
            // height of 960 at the full aspect ratio.
            if (heightByFullAspectRatio > 1080) {
                fullWidth = (int)(960 * MyApplicationLike.screenAspectRatio);
                fullHeight = 960;
            } else {
                fullWidth = 1920;
            }
        } else if (height > 1080) {
            fullWidth = (int)(1080 * MyApplicationLike.screenAspectRatio);
            int widthByFullAspectRatio = (int)(1080 * (1.0 * width / height));
            // The mirror case: when 1080 high would need more than 1920 width, a width of 1600 is
            // used instead.
            if (widthByFullAspectRatio > 1920) {
                fullWidth = 1600;
                fullHeight = (int)(1600 / MyApplicationLike.screenAspectRatio);
            } else {
                fullHeight = 1080;
            }
        }
        // Screens within 1920x1080 keep their full pixel size. onResume later recomputes mWidth
        // and mHeigth from the resolution mode, while mGameFullWidth and mGameFullHeigth keep
        // these values.
        MyApplicationLike.mWidth = fullWidth;
        MyApplicationLike.mHeigth = fullHeight;

        MyApplicationLike.mGameFullWidth = fullWidth;
        MyApplicationLike.mGameFullHeigth = fullHeight;
        Log.e("test", "MyApplicationLike.mWidth=" + MyApplicationLike.mWidth + " MyApplicationLike.mHeigth=" + MyApplicationLike.mHeigth
                + " MyApplicationLike.screenAspectRatio = " + MyApplicationLike.screenAspectRatio);
    }


    private void showAccountLogin() {
        // Switches the form to password login: shows all three account rows and the remember and
        // register controls, hides the SMS row and prefills the newest saved password login.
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
        // Shows the consent dialog at most once per activity instance. Declining ends the whole
        // process with System.exit.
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
                // Agreeing stores "user_agree_key" and starts the SDKs, then explains and requests
                // permissions if more than 48 hours (172800000 ms) have passed since the last
                // request.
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

                                // The request time is saved before asking, which restarts the
                                // 48-hour wait.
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
        // Switches the form to SMS login: hides the password row, shows the code row and the hint
        // for a phone-bound account. Layout 3 and the remember controls are left as they are, so
        // they stay as showAccountLogin last set them.
        mTvResult.setText("");
        mTvSms.setSelected(true);
        mTvAccount.setSelected(false);
        mLoginType = 0;
        mAccountLayout1.setVisibility(View.VISIBLE);
        mAccountLayout2.setVisibility(View.GONE);
        mSMSLayout2.setVisibility(View.VISIBLE);

        mTvRegister.setVisibility(View.INVISIBLE);

        mEdName.setHint(getResources().getString(R.string.sms_account_hint));

        // Prefills the newest saved SMS account and clears any code typed before.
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
        // Shows the stored release notes once: only when "has_show_version_key" is unset and a
        // version name is stored. Marking them shown also resets the frame rate to the first
        // fps_values entry and the resolution to the second resolution_values entry.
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
        // Entry for a launch URI carrying credentials: writes the server type, picture quality
        // "6", automatic resolution and the network key, flags preparation and signs in directly.
        // onCreate calls it before completeOnCreate, so doLogin may run while the views are still
        // null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.edit().putString("server_type", mServerType).putString("picture_quality_key", "6")
                .putString("new_list_resolution", "auto").putString("net_key", mNetType).apply();
        GlobalCache.isPreparing = true;
        doLogin(this, mUserName, mPwd);

    }


    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes everything except digits and dots, then trims: "192.168.a1 " becomes
        // "192.168.1".
        String regEx = "[^0-9.]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    private void upLoadData() {
        // Reports device and settings data after a successful sign-in. Each available value is
        // sent as its own event through dataSDK and also added to GlobalCache.eventParams, which
        // is then posted to the collect endpoint with event id "login".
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
        // CPU name, GPU name, memory and IP events are sent only when that value is present;
        // memory is sent only when getTotalMem returned more than 0.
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
            // The decoder reported is "hevc" when the video format is -1 or 0 and the device
            // supports H.265, otherwise "h264".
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
            event2.setEventDesc("选择帧率");
            event2.setEventBody(body2);
            dataSDK.onEvent(event2);
            long endTime = System.currentTimeMillis();
            // The dwell time is stored in the parameters when the field was ever focused, but the
            // event is sent only when it is positive.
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
        SsX509TrustManager.usePlatformSSLChecks();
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
        // 10 second timeout with no retries; the reply is only logged.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0f));

        MyApplicationLike.sRequestQueue.cancelAll("upLoadData");
        stringRequest.setTag("upLoadData");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }


    private void upLoadDataNetType() {
        // Posts the network type at sign-in, skipped when called again too soon. The time is
        // formatted "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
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
        SsX509TrustManager.usePlatformSSLChecks();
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
                    // Anything other than Wi-Fi is reported as "mobile".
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


  //账号列表的dialog
  protected void actionAccountAlertDialog(final List<AccountInfo2> accounts) {
    // Lists saved accounts in a 300 dp dialog. Picking one fills the name and password and moves
    // the cursor to the end of the password; deleting removes the database row and the list entry.
    // Because the caller passes mUserList or mUserSMSList itself, deletions also shrink that
    // field.
    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.ip_dialog_view, findViewById(R.id.layout_myview));
    ListView listView = view.findViewById(R.id.mylistview);
    listView.setAdapter(new ItemListAdapter(this, accounts, new OnItemActionListener() {
      @Override
      public void onItemClick(int position) {
        Log.e("test", "position=" + position);
        //在这里进行实际的响应动作
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        if (accounts != null && position < accounts.size()) mEdName.setText(accounts.get(position).getName());
        else mEdName.setText("");
        if (accounts != null && position < accounts.size()) {
          mEdPwd.setText(accounts.get(position).getPassword());
          mEdPwd.setSelection(accounts.get(position).getPassword().length());
        } else mEdPwd.setText("");

        mTvResult.setText("");
      }

      @Override
      public void onDeleteClick(int position) {
        if (accounts != null && position < accounts.size()) {
          // If the deleted account is the one in the form, the form is cleared too.
          if (mEdName.getText().toString().equals(accounts.get(position).getName())) {
            mEdName.setText("");
            mEdPwd.setText("");
          }
          SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
          final String whereClause = "name=?";
          final String[] whereArgs = {accounts.get(position).getName()};
          db.delete("account", whereClause, whereArgs);
          db.close(); //依旧养成好习惯，用完之后关闭
          accounts.remove(position);
          // Deleting the last entry closes the dialog.
          if (accounts.size() <= 0) {
            alertDialog.dismiss();
          }
        }
      }

    }, true));
    builder = new AlertDialog.Builder(this);
    builder.setView(view);
    alertDialog = builder.create();
    alertDialog.show();
    getWindowManager().getDefaultDisplay();
    //<!-- 此处用来设置dialog宽度 -->
    Window window = alertDialog.getWindow();
    // The width is set after show(), once the dialog's window exists.
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = Utils.dip2px(this, 300); //宽度设置为300dp
    alertDialog.getWindow().setAttributes(p); //设置生效
  }


  //地址选项的dialog
  protected void actionAlertDialog() {
    // Lists the saved IP history and copies the chosen address into the IP field. No deletion is
    // offered here.
    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.ip_dialog_view, findViewById(R.id.layout_myview));
    ListView listView = view.findViewById(R.id.mylistview);
    listView.setAdapter(new StringArrayAdapter(this, list, new OnItemActionListener() {
      @Override
      public void onItemClick(int position) {
        Log.e("test", "position=" + position);
        //在这里进行实际的响应动作
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        mEdIp.setText(list[position]);
      }

      @Override
      public void onDeleteClick(int position) {
      }
    }, false));
    builder = new AlertDialog.Builder(this);
    builder.setView(view);
    alertDialog = builder.create();
    alertDialog.show();
    getWindowManager().getDefaultDisplay();
    //<!-- 此处用来设置dialog宽度 -->
    Window window = alertDialog.getWindow();
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = Utils.dip2px(this, 300); //宽度设置为300dp
    alertDialog.getWindow().setAttributes(p); //设置生效
  }


  //IP地址选择的dialog
  protected void actionIpAlertDialog() {

    // Lists mIpList; the chosen entry becomes the global server IP until onResume reloads it from
    // preferences.
    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.ip_dialog_view, findViewById(R.id.layout_myview));
    ListView listView = view.findViewById(R.id.mylistview);
    listView.setAdapter(new DeletableStringListAdapter(this, mIpList, new OnItemActionListener() {
      @Override
      public void onItemClick(int position) {
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        MyApplicationLike.mGlobalServerIp = mIpList.get(position);
        Log.e("test", "mSelectIp=" + MyApplicationLike.mGlobalServerIp);
      }

      @Override
      public void onDeleteClick(int position) {

      }
    }, false));
    builder = new AlertDialog.Builder(this);
    builder.setView(view);
    alertDialog = builder.create();
    alertDialog.show();
    getWindowManager().getDefaultDisplay();
    //<!-- 此处用来设置dialog宽度 -->
    Window window = alertDialog.getWindow();
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = Utils.dip2px(this, 300); //宽度设置为300dp
    alertDialog.getWindow().setAttributes(p); //设置生效
  }



  // 将Intent携带的文件复制到指定路径
  public void copyFile(String name) {
    // Copies the content behind the launching intent's data URI to the given path in 1 KB blocks
    // and shows a completion toast. Without an intent or URI nothing happens, and any error is
    // only logged, so no toast appears.
    try {
      Intent intent = getIntent();
      if (intent == null) {
        return;
      }
      Uri uri = intent.getData();


      if (uri == null) {
        return;
      }
      ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
      FileInputStream istream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
      FileOutputStream op = new FileOutputStream(name);
      int count = -1;
      byte[] buffer = new byte[1024];
      while ((count = istream.read(buffer)) != -1) op.write(buffer, 0, count);
      parcelFileDescriptor.close();
      istream.close();
      op.flush();
      op.close();
      Toast.makeText(this, "导入完成！", Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  //账号密码登录
  public void doLogin(final Activity activity, String name, String password) {
    // Password sign-in through the passport SDK. An account name that fails
    // StringUtil.isAccountRegular is reported and rejected before any request, with the progress
    // dialog and button restored.
    if (!StringUtil.isAccountRegular(this, name)) {
      HttpReport.logstatDataReport(activity.getApplicationContext(), "login/loginFailure", "用户名不合法");
      Toast.makeText(this, "用户名不合法", Toast.LENGTH_LONG).show();
      if (mCommonProgressDialog != null) mCommonProgressDialog.dismiss();
      if (mBtnLogin != null) mBtnLogin.setEnabled(true);
      return;
    }
    final String account = name, pwd = password;
    // The name and password are handed to SaveAccount before the request.
    SaveAccount.setName(name);
    SaveAccount.setPwd(password);
    PassportLoginBean passportLoginBean = new PassportLoginBean();
    passportLoginBean.setAccount(account);
    passportLoginBean.setPwd(pwd);
    PassportLoginModel passportLoginModel = new PassportLoginModel();
    final long startTime = System.currentTimeMillis();
    // Callbacks may arrive off the main thread, so every UI change is posted with runOnUiThread;
    // the elapsed time is reported for both outcomes.
    passportLoginModel.doLogin(activity, passportLoginBean, new IDataResult() {

      //登录失败
      @Override
      public void onFailure(final int code, final String message) {
        final long timeCost = System.currentTimeMillis() - startTime;
        HttpReport.logstatDataReport(activity.getApplicationContext(), "login/loginFailure", message,
                                     timeCost);

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (mCommonProgressDialog != null) mCommonProgressDialog.dismiss();
            if (mBtnLogin != null) mBtnLogin.setEnabled(true);
            // Code 100 shows the weak-signal toast; other failures show the SDK's message when
            // there is one.
            if (code == 100) {
              Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.TOP, 0, 0);
              toast.show();
            } else if (message != null && message.length() > 0) {
              Toast toast = Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.TOP, 0, 0);
              toast.show();
            }
          }
        });
      }

      //登录成功
      @Override
      public void onSuccess(int code, String msg) {
        final long timeCost = System.currentTimeMillis() - startTime;
        HttpReport.logstatDataReport(activity.getApplicationContext(), "login/loginSuccess", null, timeCost);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {


            // The session data is read from the account singleton that the SDK fills on success.
            final String accountName = KingSoftAccountData.getInstance().getPassportId();
            final String token = KingSoftAccountData.getInstance().getPassportToken();
            final String appPackageId = KingSoftAccountData.getInstance().getCertification();
            final String loginUid = KingSoftAccountData.getInstance().getUid();
            Log.e("test", "accountName = " + accountName);
            // This inner runOnUiThread already runs on the main thread, so it executes immediately
            // and changes nothing in the order.
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // With remembering on, any earlier row for the name is replaced by one with the
                // password and the current writeTime, which initUserData needs to keep it in the
                // seven-day window.
                if (mCk1.isChecked()) {
                  SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
                  final String whereClause = "name=?";
                  for (int i = 0; i < mUserList.size(); i++) {
                    if (mUserList.get(i).getName().equals(account)) {
                      final String[] whereArgs = {account};
                      db.delete("account", whereClause, whereArgs);
                    }
                  }
                  ContentValues data = new ContentValues();
                  data.put("name", account);
                  data.put("password", pwd);
                  data.put("writeTime", System.currentTimeMillis());
                  db.insert("account", null, data);
                  db.close(); //依旧养成好习惯，用完之后关闭
                }
                // Sign-in finishes with the session check.
                loginByToken(accountName, token, appPackageId, loginUid);
              }
            });

          }
        });
      }
    });
  }


  //读取 /proc/cpuinfo 的前两行
  public String[] getCpuInfo() {
    // Reads the first two lines of /proc/cpuinfo. The first line's tokens from the third onward
    // are joined with spaces ("Processor : X rev 4" gives "X rev 4 "), and the second line
    // contributes its third token. Both strings stay empty if reading fails.
    String str1 = "", str2 = "";
    String[] cpuInfo = {"", ""};
    String[] arrayOfString;
    try {
      FileReader fr = new FileReader("/proc/cpuinfo");
      BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
      str1 = localBufferedReader.readLine();
      arrayOfString = str1.split("\\s+");
      for (int i = 2; i < arrayOfString.length; i++) {
        cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
      }
      str2 = localBufferedReader.readLine();
      arrayOfString = str2.split("\\s+");
      cpuInfo[1] += arrayOfString[2];
      localBufferedReader.close();
    } catch (IOException e) {
    }
    return cpuInfo;
  }


  //读取CPU硬件名称
  public String getCpuName() {
    // Returns the text after the first ":" on the first line containing "Hardware", leading space
    // included: "Hardware : X1" gives " X1". Returns null when no such line exists or reading
    // fails.
    FileReader fr = null;
    BufferedReader br = null;
    try {
      fr = new FileReader("/proc/cpuinfo");
      br = new BufferedReader(fr);
      String text = null;
      while ((text = br.readLine()) != null) {
        if (text.contains("Hardware")) {
          String[] array = text.split(":");
          return array[1];
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (br != null) try {
        br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (fr != null) try {
        fr.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }


  //读取assets目录下的文件内容
  public String getFromAssets(String fileName) {
    // Reads an asset as one string with the line breaks dropped, which completeOnCreate relies on
    // when it cuts the channel between two keys. Returns "" if the asset cannot be read.
    try {
      InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
      BufferedReader bufReader = new BufferedReader(inputReader);
      String line = "";
      String Result = "";
      while ((line = bufReader.readLine()) != null) Result += line;
      return Result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }


  //从服务器获取md5信息
  public void getInfoMd5() {
    // Fetches the hashes of the protocol, network service and privacy documents for this game.
    String sIpAddress = "https://dev.host.example:8051/";
    if (prefConfig != null && prefConfig.environment.equals("2")) {
      sIpAddress = "https://stage.host.example:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("3")) {
      sIpAddress = "https://203.0.113.195:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("4")) {
      sIpAddress = "http://webtest.host.example/";
    }
    String url = sIpAddress + "app/gameInfo/getInfoMd5";
    SsX509TrustManager.usePlatformSSLChecks();
    final Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                                                        new Response.Listener<String>() {
                                                          @Override
                                                          public void onResponse(String s) {
                                                            if (s != null && s.length() > 0) {
                                                              Log.e("test", "getInfoMd5 s = " + s);
                                                              JSONObject jsonObject = null;
                                                              try {
                                                                jsonObject = new JSONObject(s);
                                                                int code = jsonObject.getInt("code");
                                                                if (code == 0) {
                                                                  JSONArray array = jsonObject.getJSONArray("data");
                                                                  if (array != null && array.length() > 0) {
                                                                    String protocolMd5 = "";
                                                                    String netServiceMd5 = "";
                                                                    String privacyMd5 = "";
                                                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityLogin.this.getApplicationContext());
                                                                    // If several objects carry the same key, the last
                                                                    // one wins.
                                                                    for (int i = 0; i < array.length(); i++) {
                                                                      JSONObject object = array.getJSONObject(i);
                                                                      if (object.has("protocolMd5")) protocolMd5 = object.getString("protocolMd5");
                                                                      if (object.has("netServiceMd5")) netServiceMd5 = object.getString("netServiceMd5");
                                                                      if (object.has("privacyMd5")) privacyMd5 = object.getString("privacyMd5");
                                                                    }
                                                                    // Any hash differing from the stored one makes the
                                                                    // user accept again: the new hashes are stored, all
                                                                    // agreement flags are cleared, the box is unticked
                                                                    // and the consent dialog is requested, which stays
                                                                    // hidden if it was already shown in this instance.
                                                                    if (!protocolMd5.equals(prefConfig.protocolMd5) || !netServiceMd5.equals(prefConfig.netServiceMd5) || !privacyMd5.equals(prefConfig.privacyMd5)) {
                                                                      sp.edit()
                                                                        .putString("protocol_md5_key", protocolMd5)
                                                                        .putString("net_service_md5_key", netServiceMd5)
                                                                        .putString("privacy_md5_key", privacyMd5)
                                                                        .putBoolean("user_agree_key", false)
                                                                        .putBoolean("protocol_key", false)
                                                                        .putBoolean("user_agree_key", false)
                                                                        .putBoolean("net_service_key", false)
                                                                        .apply();
                                                                      mCk2.setChecked(false);
                                                                      showPermissionDialog();
                                                                    }
                                                                  }
                                                                }
                                                              } catch (JSONException e) {
                                                                e.printStackTrace();
                                                              } catch (Exception e) {
                                                                e.printStackTrace();
                                                              }
                                                            }
                                                          }
                                                        },
                                                        new Response.ErrorListener() {
                                                          @Override
                                                          public void onErrorResponse(VolleyError volleyError) {
                                                            Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.TOP, 0, 0);
                                                            toast.show();
                                                          }
                                                        }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", GlobalCache.gameId);

        return params;
      }
    };

    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 1.0f);
    stringRequest.setRetryPolicy(retryPolicy);
    MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfoMd5");
    stringRequest.setTag("app/gameInfo/getInfoMd5");
    MyApplicationLike.sRequestQueue.add(stringRequest);
  }


    /**
     * Fetches the document of the given type and shows the first entry's "data" HTML in
     * mTipsDialogView. An empty list, a non-zero code or a parse error shows the dialog empty; an
     * empty reply shows nothing. The dialog is never reopened while it is already showing.
     */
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
        SsX509TrustManager.usePlatformSSLChecks();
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
                                String html = "";
                                if (jsonArray.length() > 0) {
                                    html = jsonArray.getJSONObject(0).getString("data");
                                }
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", html);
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
        // Every call pins fontScale to 1.0 so layouts ignore the system font size; once fixed,
        // later calls find 1.0 and skip the update.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = (float) 1.0;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    public String getWIFISSID(Activity activity) {
        // Only API 27 takes the first branch: the SSID comes from the active network's extra info,
        // or "unknown id" when not connected. Other releases read WifiInfo, removing the
        // surrounding quotes from API 19 on, so "\"Home\"" becomes Home.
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
            // Starts the passport SDK with this activity, the debug flag, app id and key, and the
            // one-click login id and key fields, which nothing in this class changes from empty.
            // The callback result is ignored and a missing-callback exception is only logged.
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
        // Builds, but does not show, a dialog telling the user the account is not verified;
        // confirming calls loginXoyoAuth with GlobalCache.authAccount.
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


    protected String[] initData() {
        // Splits the "|"-separated history into list; "a|b|" gives ["a","b"] because split drops
        // trailing empty strings. With no history the field keeps its previous value.
        String history = SPUtils.getString(this, "history_net", "");
        if (history != null && history.length() > 0) {
            list = history.split("\\|");
            return list;
        }
        return list;
    }


    protected void initUserData() {
        // Loads saved logins newest first (by id, descending). Only rows with a name and a
        // writeTime less than seven days old (604800000 ms) are kept, capped at three per list;
        // the scan stops once both lists hold three.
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

                            // Rows with an empty password are SMS logins, as loginBySms stores
                            // them.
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


    /**
     * Builds, but does not show, a yes/no update dialog whose confirm button starts initDownload
     * with the stored URL.
     */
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
        // Checks the name as a phone number with type 1; what happens next is left to
        // LoginResultCallback.
        RegisterModel registerModel = new RegisterModel();
        RegisterBean registerBean = new RegisterBean();
        registerBean.setPhone(accountName);
        registerModel.isExitPassport(this, registerBean, 1, new LoginResultCallback(this, accountName));
    }


    public void loginBySms(String accountName, String authCode) {
        // SMS code sign-in through the passport SDK; callbacks are posted to the main thread, and
        // the elapsed time is reported for both outcomes.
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

                        // Known codes get fixed texts: 604 asks to wait 60 seconds, 709 says no
                        // phone is bound, 701 asks for a valid account, 100 shows the weak-signal
                        // toast; other codes show the SDK's message, and an empty message shows
                        // the toast.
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
                                // With remembering on, the name is saved with an empty password
                                // and a writeTime, which puts it in mUserSMSList on the next
                                // start.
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


    /**
     * Requests an SMS code for the name. Failures use the same code-to-text mapping as loginBySms,
     * except 709 suggests password login; success shows a toast and starts the 60 second resend
     * countdown.
     */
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


    /**
     * 按下返回按钮（非always finish)
     */
    @Override
    public void onBackPressed() {
        // The first press shows a hint; a second press within 2000 ms ends the process. Presses at
        // t and t+1500 exit, while a second press at t+2500 shows the hint again and becomes the
        // new reference.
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


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    @TargetApi(28)
    protected void onCreate(Bundle savedInstanceState) {
        // Order of start-up: import a file from the launching URI, drop duplicate launches,
        // migrate preferences, handle login parameters from the URI, set up the window, then
        // completeOnCreate.
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            Log.e(TAG, "savedInstanceState != null");
            isSavedInstanceState = true;
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A data URI's last path segment names the copy made in the app's data_file folder.
        if (uri != null) {
            if (uri.getPath() != null && uri.getPath().length() > 0) {
                String path = uri.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                copyFile(getExternalFilesDir("data_file").getAbsolutePath() + "/" + fileName);
            }
        }
        // A launcher start arriving while the task already has activities only finishes this
        // instance, as does an intent brought to the front.
        if (!isTaskRoot()) {
            final Intent intent1 = getIntent();
            if (intent1 != null) {
                final String intentAction = intent1.getAction();
                if (intent1.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                    Log.e(TAG, "isTaskRoot()222222");
                    finish();
                    return;
                }
            }
        }
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e(TAG, "isTaskRoot()333333333");
            finish();
            return;
        }

        prefConfig = PrefConfig.readPreferences(this);
        // Installs whose stored version code is below 678 get reset frame rate and resolution,
        // full-screen turned off and the code set to 678; the preferences are then read again.
        if (678 > prefConfig.lastVersionCode){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            sharedPreferences.edit()
                    .putString("list_fps", getResources().getStringArray(R.array.fps_values)[0])
                    .putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[1])
                    .putInt("last_version_code_key", 678)
                    .putBoolean("is_full_screen_key", false)
                    .apply();
            prefConfig = PrefConfig.readPreferences(this);
        }

        try {
            if (uri != null) {
                // The "params" query value must be JSON with user, type, password and net; a
                // missing key throws JSONException, which is logged and the auto sign-in skipped.
                String params = uri.getQueryParameter("params");
                if (params != null && params.length() > 0) {
                    JSONObject jsonObject = new JSONObject(params);
                    String userName = jsonObject.getString("user");
                    String loginType = jsonObject.getString("type");
                    String password = jsonObject.getString("password");
                    String net = jsonObject.getString("net");
                    startForPrepare(userName, password, loginType, net);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Window features must be requested before setContentView, which completeOnCreate calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {//处理凹口屏  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 18 the activity is locked to sensor landscape here.
        if (sdkVersion < 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Bar visibility changes are routed to onSystemUiVisibilityChange, which hides the bars
        // again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        GLSurfaceView surfaceView = new GLSurfaceView(this);
        // DeviceInfoPrefs must be initialised before completeOnCreate calls
        // DeviceInfoPrefs.getInstance.
        DeviceInfoPrefs.init(this);

        completeOnCreate();
        // The remote IP lookup runs on a background thread so it does not hold up the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalCache.remoteIp = Utils.getNetExtraNetIpAddress();
                Log.e(TAG, "GlobalCache.remoteIp = " + GlobalCache.remoteIp);
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        Log.e(TAG, "ActivityLogin onDestroy");
        // Open dialogs are dismissed so no window outlives the activity; receivers are
        // unregistered only if onCreate got far enough to register them.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        if (mCommonProgressDialog != null && mCommonProgressDialog.isShowing()) {
            mCommonProgressDialog.dismiss();
        }
        if (mUpdateVersionDialogView != null && mUpdateVersionDialogView.isShowing()) {
            mUpdateVersionDialogView.dismiss();
        }
        if (mDynamicReceiver != null) {
            unregisterReceiver(mDynamicReceiver);
        }
        if (mNetWorkStateReceiver != null) {
            unregisterReceiver(mNetWorkStateReceiver);
        }
        // Cancelling the countdown stops ticks after the activity is gone.
        if (mCodeTimer != null){
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "activity login onNewIntent");
        // setIntent must run first because copyFile reads the URI from getIntent().
        setIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            if (uri.getPath() != null && uri.getPath().length() > 0) {
                Log.e(TAG, "uri = " + uri.getPath());
                String path = uri.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                copyFile(getExternalFilesDir("data_file").getAbsolutePath() + "/" + fileName);
            }

            // Login parameters in the new URI trigger the same auto sign-in as in onCreate.
            try {
                String params = uri.getQueryParameter("params");
                if (params != null && params.length() > 0) {
                    JSONObject jsonObject = new JSONObject(params);
                    String userName = jsonObject.getString("user");
                    String loginType = jsonObject.getString("type");
                    String password = jsonObject.getString("password");
                    String net = jsonObject.getString("net");
                    startForPrepare(userName, password, loginType, net);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reread on every resume, so changes made in the settings screen apply
        // here.
        prefConfig = PrefConfig.readPreferences(this);
        MyApplicationLike.mGlobalServerIp = prefConfig.serverIp;

        // ActivityNewLogin is itself this class, so it stays; login modes "1" to "4" switch to it
        // and finish this instance, and any other mode hides the login form and shows the local
        // connection form.
        if (this instanceof ActivityNewLogin) {
            // the login screen that these modes lead to: it stays
        } else if (prefConfig.loginMode.equals("1") || prefConfig.loginMode.equals("2") || prefConfig.loginMode.equals("3") || prefConfig.loginMode.equals("4")){
            startActivity(new Intent(this,ActivityNewLogin.class));
            finish();
        }
        else {
            if (mLayoutLogin != null){
                mLayoutLogin.setVisibility(View.GONE);
                mLayoutLocal.setVisibility(View.VISIBLE);
            }
        }

        // A full APK that was downloaded but not yet installed is offered again once per instance,
        // with the dialog switched to an "install now" button.
        if (mUpdateType != null && mUpdateType.length() > 0 && !mUpdateType.equals("update") && mFileName != null && mFileName.length() > 0 && !isFirstInstall) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            sharedPreferences.edit()
                    .putBoolean("has_show_version_key", false)
                    .apply();
            installIntent(mFileName);
            isFirstInstall = true;
            if (mUpdateVersionDialogView != null) {
                float currentSizeMB = Integer.parseInt(mSize) / 1024.0F;
                BigDecimal currentSizeMB_BigDecimal = new BigDecimal(currentSizeMB);
                double currentSizeMB_Double = currentSizeMB_BigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                mUpdateVersionDialogView.setTexts("", "", "更新量:" + currentSizeMB_Double + "M/" + currentSizeMB_Double + "M", "马上安装");
                mUpdateVersionDialogView.setRightButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installIntent(mFileName);
                    }
                });
            }
        }

        Log.e(TAG, "Build.MODEL=" + Build.MODEL);
        Date d = new Date(Build.TIME);
        Display disp = getWindowManager().getDefaultDisplay();
        float refreshRate = disp.getRefreshRate();

        // Automatic mode fixes the width at 1920 and derives the height, rounded up to an even
        // number: ratio 2.1111 gives 909.47, truncated to 909, then 910. Otherwise the height is
        // 720 and the width is derived: ratio 2.2296 gives 1605, then 1606.
        if (prefConfig.resolutionMode.equals("auto")) {
            MyApplicationLike.mWidth = 1920;
            MyApplicationLike.mHeigth = (int) ((double) MyApplicationLike.mWidth / MyApplicationLike.screenAspectRatio);
            if (MyApplicationLike.mHeigth % 2 != 0) {
                MyApplicationLike.mHeigth += 1;
            }
        } else {
            MyApplicationLike.mHeigth = 720;
            MyApplicationLike.mWidth = (int) ((double) MyApplicationLike.mHeigth * MyApplicationLike.screenAspectRatio);
            if (MyApplicationLike.mWidth % 2 != 0) {
                MyApplicationLike.mWidth += 1;
            }
        }

        mTvSuggest.setText("宽:" + MyApplicationLike.mWidth + " 高:" + MyApplicationLike.mHeigth + "\n如果在本地调试，请在剑3对应目录JX3_EXP\\Game\\JX3_EXP\\bin\\zhcn_exp下，" +
                "将config.ini文件里的CanvasWidth和CanvasHeight设置成对应此手机分辨率缩放计算出来的宽高");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState");
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The intro video is hidden when the activity stops, so it is not visible again after
        // returning.
        if (mVideoView != null) {
            mVideoView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // When the status bar shows, or the navigation bar (KitKat and later) or normal profile
        // (older releases) returns, the bars are hidden again after 2 seconds.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                hideSystemUi(2000);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                hideSystemUi(2000);
            }
        }
    }


    /**
     * Handles the two local broadcasts registered in regsiterBroadcast.
     */
    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A request for the latest version closes the progress dialog and asks the server with
            // the "latest" path.
            if (intent.getAction().equals("get_latest_version")) {
                if (mCommonProgressDialog != null) {
                    mCommonProgressDialog.dismiss();
                }
                getVersion("app/version/latest");
            }
            if (intent.getAction().equals("restart_application")) {
                // A restart request waits 1 s, starts RestartService with this package name (as a
                // foreground service from API 26) and then kills the app's processes; without a
                // decor view handler nothing happens.
                Handler threadHandler = getWindow().getDecorView().getHandler();
                if (threadHandler != null) {
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCommonProgressDialog != null) {
                                mCommonProgressDialog.dismiss();
                            }
                            Log.e(TAG, "restart_application111111111");
                            Intent intent = new Intent(getApplicationContext(), RestartService.class);
                            intent.putExtra("packageName", getApplicationContext().getPackageName());
                            if (Build.VERSION.SDK_INT >= 26) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            restartApplication();
                        }
                    }, 1000);
                }
            }
        }
    }


    /**
     * Kills every other process of the app through Tinker's helper, then this one.
     */
    public void restartApplication() {
        ShareTinkerInternals.killAllOtherProcess(getApplicationContext());
        Process.killProcess(Process.myPid());
    }


    /**
     * Holds the multicast lock before starting discovery so multicast replies can arrive; initMdns
     * must have run first.
     */
    public void startDiscovery(int serviceType) {
        multicastLock.acquire();
        discoveryAgent.start(serviceType);
    }

    
    /**
     * Stops discovery before releasing the lock, the reverse of startDiscovery.
     */
    public void stopDiscovery() {
        discoveryAgent.stop();
        multicastLock.release();
    }
}
