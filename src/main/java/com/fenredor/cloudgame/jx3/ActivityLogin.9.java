package com.fenredor.cloudgame.jx3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenredor.cloudgame.jx3.preferences.DeviceInfoPrefs;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.RestartService;
import com.fenredor.cloudgame.jx3.stream.net.discovery.DiscoveryAgent;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.VideoViewFullScreen;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import java.math.BigDecimal;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {

    private static final String TAG = "test";

    AlertDialog alertDialog;

    private DynamicReceiver mDynamicReceiver;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private VersionUpdateDialog mUpdateVersionDialogView;
    private AlertDialog mAlertDialog;
    private String mUpdateType = "";
    private String mSize = "";
    private String mFileName = "";
    private boolean isFirstInstall = false;

    private PrefConfig prefConfig;

    private boolean isSavedInstanceState = false;
    
    private TextView mTvSuggest;
    private CountDownTimer mCodeTimer;
    private WifiManager.MulticastLock multicastLock;
    private DiscoveryAgent discoveryAgent;
    private LoadingDialog mCommonProgressDialog;
    private VideoViewFullScreen mVideoView;
    private RelativeLayout mLayoutLogin;
    private LinearLayout mLayoutLocal;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    @TargetApi(28)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            Log.e(TAG, "savedInstanceState != null");
            isSavedInstanceState = true;
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            if (uri.getPath() != null && uri.getPath().length() > 0) {
                String path = uri.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                copyFile(getExternalFilesDir("data_file").getAbsolutePath() + "/" + fileName);
            }
        }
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
        if (sdkVersion < 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        GLSurfaceView surfaceView = new GLSurfaceView(this);
        DeviceInfoPrefs.init(this);

        completeOnCreate();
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
        setIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            if (uri.getPath() != null && uri.getPath().length() > 0) {
                Log.e(TAG, "uri = " + uri.getPath());
                String path = uri.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                copyFile(getExternalFilesDir("data_file").getAbsolutePath() + "/" + fileName);
            }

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
        prefConfig = PrefConfig.readPreferences(this);
        MyApplicationLike.mGlobalServerIp = prefConfig.serverIp;

        if (prefConfig.loginMode.equals("1") || prefConfig.loginMode.equals("2") || prefConfig.loginMode.equals("3") || prefConfig.loginMode.equals("4")){
            startActivity(new Intent(this,ActivityNewLogin.class));
            finish();
        }
        else {
            if (mLayoutLogin != null){
                mLayoutLogin.setVisibility(View.GONE);
                mLayoutLocal.setVisibility(View.VISIBLE);
            }
        }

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
        if (mVideoView != null) {
            mVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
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

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("get_latest_version")) {
                if (mCommonProgressDialog != null) {
                    mCommonProgressDialog.dismiss();
                }
                getVersion("app/version/latest");
            }
            if (intent.getAction().equals("restart_application")) {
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

    public void restartApplication() {
        ShareTinkerInternals.killAllOtherProcess(getApplicationContext());
        Process.killProcess(Process.myPid());
    }

    public void startDiscovery(int serviceType) {
        multicastLock.acquire();
        discoveryAgent.start(serviceType);
    }
    
    public void stopDiscovery() {
        discoveryAgent.stop();
        multicastLock.release();
    }
}
