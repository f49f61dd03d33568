package com.fenredor.cloudgame.jx3;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obdetix.sdk.KSGameSdk;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ActivateCodeDialog;
import com.fenredor.cloudgame.jx3.ui.TestSpeedDialog;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.CommonDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.TipsVersionDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.CommonConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.OperatorsDialog;
import com.fenredor.cloudgame.jx3.ui.PicChooseDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    AlertDialog alertDialog;
    public List<AccountInfo2> mUserList = new ArrayList<>();
    private boolean mIsOpenAiService = false;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private IWXAPI msgApi;
    private AccountDbHelper mMyDataBaseHelper;
    private PrefConfig prefConfig;
    private PopupWindow mPopupWindow;
    private DynamicReceiver mDynamicReceiver;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    public FloatWindowService mFloatWindowService;
    private TipsVersionDialog mTipsVersionDialogView;
    private TariffPolicyDialog mTipsDialogView;
    private PicChooseDialog mPicChooseDialogView;
    private RechargeProductDialog mRechargeDialogView;
    private LoadingDialog mTestSpeedLoadingDialogView;
    private TestSpeedDialog mTestSpeedDialogView;
    private ServerNoticeDialog mServerNoticeDialogView;
    private QueueDialog mQueueDialogView;
    private LogoutConfirmDialog mConfirmCancelQueueDialogView;
    private ConfirmLogoutDialog mNetworkFailureDialogView;
    private CommonDialog mTimeOutFinishDialogView;
    private OperatorsDialog mOperatorsDialogView;
    private CommonConfirmDialog mConfirmChangeOpDialogView;
    private RealNameAuthDialog mCommonDialogView;
    private ActivateCodeDialog mActiveDialogView;
    private ImageButton mBtnStartGame;
    /**
     * 排队计时
     */
    private CountDownTimer mQueueTimer;
    private CountDownTimer mTimer;
    private WebView mTvLog;
    private boolean isForeground = false;
    private Handler mHandler = new HomeHandler(this);
    long mPreKeycodeBackTime = 0;
    private RelativeLayout mHazyLayout;
    /**
     * APP内悬浮球
     */
    public FloatServiceConnection mFloatWindowServiceConnection;

    /**
     * Loads at most three saved accounts into mUserList. It appends without clearing the list, so
     * calling it a second time would add the same accounts again.
     */
    protected void initUserData() {
        SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
        // Rows come newest id first, so together with the cap below the list holds the three most
        // recently stored accounts.
        Cursor cursor = db.query("account", new String[]{"name", "password"}, null, null, null, null, "id" + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                // Rows with a null or empty name are skipped and do not count toward the limit of
                // three.
                if (name != null && name.length() > 0) {
                    AccountInfo2 accountInfo = new AccountInfo2();
                    accountInfo.setName(name);
                    accountInfo.setPassword(password);
                    mUserList.add(accountInfo);

                    // Max show user number is 3.
                    if (mUserList.size() == 3) {
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not any row was read, and the database is closed after
        // it.
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }

    @Override
    public void onBackPressed() {
        if (null != mHazyLayout && mHazyLayout.getVisibility() == View.VISIBLE) {
            refreshAllMenuBtn();
            hideAllArrow();
            hideAllChildLayout();
            showHomeInfoLayout();
        } else if (null != mQueueDialogView && mQueueDialogView.isShowing()) {
            // If the confirm dialog was never created, back does nothing while the queue dialog is
            // showing.
            if (null != mConfirmCancelQueueDialogView) {
                mConfirmCancelQueueDialogView.show();
                mConfirmCancelQueueDialogView.setTextAndLeftListener("您正处在排队队列中，是否退出排队？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mConfirmCancelQueueDialogView.dismiss();
                        if (null != mQueueDialogView && mQueueDialogView.isShowing()) {
                            mQueueDialogView.dismiss();
                        }
                        GlobalCache.GAME_STARTING = false;
                        if (mFloatWindowService != null) {
                            mFloatWindowService.removeFloatView();
                        }

                        mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                        Intent it = new Intent(ActivityHome.this, MyService.class);
                        it.putExtra("token", GlobalCache.token);
                        it.putExtra("name", GlobalCache.userName);
                        // Same token and name extras as the start in onCreate, plus cancel_queue=1
                        // so MyService can tell this request apart from a normal start.
                        it.putExtra("cancel_queue", 1);
                        // On API 26 and above the service is started as a foreground service,
                        // which requires MyService to call startForeground shortly after it
                        // starts.
                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(it);
                        } else {
                            startService(it);
                        }
                    }
                });
            }

        } else {
            /**
             * 连续快速点击两次实体-退出按钮，退出页面
             */
            long preTime = System.currentTimeMillis();
            // A value of 0 means there was no earlier press. For example, presses 1500 ms apart
            // exit. With a 2500 ms gap the second press only shows the toast again and becomes the
            // new reference time.
            if (mPreKeycodeBackTime != 0 && preTime - mPreKeycodeBackTime <= 2000) {
                Log.e("test", "activityHome onBackPressed");
                dataSDK.onAccountLogout();
                stopService(new Intent(this, MyService.class));
                startActivity(new Intent(this, ActivityLogin.class));
                // onCreate only starts MyService when USER_EXIT is false, so this keeps the next
                // home screen from restarting it.
                GlobalCache.mUserExit = true;
                finish();
            } else {
                Toast.makeText(this, "连续按两次返回键，返回登录页面", Toast.LENGTH_SHORT)
                        .show();
                mPreKeycodeBackTime = preTime;
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no token the screen cannot work. Session globals are cleared and it returns before
        // setContentView, so none of the view or service setup below runs.
        if (GlobalCache.token == null || GlobalCache.token.length() <= 0) {
            // 回退到登录页面
            // 变量信息清理
            dataSDK.onAccountLogout();
            GlobalCache.mUserExit = true;
            stopService(new Intent(this, MyService.class));
            KSGameSdk.getInstance().logout(ActivityHome.this);
            GlobalCache.userName = "";
            GlobalCache.token = "";
            GlobalCache.CERTIFICATION = "";
            startActivity(new Intent(this, ActivityLogin.class));
            finish();
            return;
        }
        // These keys match the ones written in onSaveInstanceState.
        if (null != savedInstanceState) {
            GlobalCache.CERTIFICATION = savedInstanceState.getString("certification");
            GlobalCache.userName = savedInstanceState.getString("passportId");
            GlobalCache.token = savedInstanceState.getString("userToken");
            GlobalCache.REAL_IP = savedInstanceState.getString("realIp");
            GlobalCache.region = savedInstanceState.getString("region");
        }
        // 请注意隐藏标题栏和隐藏状态栏的代码，必须在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        // 定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 获得当前窗体对象
        Window window = ActivityHome.this.getWindow();
        // 设置当前窗体为全屏显示
        window.addFlags(flag);
        //设置全局全屏
        if (Build.VERSION.SDK_INT >= 19) {
            // Lets the content lay out behind the status and navigation bars, so the layout does
            // not jump when the bars appear or hide.
            getWindow().
                    getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }

        // The orientation is forced here only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        setContentView(R.layout.activity_home);
        // USER_EXIT is set by the double-back exit and by the missing-token path. Once set,
        // MyService is not started from here.
        if (!GlobalCache.mUserExit) {
            Log.e("test", "ActivityHome onCreate GlobalCache.mUserExit");
            Intent it = new Intent(ActivityHome.this, MyService.class);
            it.putExtra("token", GlobalCache.token);
            it.putExtra("name", GlobalCache.userName);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(it);
            } else {
                startService(it);
            }
        }
        // On API 28 and above the window also draws into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        msgApi = WXAPIFactory.createWXAPI(this, GlobalCache.WX_APP_ID);
        prefConfig = PrefConfig.readPreferences(this);
        mMyDataBaseHelper = new AccountDbHelper(this, "fenredorDB", null, 5);
        // prefConfig.realIp must not be null, because equals is called on it. When the IP differs,
        // the new one is stored under "real_ip_key" and checked again. A remembered region is
        // reused only when the IP is unchanged.
        if (!prefConfig.realIp.equals(GlobalCache.REAL_IP)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("real_ip_key", GlobalCache.REAL_IP);
            editor.apply();
            checkIp();
        } else {
            if (prefConfig.rememberRegion) {
                GlobalCache.selectedRegion = prefConfig.selectedRegion;
            }
        }
        initUserData();
        initView();
        initPopWindow();
        initFloat();
        setFloatBallMoveListener();
        initListener();
        onRoleLoginSuccess();
        regsiterBroadcast();
        regsiterBroadcastForNetwork();
        initTimer();
        //信号监听
        Utils.listenSignalStrengths(this);
        // 获取区服和服务器的列表
        getGameServerInfoList();
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on its own thread. Its result
     * map reaches mHandler as message what=1.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityHome.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    @Override
    protected void onDestroy() {


        Log.e("test", "activityHome onDestroy");
        // Resets the shared flag so the next screen does not start out believing a game launch is
        // in progress.
        GlobalCache.GAME_STARTING = false;

        if (null != mDynamicReceiver) {
            unregisterReceiver(mDynamicReceiver);
        }

        if (null != mNetWorkStateReceiver) {
            unregisterReceiver(mNetWorkStateReceiver);
        }

        if (null != mFloatWindowServiceConnection) {
            unbindService(mFloatWindowServiceConnection);
        }

        if (null != mConfirmChangeOpDialogView && mConfirmChangeOpDialogView.isShowing()) {
            mConfirmChangeOpDialogView.dismiss();
        }

        if (null != mQueueDialogView && mQueueDialogView.isShowing()) {
            mQueueDialogView.dismiss();
        }

        if (null != mTestSpeedLoadingDialogView && mTestSpeedLoadingDialogView.isShowing()) {
            mTestSpeedLoadingDialogView.dismiss();
        }

        if (null != mTestSpeedDialogView && mTestSpeedDialogView.isShowing()) {
            mTestSpeedDialogView.dismiss();
        }

        if (mRechargeDialogView != null && mRechargeDialogView.isShowing()) {
            mRechargeDialogView.dismiss();
        }

        // Timers are cancelled and cleared so that no tick or finish callback runs after the
        // activity is gone.
        if (mQueueTimer != null) {
            mQueueTimer.cancel();
            mQueueTimer = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mNetworkFailureDialogView && mNetworkFailureDialogView.isShowing()) {
            mNetworkFailureDialogView.dismiss();
        }

        if (null != mTimeOutFinishDialogView && mTimeOutFinishDialogView.isShowing()) {
            mTimeOutFinishDialogView.dismiss();
        }

        // Child views are removed before destroy, and the reference is cleared so nothing touches
        // the destroyed WebView.
        if (mTvLog != null) {
            mTvLog.removeAllViews();
            mTvLog.destroy();
            mTvLog = null;
        }

        // Superclass teardown runs last, after receivers, the service binding and dialogs are
        // released.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        isForeground = false;

        // While a game launch is in progress the in-app float view is left for
        // initSystemAlertPermission to handle. Otherwise it is removed when the screen leaves the
        // foreground.
        if (GlobalCache.GAME_STARTING) {
            initSystemAlertPermission();
        } else if (mFloatWindowService != null) {
            mFloatWindowService.removeFloatView();
        }

        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background counter starts again from 0 every time this screen returns to the
        // foreground.
        GlobalCache.BACKGROUND_COUNT = 0;
        isForeground = true;
        queryCoin();
        // The coin balance is queried right away and once more 6000 ms later.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                queryCoin();
            }
        }, 6 * 1000);
        // The float view is only shown while the screen is in the background. It stays null until
        // FloatServiceConnection has connected.
        if (mFloatWindowService != null) {
            mFloatWindowService.removeFloatView();
        }
        // Each flag is cleared before its message is shown, so each notice appears only once. If
        // both flags are set, the second showMessage follows the first.
        if (GlobalCache.TIMEOUT_EXIT && null != mTimeOutFinishDialogView) {
            GlobalCache.TIMEOUT_EXIT = false;
            mTimeOutFinishDialogView.showMessage("用户长时间未操作，游戏已退出");
        }
        if (GlobalCache.IDLE_DISCONNECT && null != mTimeOutFinishDialogView) {
            GlobalCache.IDLE_DISCONNECT = false;
            mTimeOutFinishDialogView.showMessage("大侠您已20分钟未操作，游戏连接已断开");
        }
        if (mIsOpenAiService) {
            aIServiceClose();
            mIsOpenAiService = false;
        }
        int networkstate = NetUtils.getNetworkState(ActivityHome.this);
        // A state of 0 is treated as no network. The isShowing check keeps repeated resumes from
        // re-showing the dialog and replacing its listener.
        if (networkstate == 0 && null != mNetworkFailureDialogView && !mNetworkFailureDialogView.isShowing()) {
            mNetworkFailureDialogView.show();
            mNetworkFailureDialogView.setMessageAndLeftClick("无法连接网络，请检查网络设置！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNetworkFailureDialogView.dismiss();
                    GlobalCache.GAME_STARTING = false;
                    mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);

                }
            });
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("certification", GlobalCache.CERTIFICATION);
        outState.putString("passportId", GlobalCache.userName);
        outState.putString("userToken", GlobalCache.token);
        outState.putString("realIp", GlobalCache.REAL_IP);
        outState.putString("region", GlobalCache.region);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (null != mCommonDialogView && mCommonDialogView.isShowing()) {
            mCommonDialogView.dismiss();
        }

        if (null != mOperatorsDialogView && mOperatorsDialogView.isShowing()) {
            mOperatorsDialogView.dismiss();
        }

        if (null != mTestSpeedDialogView && mTestSpeedDialogView.isShowing()) {
            mTestSpeedDialogView.dismiss();
        }

        if (null != mServerNoticeDialogView && mServerNoticeDialogView.isShowing()) {
            mServerNoticeDialogView.dismiss();
        }

        if (null != mTestSpeedLoadingDialogView && mTestSpeedLoadingDialogView.isShowing()) {
            mTestSpeedLoadingDialogView.dismiss();
        }


        if (null != mTipsDialogView && mTipsDialogView.isShowing()) {
            mTipsDialogView.dismiss();
        }

        if (null != mTipsVersionDialogView && mTipsVersionDialogView.isShowing()) {
            mTipsVersionDialogView.dismiss();
        }

        if (null != mPicChooseDialogView && mPicChooseDialogView.isShowing()) {
            mPicChooseDialogView.dismiss();
        }

        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }


        if (null != mActiveDialogView && mActiveDialogView.isShowing()) {
            mActiveDialogView.dismiss();
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int uiFlag) {
        // Status bar is visible again
        if ((uiFlag & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);

        } else if (Build.VERSION.SDK_INT >= 19) {
            // Navigation bar is visible again
            if ((uiFlag & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                hideSystemUi(2000);
            }
        } else if (Build.VERSION.SDK_INT < 19) {
            // Low profile mode was left
            if ((uiFlag & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                hideSystemUi(2000);
            }
        }

    }

    /**
     * Holds the activity weakly, so the binding does not keep a finished ActivityHome alive.
     */
    class FloatServiceConnection implements ServiceConnection {

        WeakReference<ActivityHome> activityRef;

        public FloatServiceConnection(ActivityHome activity) {

            activityRef = new WeakReference<ActivityHome>(activity);

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is stored and its float view added only while the referenced activity
            // still exists.
            if (null != activityRef && null != activityRef.get()) {

                // 已经连接 创建浮动按钮
                FloatWindowService.ServiceBinder sBinder = (FloatWindowService.ServiceBinder) service;
                activityRef.get().mFloatWindowService = sBinder.getService();
                activityRef.get().mFloatWindowService.setActivity(ActivityHome.this);
                activityRef.get().mFloatWindowService.addFloatView();
                activityRef.get().mFloatWindowService.setCenterText(ActivityHome.this.mFloatText);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (null != activityRef && null == activityRef.get()) {
            }
        }


    }


}
