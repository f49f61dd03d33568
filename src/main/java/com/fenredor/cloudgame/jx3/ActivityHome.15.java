package com.fenredor.cloudgame.jx3;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.CommonConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {

    IWhaleSDK dataSDK = WhaleSDK.instance();

    public FloatWindowService mFloatWindowService;

    private Handler mHandler = new HomeHandler(ActivityHome.this);

    private String mSubOrderId = "";
    private int mTotal = 0;
    private int mTotalRequest = 0;
    String mFloatText = "";

    private CountDownTimer mQueueTimer;

    private RealNameAuthDialog mCommonDialogView;
    private LoadingDialog mTestSpeedLoadingDialogView;
    private QueueDialog mQueueDialogView;
    private RechargeProductDialog mRechargeDialogView;
    private CommonConfirmDialog mConfirmChangeOpDialogView;
    private ConfirmLogoutDialog mNetworkFailureDialogView;
    private LogoutConfirmDialog mConfirmCancelQueueDialogView;
    private RelativeLayout mHazyLayout;
    private ImageButton mBtnStartGame;

    class DynamicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish22")) {              //目前都是退登
                dataSDK.onAccountLogout();
                stopService(new Intent(ActivityHome.this, MyService.class));
                Intent intent1 = new Intent(ActivityHome.this, ActivityLogin.class);
                startActivity(intent1);
                GlobalCache.gameIp = "";
                GlobalCache.gameCtrlPort = "";
                GlobalCache.gameRtspPort = "";
                GlobalCache.gameToken = "";
                GlobalCache.userName = "";
                GlobalCache.token = "";
                GlobalCache.loginInfo = "";
                GlobalCache.isQueuing = false;
                finish();
            }
            if (intent.getAction().equals("finish33")) {
                dataSDK.onAccountLogout();
                stopService(new Intent(ActivityHome.this, MyService.class));
                Intent intent1 = new Intent(ActivityHome.this, ActivityLogin.class);
                startActivity(intent1);
                GlobalCache.gameIp = "";
                GlobalCache.gameCtrlPort = "";
                GlobalCache.gameRtspPort = "";
                GlobalCache.gameToken = "";
                GlobalCache.userName = "";
                GlobalCache.token = "";
                GlobalCache.loginInfo = "";
                GlobalCache.isQueuing = false;
                finish();
            }
            if (intent.getAction().equals("finish202")) {
                if (mTestSpeedLoadingDialogView != null) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
            }
            if (intent.getAction().equals("finish10003")) {
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                    mQueueDialogView.dismiss();
                }
                GlobalCache.isQueuing = false;
                mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
            }
            if (intent.getAction().equals("connect_fail")) {
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                    mQueueDialogView.dismiss();
                }
                GlobalCache.isQueuing = false;
                mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
            }
            if (intent.getAction().equals("show_queue")) {
                //加上排队
                if (!GlobalCache.isQueuing) {
                    Map<String, String> event = new HashMap<>();
                    event.put("btStartGameQueue", "开始游戏排队校验");
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventId("btStartGameQueue");
                    eventInfo.setEventDesc("开始游戏排队校验");
                    eventInfo.setEventBody(event);
                    dataSDK.onEvent(eventInfo);
                }
                GlobalCache.isQueuing = true;   //排队状态
                mBtnStartGame.setBackgroundResource(R.drawable.queue_game_btn_selector);
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                final String queuePosition = intent.getStringExtra("data");
                if (mQueueDialogView != null && mHazyLayout!=null &&  mHazyLayout.getVisibility() !=View.VISIBLE) {
                    mQueueDialogView.show();
                    if (mFloatWindowService != null) {
                        if (queuePosition.equals("0")) {
                            mFloatText = "即将进入";
                        } else {
                            mFloatText = "排第" + queuePosition + "位";
                        }
                        mFloatWindowService.setCenterText(mFloatText);
                    }
                    if (queuePosition.equals("0")) {
                        mQueueDialogView.setCenterText("您正在排队队列中，即将开启游戏");
                    } else {
                        mQueueDialogView.setCenterText("您正处在排队队列中，当前排在第" + queuePosition + "位");
                    }
                    mQueueDialogView.setRightButton("取消排队", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mConfirmCancelQueueDialogView != null) {
                                mConfirmCancelQueueDialogView.show();
                                String cancelMessage;
                                if (queuePosition.equals("0")) {
                                    cancelMessage = "您正处在排队队列中，即将开启游戏,是否退出排队？";
                                } else {
                                    cancelMessage = "您正处在排队队列中，当前排在第" + queuePosition + "位,是否退出排队？";
                                }
                                mConfirmCancelQueueDialogView.setTextAndLeftListener(cancelMessage, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mConfirmCancelQueueDialogView.dismiss();
                                        if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                                            mQueueDialogView.dismiss();
                                        }
                                        GlobalCache.isQueuing = false;
                                        FloatWindowService floatWindowService = mFloatWindowService;
                                        if (floatWindowService != null) {
                                            floatWindowService.removeFloatView();
                                        }

                                        mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                                        Intent serviceIntent = new Intent(ActivityHome.this, MyService.class);
                                        serviceIntent.putExtra("token", GlobalCache.token);
                                        serviceIntent.putExtra("name", GlobalCache.userName);
                                        serviceIntent.putExtra("cancel_queue", 1);
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            startForegroundService(serviceIntent);
                                        } else {
                                            startService(serviceIntent);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    mQueueDialogView.setLeftButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                Toast.makeText(ActivityHome.this, "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
                                startActivityForResult(intent, 9000);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 9000);
                            }
                        }
                    });
                    mQueueDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mQueueTimer != null) {
                                mQueueTimer.cancel();
                                mQueueTimer = null;
                            }
                            if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                                mQueueDialogView.dismiss();
                            }
                            FloatWindowService floatWindowService = mFloatWindowService;
                            if (floatWindowService != null)
                                floatWindowService.removeFloatView();
                        }
                    });
                    if (Utils.checkFloatPermission(ActivityHome.this)) {
                        mQueueDialogView.hideButtons();
                    } else {
                        mQueueDialogView.showButtons();
                    }
                }
            }
            if (intent.getAction().equals("update_progress")) {
                Log.e("test", "activityHome update_progress");
                mTotalRequest = 0;
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                if (!GlobalCache.isQueuing) {
                    Log.e("test", "activityHome update_progress ActivityStartUp");
                    Intent intent1 = new Intent(ActivityHome.this, ActivityStartUp.class);
                    startActivity(intent1);
                }
            }
            if (intent.getAction().equals("start_up_success")) {
                Log.e("test", "activityHome start_up_success");
                if (mConfirmChangeOpDialogView != null && mConfirmChangeOpDialogView.isShowing()) {
                    mConfirmChangeOpDialogView.dismiss();
                }
                if (GlobalCache.isQueuing) {
                    Utils.playNotificationVibrate(getApplicationContext());
                    if (mFloatWindowService != null) {
                        mFloatText = "已排到";
                        mFloatWindowService.setCenterText("已排到");
                    }
                    GlobalCache.gameIp = intent.getStringExtra("ip");
                    GlobalCache.gameRtspPort = intent.getStringExtra("rtspPort");
                    GlobalCache.gameCtrlPort = intent.getStringExtra("ctrlPort");
                    GlobalCache.gameToken = intent.getStringExtra("token");
                    initQueueTimer();
                } else {
                    GlobalCache.gameIp = intent.getStringExtra("ip");
                    GlobalCache.gameRtspPort = intent.getStringExtra("rtspPort");
                    GlobalCache.gameCtrlPort = intent.getStringExtra("ctrlPort");
                    GlobalCache.gameToken = intent.getStringExtra("token");
                    if(GlobalCache.mIsInGame != 1){
                        Intent intent1 = new Intent(ActivityHome.this, ActivityStartUp.class);
                        startActivity(intent1);
                    }
                    if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                        mTestSpeedLoadingDialogView.dismiss();
                    }
                }
            }
            if (intent.getAction().equals("wechat_failed")) {
                if (mRechargeDialogView != null) {
                    if (GlobalCache.mIsInGame != 2) {
                        mRechargeDialogView.show();
                        mRechargeDialogView.setOrderDetails(mSubOrderId, "微信", "订单支付失败");
                    }
                }
            }
            if (intent.getAction().equals("wechat_success")) {
                if (mRechargeDialogView != null) {
                    if (GlobalCache.mIsInGame != 2) {
                        mRechargeDialogView.show();
                        mRechargeDialogView.setOrderDetails(mSubOrderId, "微信", "订单支付成功");
                    }
                }
                PayInfo payInfo = new PayInfo();
                payInfo.setCurrency("CNY");
                payInfo.setMoney(mTotal);
                payInfo.setGameTradeNo(mSubOrderId);
                dataSDK.onPayFinish(payInfo);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getProductList();
                    }
                }, 1000);
            }
            if (intent.getAction().equals("start_time_for_disconnect")) {
                Log.e("test", "intent.getAction().equals(\"start_time_for_disconnect\")");
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                    mQueueDialogView.dismiss();
                }
                if (mNetworkFailureDialogView != null) {
                    if (GlobalCache.mIsInGame != 1) {
                        mNetworkFailureDialogView.show();
                        mNetworkFailureDialogView.setMessageAndLeftClick("无法连接网络，请检查网络设置！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mNetworkFailureDialogView.dismiss();
                                GlobalCache.isQueuing = false;
                                mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                            }
                        });
                    }
                }
            }
            if (intent.getAction().equals("finish_time_for_disconnect")) {
                if (mNetworkFailureDialogView != null) {
                    mNetworkFailureDialogView.dismiss();
                }
            }
            if (intent.getAction().equals("show_confirm_dialog")) {
                if (mConfirmCancelQueueDialogView != null) {
                    mConfirmCancelQueueDialogView.show();
                    String cancelMessage = "您正处在排队队列中，是否退出排队？";
                    mConfirmCancelQueueDialogView.setTextAndLeftListener(cancelMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmCancelQueueDialogView.dismiss();
                            if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                                mQueueDialogView.dismiss();
                            }
                            GlobalCache.isQueuing = false;
                            FloatWindowService floatWindowService = mFloatWindowService;
                            if (floatWindowService != null) {
                                floatWindowService.removeFloatView();
                            }
                            mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                            Intent serviceIntent = new Intent(ActivityHome.this, MyService.class);
                            serviceIntent.putExtra("token", GlobalCache.token);
                            serviceIntent.putExtra("name", GlobalCache.userName);
                            serviceIntent.putExtra("cancel_queue", 1);
                            if (Build.VERSION.SDK_INT >= 26) {
                                startForegroundService(serviceIntent);
                            } else {
                                startService(serviceIntent);
                            }
                        }
                    });
                }
            }
            if (intent.getAction().equals("finish10033")) {
                if (mCommonDialogView != null) {
                    mCommonDialogView.show();
                    mCommonDialogView.showMessage(getString(R.string.relogin_text));
                }
            }
            if (intent.getAction().equals("jx3c_10032")) {
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.show();
                    mTestSpeedLoadingDialogView.setCenterText(true, "云服务请求中...");
                }
                // retry the request a limited number of times before giving up
                if (mTotalRequest < 7) {
                    mHandler.sendEmptyMessageDelayed(100002, 3000);
                    mTotalRequest++;
                } else {
                    if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                        mTestSpeedLoadingDialogView.dismiss();
                    }
                    Toast.makeText(ActivityHome.this, "游戏启动失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Holds the activity weakly so pending messages do not leak it.
    public static class HomeHandler extends Handler {

        private WeakReference<ActivityHome> activityRef;

        public HomeHandler(ActivityHome activity) {
            activityRef = new WeakReference<ActivityHome>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityHome activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
