/*
 * Shows a full-screen loading page while MyService starts a remote game session, then hands off to
 * the Game activity. onCreate starts the service with the token and name from the launching
 * intent. The in-app broadcasts registered in regsiterBroadcast then drive the screen: progress,
 * queue position, network-failure and notice dialogs, finishing, and the final start_up_success.
 * The isForeground flag, set in onResume and cleared in onPause, decides what start_up_success
 * does. In the foreground, Game is launched after a delay; otherwise the connection data is parked
 * in GlobalCache and mPendingStart, and onResume launches Game from it. GlobalCache.mIsInGame is
 * shared by both launch paths, and the value 2 stops a second launch.
 */
package com.fenredor.cloudgame.jx3;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.MyProgressBar;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered in onCreate as the decor view's system-UI listener, so the activity re-hides the
 * status and navigation bars whenever the user reveals them.
 */
public class ActivityStartUp extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private DynamicReceiver mDynamicReceiver;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private String mName;
    private String mToken;
    private MyProgressBar mProgressBar2;
    private LinearLayout mQueueLayout;
    private TextView mTvQueue;
    private PrefConfig prefConfig;
    /**
     * The receiver reads this flag. When it is false, start_up_success is deferred until onResume
     * instead of launching Game straight away.
     */
    private boolean isForeground = false;
    /**
     * Runs the delayed steps that the receiver posts after start_up_success; StartUpHandler holds
     * this activity only weakly.
     */
    private Handler mHandler = new StartUpHandler(this);
    /**
     * Holds the start_up_success intent that arrived while paused. onResume copies all its extras
     * into the Game intent first, then the explicit ip, port and token extras from GlobalCache
     * overwrite those keys.
     */
    private Intent mPendingStart;

    /**
     * Time in milliseconds of the previous back press; 0 means no press has been recorded yet.
     */
    long mPreKeycodeBackTime = 0;

    private ImageView mIvStartUp;
    private CountDownTimer mTimer;
    private ConfirmLogoutDialog mNetworkFailureDialogView;
    private ServerNoticeDialog mServerNoticeDialogView;
    private ProgressBar mProgressBar;

    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                getWindow().getDecorView().setSystemUiVisibility(
                        SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_FULLSCREEN
                                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        SYSTEM_UI_FLAG_LOW_PROFILE
                                | SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    };

    /**
     * Removing the pending runnable before posting keeps at most one hide queued, so each new
     * visibility change restarts the delay. If the decor view has no handler yet because it is not
     * attached, nothing is scheduled.
     */
    private void hideSystemUi(int delayMillis) {
        Handler handler = getWindow().getDecorView().getHandler();
        if (handler != null) {
            handler.removeCallbacks(hideSystemUi);
            handler.postDelayed(hideSystemUi, delayMillis);
        }
    }

    private void initTimer() {
        if (mTimer == null) {
            // Runs for 20 s with a tick every 200 ms, giving about 100 ticks. Each tick starts a
            // new 20 s animator from the bar's current progress to one more. For example, progress
            // 10 animates from 10 toward 11.
            mTimer = new CountDownTimer(20 * 1000, 200) {
                @Override
                public void onTick(long l) {
                    // Skips the animation once finish() has been called, so a late tick does not
                    // animate a closing screen.
                    if (!isFinishing()) {
                        int progress = mProgressBar.getProgress();
                        int i = progress + 1;
                        startProgressAnimation(progress, i);
                    }
                }

                @Override
                public void onFinish() {
                    Log.e("test", "======onFinish=====");
                }
            };
            mTimer.start();
        }
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.pb_connect);
        mProgressBar2 = (MyProgressBar) findViewById(R.id.pb_connect2);
        mQueueLayout = (LinearLayout) findViewById(R.id.queue_layout);
        mTvQueue = (TextView) findViewById(R.id.tv_queue);
        mNetworkFailureDialogView = new ConfirmLogoutDialog(this, false, false);
        mServerNoticeDialogView = new ServerNoticeDialog(this, true, true);
        mIvStartUp = (ImageView) findViewById(R.id.start_up_iv);
        // getRealMetrics needs API 17 and reports the full panel, bar areas included. A
        // 1920-px-wide screen gets the small background, a 2560-px one keeps the layout's default,
        // and older devices always keep the default.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics rea = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(rea);
            float width = rea.widthPixels;
            if (width <= 1920) {
                mIvStartUp.setImageResource(R.drawable.ic_loading_bg_small);
            }
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED blocks broadcasts from other apps, so only this app's own broadcasts
     * reach DynamicReceiver. API 33+ uses the platform overload and older versions use
     * ContextCompat. onDestroy unregisters the receiver.
     */
    private void regsiterBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_progress");
        intentFilter.addAction("start_up_success");
        intentFilter.addAction("finish22");
        intentFilter.addAction("finish33");
        intentFilter.addAction("finish29");
        intentFilter.addAction("finish202");
        intentFilter.addAction("finish10003");
        intentFilter.addAction("show_queue");
        intentFilter.addAction("start_time_for_disconnect");
        intentFilter.addAction("finish_time_for_disconnect");
        intentFilter.addAction("connect_fail");
        intentFilter.addAction("show_window");
        mDynamicReceiver = new DynamicReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mDynamicReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, mDynamicReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Reuses the existing receiver instance if there is one. The filter adds the connectivity,
     * Wi-Fi and battery actions, and onDestroy unregisters the receiver once.
     */
    private void regsiterBroadcastForNetwork() {
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mNetWorkStateReceiver, filter);
    }

    /**
     * Animates the bar from 0 to end over 20 s, writing each animated int into setProgress.
     */
    private void setAnimation(final ProgressBar progressBar, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, end).setDuration(20 * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                progressBar.setProgress(value);
                //这里我只是改变进度条对象的进度
            }
        });
        valueAnimator.start();//动画开始执行
    }

    /**
     * ObjectAnimator drives the "progress" property through the bar's setProgress, moving linearly
     * from start to end over 20 s.
     */
    private void startProgressAnimation(int start, int end) {
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", start, end);
        animator.setDuration(20 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null && res.getConfiguration().fontScale != 1.0f) {
            Configuration config = res.getConfiguration();
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (mPreKeycodeBackTime != 0 && curTime - mPreKeycodeBackTime <= 2 * 1000) {
            Toast.makeText(ActivityStartUp.this, "游戏运行进程已退出", Toast.LENGTH_SHORT).show();
            Intent serviceIntent = new Intent(ActivityStartUp.this, MyService.class);
            serviceIntent.putExtra("token", GlobalCache.token);
            serviceIntent.putExtra("name", GlobalCache.userName);
            serviceIntent.putExtra("close_game", 1);
            // From Android O a background start needs startForegroundService, which requires the
            // service to call startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            finish();
        } else {
            Toast.makeText(ActivityStartUp.this, "连续按两次返回键，返回启动页", Toast.LENGTH_SHORT).show();
            mPreKeycodeBackTime = curTime;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test", "ActivityStartUp onCreate");

        Map<String, String> extraBody = new HashMap<>();
        extraBody.put("ActivityStartUp", "onCreate");
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId("D0002");
        eventInfo.setEventBody(extraBody);
        WhaleSDK.instance().onEvent(eventInfo);

        // requestWindowFeature only works before the content view is set; calling it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        // Devices below Android 4.3 are forced into sensor landscape here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Routes bar visibility changes to onSystemUiVisibilityChange, which re-hides them after a
        // delay.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        setContentView(R.layout.activity_start_up);
        //适配刘海屏(safearea)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //允许使用短边覆盖屏幕切口区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        initView();
        prefConfig = PrefConfig.readPreferences(ActivityStartUp.this);
        regsiterBroadcast();
        //启动界面网络状态监听
        regsiterBroadcastForNetwork();
        // The service is started only when both extras are present; otherwise the page stays up
        // without sending start_game.
        mToken = getIntent().getStringExtra("token");
        mName = getIntent().getStringExtra("name");
        if (mToken != null && mName != null) {
            Intent serviceIntent = new Intent(ActivityStartUp.this, MyService.class);
            serviceIntent.putExtra("start_game", 1);
            serviceIntent.putExtra("token", mToken);
            serviceIntent.putExtra("name", mName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        //流量提示
        if (NetUtils.getNetworkState(this) != 1) {
            if (Utils.isFastDoubleClick2()) {
                return;
            }
            Toast.makeText(this, "当前使用移动网络中", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("test", "ActivityStartUp onDestroy");

        Map<String, String> extraBody = new HashMap<>();
        extraBody.put("ActivityStartUp", "onDestroy");
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId("D0002");
        eventInfo.setEventBody(extraBody);
        WhaleSDK.instance().onEvent(eventInfo);


        //退出啟動頁面時重置游戏里IP
        MyApplicationLike.mGlobalServerIp = "";
        if (mDynamicReceiver != null) {
            unregisterReceiver(mDynamicReceiver);
        }
        if (mNetWorkStateReceiver != null) {
            unregisterReceiver(mNetWorkStateReceiver);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mNetworkFailureDialogView != null && mNetworkFailureDialogView.isShowing()) {
            mNetworkFailureDialogView.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so any start_up_success received while paused takes the deferred path.
        isForeground = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        Log.e("test", "ActivityStartUp onResume = " +GlobalCache.mIsInGame);
        super.onResume();

        Map<String, String> extraBody = new HashMap<>();
        extraBody.put("ActivityStartUp", "onResume");
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId("D0002");
        eventInfo.setEventBody(extraBody);
        WhaleSDK.instance().onEvent(eventInfo);

        isForeground = true;
        if (!TextUtils.isEmpty(GlobalCache.gameIp) && !TextUtils.isEmpty(GlobalCache.gameRtspPort) &&
                !TextUtils.isEmpty(GlobalCache.gameCtrlPort) && GlobalCache.mIsInGame != 2) {
            // Set before startActivity so the receiver's delayed launch, if still pending, sees 2
            // and does not open a second Game.
            GlobalCache.mIsInGame = 2;
            Intent intent = new Intent(ActivityStartUp.this, Game.class);
            if (mPendingStart != null) {
                intent.putExtras(mPendingStart);
            }
            intent.putExtra("ip", GlobalCache.gameIp);
            intent.putExtra("rtspPort", GlobalCache.gameRtspPort);
            intent.putExtra("ctrlPort", GlobalCache.gameCtrlPort);
            intent.putExtra("token", GlobalCache.gameToken);
            startActivity(intent);
            // Clearing the parked data stops a later resume of any ActivityStartUp from launching
            // Game again with stale connection details.
            GlobalCache.gameIp = "";
            GlobalCache.gameCtrlPort = "";
            GlobalCache.gameRtspPort = "";
            GlobalCache.gameToken = "";
            finish();
        } else {
            GlobalCache.mIsInGame = 1;
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Re-hide the system bars shortly after any of them becomes visible again
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {
            hideSystemUi(2000);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0)) {
            hideSystemUi(2000);
        }
    }

    /**
     * A non-static inner class, so it reads and changes the activity's views and flags directly.
     * Each action is checked separately with equals. The action names match regsiterBroadcast's
     * filter, and most of them just finish the page.
     */
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            if (intent.getAction().equals("update_progress")) {
                Log.e("test", "activityStartUp update_progress");
                // Starting real progress also hides the queue row shown by show_queue.
                mProgressBar2.setIsStart(true);
                mQueueLayout.setVisibility(View.GONE);
            }
            if (intent.getAction().equals("start_up_success")) {
                Log.e("test", "activityStartUp start_up_success isForeground = " + isForeground);
                // In the foreground, two steps are posted. At 500 ms the bar's remaining time is
                // set to 2, and at 2500 ms Game is launched using the broadcast's extras, which
                // the final intent parameter keeps reachable.
                if (isForeground) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar2.setRemainingTime(2);
                        }
                    }, 500);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("test", "activityStartUp start_up_success Game GlobalCache.mIsInGame = " + GlobalCache.mIsInGame);
                            if (GlobalCache.mIsInGame != 2) {
                                GlobalCache.mIsInGame = 2;
                                Log.e("test", "activityStartUp start_up_success Game = " + GlobalCache.mIsInGame);
                                Intent intent1 = new Intent(ActivityStartUp.this, Game.class);
                                intent1.putExtra("ip", intent.getStringExtra("ip"));
                                intent1.putExtra("rtspPort", intent.getStringExtra("rtspPort"));
                                intent1.putExtra("ctrlPort", intent.getStringExtra("ctrlPort"));
                                intent1.putExtra("token", intent.getStringExtra("token"));
                                intent1.putExtra("signHost", intent.getStringExtra("signHost"));
                                intent1.putExtra("signPort", intent.getStringExtra("signPort"));
                                intent1.putExtra("peerName", intent.getStringExtra("peerName"));
                                startActivity(intent1);
                                // Clears any data an earlier background start_up_success may have
                                // left, so onResume will not launch again.
                                GlobalCache.gameIp = "";
                                GlobalCache.gameRtspPort = "";
                                GlobalCache.gameCtrlPort = "";
                                GlobalCache.gameToken = "";
                                finish();
                            }
                        }
                    }, 2500);
                } else {
                    // Keep the connection data until the activity is resumed
                    mPendingStart = intent;
                    // Only ip, the two ports and token go to GlobalCache, where onResume checks
                    // for them. The signHost, signPort and peerName extras reach Game only through
                    // mPendingStart's copied extras.
                    GlobalCache.gameIp = intent.getStringExtra("ip");
                    GlobalCache.gameRtspPort = intent.getStringExtra("rtspPort");
                    GlobalCache.gameCtrlPort = intent.getStringExtra("ctrlPort");
                    GlobalCache.gameToken = intent.getStringExtra("token");
                }
            }
            if (intent.getAction().equals("finish22")) {
                finish();
            }
            if (intent.getAction().equals("finish33")) {
                finish();
            }
            if (intent.getAction().equals("connect_fail")) {
                finish();
            }
            if (intent.getAction().equals("finish10003")) {
                // Unlike the other finishing actions, this one also resets the global queuing flag
                // before closing.
                GlobalCache.isQueuing = false;
                finish();
            }
            if (intent.getAction().equals("show_queue")) {
                mQueueLayout.setVisibility(View.VISIBLE);
                String data = intent.getStringExtra("data");
                // The data extra is inserted as given between quotes in the queue text; a missing
                // extra shows as null.
                mTvQueue.setText("您当前排在第'" + data + "'位");
            }
            if (intent.getAction().equals("finish29")) {
                finish();
            }
            if (intent.getAction().equals("finish202")) {
                finish();
            }
            if (intent.getAction().equals("start_time_for_disconnect")) {
                if (mNetworkFailureDialogView != null) {
                    // The dialog is shown before its message and left-button action are set, and
                    // that button closes the page.
                    mNetworkFailureDialogView.show();
                    mNetworkFailureDialogView.setMessageAndLeftClick("无法连接网络，请检查网络设置!", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
            if (intent.getAction().equals("finish_time_for_disconnect")) {
                if (mNetworkFailureDialogView != null) {
                    // Hides the failure dialog again once connectivity returns.
                    mNetworkFailureDialogView.dismiss();
                }
            }
            if (intent.getAction().equals("show_window")) {
                // The notice text comes from the broadcast's data extra and is set after the
                // dialog is shown.
                mServerNoticeDialogView.show();
                mServerNoticeDialogView.setNoticeText(intent.getStringExtra("data"));
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so messages still queued on mHandler do not keep a
     * destroyed activity reachable.
     */
    public static class StartUpHandler extends Handler {
        private WeakReference<ActivityStartUp> activityRef;

        public StartUpHandler(ActivityStartUp activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityStartUp activity = activityRef.get();
        }
    }
}
