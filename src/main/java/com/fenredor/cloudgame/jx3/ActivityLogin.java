package com.fenredor.cloudgame.jx3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.media.codec.CodecUtil;
import com.fenredor.cloudgame.jx3.network.discovery.agent.DiscoveryAgent;
import com.fenredor.cloudgame.jx3.preferences.DeviceInfoPrefs;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDescDialog;
import com.fenredor.cloudgame.jx3.ui.PermissionDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3.ui.VideoViewFullScreen;
import com.fenredor.cloudgame.jx3.utils.DeviceSearcher;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen activity. It sets up the layout, preferences, channel id, broadcasts and codec
 * support, and keeps the system UI hidden.
 */
public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private static String appKey = "YOUR_APP_KEY";
    AlertDialog.Builder builder;
    public String[] list;
    TextView mTvResult;
    Button mBtnLogin;
    AlertDialog alertDialog;

    private DiscoveryAgent discoveryAgent;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private PermissionDialog mPerimiisonDialogView;
    private PermissionDescDialog mPermissionTextDialogView;
    private TariffPolicyDialog mTipsDialogView;
    private TextView mTvUserAgreement;
    private FrameLayout mMainLayout;

    public List<String> mIpList;
    private EditText mEdName;
    private EditText mEdPwd;
    private ImageButton mBtnDrop;
    private Button mBtnLogin2;
    private CheckBox mCk1;
    private TextView mTvCk1;
    private CheckBox mCk2;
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
    private List<DeviceSearcher.DeviceBean> mDeviceList;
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
    private AccountDbHelper mMyDataBaseHelper;
    private PrefConfig prefConfig;

    private String title = "剑网3缘起云端";
    private String desc = "剑网3缘起云端";

    private String glRenderer = "";
    private long mStartEditInput = 0;
    private ImageButton mBtnShowPassword;
    private boolean pwdIsVisible = false;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private String oneClickLoginAppId = "";
    private String oneClickLoginAppKey = "";
    private String mDownloadUrl = "";
    private String mMd5 = "";
    private String mUpdateType = "";
    private String mSize = "";
    private String mFileName = "";
    private int mLoginType = 1;
    private boolean isFirstInstall = false;
    private boolean isShowPermissionDialog = false;
    private boolean isSavedInstanceState = false;
    long mPreKeycodeBackTime = 0;
    int show = 0;

    /**
     * Chooses the usable area and the full real screen size, then passes both to setDeviceDisplay.
     * Real metrics include the system bars.
     */
    private void getDevicesData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        float width = dm.widthPixels;
        float height = dm.heightPixels;
        // This is checked before any safe-area branch, so every screen 1920 px wide or narrower
        // gets the small background.
        if (width <= 1920) {
            mMainLayout.setBackgroundResource(R.drawable.ic_home_bg_small);
        }
        // On API 28 and above, the cutout is taken off the width. For example, width 2340 with
        // cutoutWidth 80 passes 2260.
        if (Build.VERSION.SDK_INT >= 28) {
            setDeviceDisplay((int) (width - GlobalCache.mCutoutWidth), (int) height, (int) width, (int) height);
        } else {
            // The branches are tried in order, so the full-screen cases win. On a "mi 6", or on
            // any screen narrower than 1601 px, the whole screen is used even when the width is
            // above 2196.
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
                // These models, and screens wider than 2196 px, give up 200 px of width. For
                // example, 2400 x 1080 becomes 2200 x 1080.
                setDeviceDisplay((int) (width - 200), (int) height, (int) width, (int) height);
            } else {// look up the safe area of this model in device_data.json
                String ra = Utils.readAssertResource(this, "device_data.json");
                JSONArray projects;
                try {
                    projects = new JSONArray(ra);
                    String wid = "", heigh = "";
                    for (int i = 0; i < projects.length(); i++) {
                        JSONObject product = projects.getJSONObject(i);
                        String model = product.getString("deviceModel").toLowerCase();

                        // A model matches only when the deviceModel entry ends with Build.MODEL,
                        // compared in lower case; the contains check adds nothing beyond that. For
                        // example, an entry "abc x1" matches a device whose model is "X1". The
                        // first match wins.
                        if (model.toLowerCase().contains(Build.MODEL.toLowerCase())
                                && model.toLowerCase().endsWith(Build.MODEL.toLowerCase())
                        ) {
                            wid = product.getString("safeAreaWidth");
                            heigh = product.getString("safeAreaHeight");
                            Log.e("test", "safeAreaWidth = " + wid + " safeAreaHeight = " + heigh);
                            break;
                        }
                    }
                    // wid stays "" when no entry matched, so the full screen is used. A
                    // non-numeric safeAreaWidth or safeAreaHeight throws NumberFormatException,
                    // which this catch does not handle.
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

    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUi = new Runnable() {
        //此处将系统导航栏,状态栏隐藏，保持用户点击屏幕任意位置保持隐藏
        @Override
        public void run() {
            // In multi-window mode the bars stay visible and only the layout is kept stable.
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
                    // Before KitKat the immersive flags are not available, so only low profile and
                    // fullscreen are requested.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    );
                }
            }
        }
    };

    private void completeOnCreate() {
        // The layout must be set before initView looks up its views.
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

        // The server address and the started flag are reset first. The saved server address then
        // replaces the reset value.
        MyApplicationLike.mGlobalServerIp = "";
        GlobalCache.GAME_STARTING = false;
        prefConfig = PrefConfig.readPreferences(this);
        GlobalCache.startupOption = prefConfig.startupOption;
        MyApplicationLike.mGlobalServerIp = prefConfig.serverIp;


        mMyDataBaseHelper = new AccountDbHelper(this, "fenredorDB", null, 5);
        Log.e("test", Utils.px2dip(this, 1080) + "  px2dip");
        String ra = getFromAssets("sdk_config.properties");
        // Takes the text from "XgChannelId=" up to where "XgDataUrl" starts. If either key is
        // missing from the asset, indexOf returns -1 and substring throws.
        String mChannelID = ra.substring(ra.indexOf("XgChannelId="), ra.indexOf("XgDataUrl"));
        GlobalCache.channel = mChannelID.replace("XgChannelId=", "");

        // A channel id saved in preferences overrides the one from the asset. Only
        // "android_douyin" is written back to channel_key.
        String channelId = prefConfig.channelId;
        if (channelId != null && channelId.length() > 0) {
            GlobalCache.channel = prefConfig.channelId;
        } else {
            if (GlobalCache.channel.equals("android_douyin")) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                sharedPreferences.edit().putString("channel_key", GlobalCache.channel).apply();
            }
        }

        // Views must exist before listeners are attached and before broadcasts are registered.
        initView();
        initListener();
        regsiterBroadcast();
        regsiterBroadcastForNetwork();

        //只回调支不支持视频编码
        DeviceInfoPrefs deviceInfoPrefs = DeviceInfoPrefs.getInstance(getApplicationContext());
        // CodecUtil must be initialised before findDecoder is called.
        CodecUtil.init(getApplicationContext(), deviceInfoPrefs.deviceKey);

        MediaCodecInfo hevcDecoder = CodecUtil.findDecoder("video/hevc", -1);
        // H.265 is enabled only when an HEVC decoder exists and the API level is at least 24 (N).
        // Otherwise video_format is forced to the third entry of video_format_values.
        if (hevcDecoder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GlobalCache.mIsSupportH265 = true;
            Log.e("test", "GlobalCache.mIsSupportH265 = true hevcDecoder = " + hevcDecoder.getName() + prefConfig.videoFormat);
        } else {
            GlobalCache.mIsSupportH265 = false;
            Log.e("test", "GlobalCache.mIsSupportH265 = false");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            sharedPreferences.edit().putString("video_format", getResources().getStringArray(R.array.video_format_values)[2]).apply();
        }
        // MI 5C models are forced off after detection. The video_format preference is left as it
        // was.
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
     * Chooses the MAC helper by API level: below 23, exactly 23, or 24 and above.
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
                        // A non-numeric token throws NumberFormatException, which is not caught
                        // here. A line with no whitespace throws ArrayIndexOutOfBoundsException.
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
            // The buffered reader is closed first. Closing the FileReader afterwards is a second
            // close of the same stream.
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

}
