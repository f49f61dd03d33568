package com.fenredor.cloudgame.jx3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenredor.cloudgame.jx3.model.ServerInfo;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen holding the start-game checks, the menu panels and a draggable float ball that snaps
 * to the top or bottom edge and auto-hides.
 */
public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    long downTime;
    long upTime;
    private float downX;
    private float downY;

    private RelativeLayout mTopLayout;
    private RelativeLayout mHazyLayout;

    private LinearLayout mNoticeLayout;
    private ImageButton  mBtnStartGame;

    private Button    mBtnHomeSetting;
    private Button    mBtnUserCenter;
    private Button    mBtnLog;
    private Button    mBtnGameServerSetting;
    private Button    mBtnTongbaoChild;

    public ImageView mIvChargeArrow;
    public ImageView mIvLogArrow;
    public ImageView mIvPersonArrow;

    private LinearLayout mArrowLayout;
    private LinearLayout mHomeInfoLayout;
    private LinearLayout mLoginRuleLayout1;
    private LinearLayout mLoginRuleLayout2;
    private LinearLayout mLogLayout;
    private LinearLayout mNewRechargeLayout;
    private LinearLayout mTongbaoChildLayout;
    private LinearLayout mUserCenterFullLayout;

    private RealNameAuthDialog  mCommonDialogView;
    private QueueDialog         mQueueDialogView;
    private ServerNoticeDialog  mServerNoticeDialogView;
    private LoadingDialog       mTestSpeedLoadingDialogView;

    private CheckBox  mCk1;
    private TextView  mTvGameServerName;

    private ServerInfo  mSelectGameServerModel;
    private PrefConfig prefConfig;

    private Handler mHandler = new HomeHandler(this);

    private List<GatewayInfo> mGatewayList = new ArrayList<>();

    private LinearLayout mGameServerListLayout;
    private LinearLayout mFloatBallLayout;
    private PopupWindow  mPopupWindow;
    /**
     * Which edge the float ball last snapped to: 0 for the top half, 1 for the bottom half.
     * floatRunnable reads it to pick the matching hide animation.
     */
    private int          mShowUpOrDown     = 0;
    float                downViewY         = 0;
    /**
     * Posted 3300 ms after the ball is set up, released or its popup closes. Touching the ball or
     * opening the popup cancels it, so the ball never hides mid-interaction.
     */
    private Runnable     floatRunnable     = new Runnable() {
        @Override
        public void run() {
            if (mShowUpOrDown == 0) {
                hideUpFloatImage();
            } else if (mShowUpOrDown == 1) {
                hideDownFloatImage();
            }
        }
    };
    private long lastClickTime = 0L;

    private void setFloatBallMoveListener(){
        // Real metrics include the system bars, so the drag limits cover the full physical screen.
        // They are read once, so a later rotation keeps the old size.
        WindowManager  wm = (WindowManager) getApplicationContext().getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        final int screenWidth  = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        mFloatBallLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Stop a pending hide so the ball does not animate away while the finger
                        // is on it.
                        mHandler.removeCallbacks(floatRunnable);
                        downTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        downViewY = mFloatBallLayout.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // event.getX/getY are relative to the view, and the view follows the
                        // finger. So the distance from the down point gives the step since the
                        // last move, not the whole drag.
                        float diffX = event.getX() - downX;
                        float diffY = event.getY() - downY;

                        float viewX = mFloatBallLayout.getX();
                        float viewY = mFloatBallLayout.getY();

                        int viewWidth = mFloatBallLayout.getWidth();
                        int viewHeight = mFloatBallLayout.getHeight();

                        // Keep the ball at least 300 px from both side edges. On a 1920 px wide
                        // screen with a 100 px ball, x stays within 300..1520.
                        if (viewX + viewWidth + diffX > screenWidth - 300) {
                            mFloatBallLayout.setX(screenWidth - 300 - viewWidth);
                        }else if (viewX + diffX <= 300) {
                            mFloatBallLayout.setX(300);
                        } else {
                            mFloatBallLayout.setX(viewX + diffX);
                        }
                        // Vertically the ball may reach either edge: y stays within
                        // 0..screenHeight - viewHeight.
                        if (viewY + viewHeight + diffY > screenHeight) {
                            mFloatBallLayout.setY(screenHeight - viewHeight);
                        }else if (viewY + diffY <= 0) {
                            mFloatBallLayout.setY(0);
                        } else {
                            mFloatBallLayout.setY(viewY + diffY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        float upX = event.getX();
                        float upY = event.getY();
                        int halfScreenHeight = screenHeight/2;

                        // Snap to whichever half the ball is in. mShowUpOrDown must match, or
                        // floatRunnable hides it toward the wrong edge.
                        if (mFloatBallLayout.getY() > halfScreenHeight) {
                            moveToDownFloatImage(mFloatBallLayout.getY(),screenHeight - mFloatBallLayout.getHeight());
                            mShowUpOrDown = 1;
                        } else {
                            moveToUpFloatImage(mFloatBallLayout.getY());
                            mShowUpOrDown = 0;
                        }
                        mHandler.postDelayed(floatRunnable, 3300);
                        // a short tap without horizontal drag counts as a click
                        if (upTime - downTime < 200 && Math.abs(upX - downX) < 10) {
                            v.performClick();
                            // Returning false after performClick leaves the up event unconsumed,
                            // while every other case returns true.
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        mHandler.postDelayed(floatRunnable, 3300);
        mFloatBallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The popup is placed so its right side stays 20 px clear of the screen edge.
                    // If the converted 320 is 960 and the screen is 1920 px wide, the limit is
                    // 940. A ball at x 1000 opens the popup at 940, and a ball at x 500 opens it
                    // at 500.
                    if(mFloatBallLayout.getX() < screenWidth - Utils.dip2px(ActivityHome.this, 320) - 20) {
                        ShowPopWindow((int) mFloatBallLayout.getX(), Utils.dip2px(ActivityHome.this, 50));
                    }else{
                        ShowPopWindow(screenWidth - Utils.dip2px(ActivityHome.this, 320) - 20, Utils.dip2px(ActivityHome.this, 50));
                    }
                mHandler.removeCallbacks(floatRunnable);
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Remove before posting so repeated dismissals never queue two hides.
                mHandler.removeCallbacks(floatRunnable);
                mHandler.postDelayed(floatRunnable, 3300);
            }
        });
    }

    /**
     * Restores the main home view and hides the dimmed top overlay that the panel views show.
     */
    private void showHomeInfoLayout() {
        mTopLayout.setVisibility(View.GONE);
        mHazyLayout.setVisibility(View.GONE);
        mBtnStartGame.setVisibility(View.VISIBLE);
        mHomeInfoLayout.setVisibility(View.VISIBLE);
        mLoginRuleLayout1.setVisibility(View.VISIBLE);
        mLoginRuleLayout2.setVisibility(View.VISIBLE);
        mBtnUserCenter.setVisibility(View.VISIBLE);
        mBtnHomeSetting.setVisibility(View.VISIBLE);
        mBtnLog.setVisibility(View.VISIBLE);
    }

    /**
     * Each panel view first clears button selection, child panels, arrows and home info, then
     * shows only its own pieces, so switching panels never leaves two open.
     */
    private void showPersonLayout() {
        refreshAllMenuBtn();
        hideAllChildLayout();
        hideAllArrow();
        hideHomeInfoLayout();
        mTopLayout.setVisibility(View.VISIBLE);
        mHazyLayout.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        mIvPersonArrow.setVisibility(View.VISIBLE);
        mUserCenterFullLayout.setVisibility(View.VISIBLE);
        mBtnUserCenter.setSelected(true);
    }


    private void showChargeLayout() {
        refreshAllMenuBtn();
        hideAllChildLayout();
        hideAllArrow();
        hideHomeInfoLayout();
        mTopLayout.setVisibility(View.VISIBLE);
        mHazyLayout.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        mIvChargeArrow.setVisibility(View.VISIBLE);
        mNewRechargeLayout.setVisibility(View.VISIBLE);
        hideAllRechargeChildLayout();
        showTongbaoChildLayout();
    }

    private void showLogLayout() {
        refreshAllMenuBtn();
        hideAllChildLayout();
        hideAllArrow();
        hideHomeInfoLayout();
        mTopLayout.setVisibility(View.VISIBLE);
        mHazyLayout.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        mIvLogArrow.setVisibility(View.VISIBLE);
        mLogLayout.setVisibility(View.VISIBLE);
        mBtnLog.setSelected(true);
    }

    private void showTongbaoChildLayout() {
        mBtnTongbaoChild.setSelected(true);
        mTongbaoChildLayout.setVisibility(View.VISIBLE);
        // Gateway data and products are only fetched while the gateway list is empty. The product
        // request is sent 500 ms after the gateway request and is not chained to its result.
        if (mGatewayList.size() <= 0) {
            getJx3GatewayInfo();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTongbaoProductList();
                }
            }, 500);
        }
    }

    private void showNoticeLayout(){
        // Slides the notice down from 1000 px above its laid-out position into place over 300 ms.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mNoticeLayout,"translationY",-1000,0);
        translationX.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX);
        set.setDuration(300);
        set.start();
    }

    /**
     * The checks run in a fixed order, and each failure returns: double tap, network, login token,
     * queue, anti-addiction state, graphics quality, then the 4-second throttle. A failed earlier
     * check does not start the throttle.
     */
    private void startGame() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        boolean isOk = NetUtils.isNetConnected(ActivityHome.this);
        if (!isOk) {
            Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
            return;
        }
        if (GlobalCache.token == null || GlobalCache.token.length() <= 0) {
            Toast.makeText(ActivityHome.this, "连接已断开，请退出重新登录！", Toast.LENGTH_LONG).show();
            return;
        }
        if (GlobalCache.isQueuing == true) {
            if (mQueueDialogView != null && !mQueueDialogView.isShowing()) {
                mQueueDialogView.show();
            }
            return;
        }
        // State "0" sends the user to identity verification. State "1" is a minor account and can
        // only be shown a message.
        if (GlobalCache.realNameState.equals("0")) {
            if (mCommonDialogView != null && !mCommonDialogView.isShowing()) {
                mCommonDialogView.show();
                mCommonDialogView.showMode1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommonDialogView.dismiss();
                        String backFromId = "https://passport.example/anti-addiction";
                        loginXoyoAuth(backFromId);
                    }
                });
            }
            return;
        }else if(GlobalCache.realNameState.equals("1")) {
            if (mCommonDialogView != null && !mCommonDialogView.isShowing()) {
                mCommonDialogView.show();
                mCommonDialogView.showMessage("抱歉，当前账号为未成年账号，无法使用云游戏服务。");
            }
            return;
        }
        else if (GlobalCache.picture == 7){
            if (mServerNoticeDialogView != null && !mServerNoticeDialogView.isShowing()) {
                mServerNoticeDialogView.show();
                mServerNoticeDialogView.setNoticeText("探索画质暂未开放，请选择尊享画质。");
            }
            return;
        } else {
            // lastClickTime is updated before the agreement and server checks. A rejected attempt
            // past this point still blocks retries for 4 seconds.
            long time = System.currentTimeMillis();
            if (time - lastClickTime < 4000) {
                return;
            }
            lastClickTime = time;
            if (mCk1.isChecked()) {
                String serverMasterName = mTvGameServerName.getText().toString();
                // An empty or missing server id, or a server with status 4, opens the settings
                // panel on the server list and reloads it instead of starting.
                if(mSelectGameServerModel == null || mSelectGameServerModel.getServerCode() == null || mSelectGameServerModel.getServerCode().length() <= 0){
                    Toast.makeText(ActivityHome.this, "请先选择游戏服务器！", Toast.LENGTH_LONG).show();
                    showSettingLayout();
                    hideAllSettingChildLayout();
                    mBtnGameServerSetting.setSelected(true);
                    mGameServerListLayout.setVisibility(View.VISIBLE);
                    getGameServerInfoList();
                    return;
                } else {
                    if(mSelectGameServerModel != null && mSelectGameServerModel.getStatus() == 4)
                    {
                        Toast.makeText(ActivityHome.this, "当前游戏大区正在维护，请重新选择！", Toast.LENGTH_LONG).show();
                        showSettingLayout();
                        hideAllSettingChildLayout();
                        mBtnGameServerSetting.setSelected(true);
                        mGameServerListLayout.setVisibility(View.VISIBLE);
                        getGameServerInfoList();
                        return;
                    }
                }
                mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                // The button stays disabled on the testSpeed path. The service path re-enables it
                // as soon as the service is started.
                mBtnStartGame.setEnabled(false);
                if (prefConfig.useServiceSpeedTest) {
                    if (mTestSpeedLoadingDialogView != null && !mTestSpeedLoadingDialogView.isShowing()) {
                        mTestSpeedLoadingDialogView.show();
                        mTestSpeedLoadingDialogView.setCenterText(true, "测速中...");
                    }
                    Intent intent = new Intent(this, MyService.class);
                    intent.putExtra("start_game", 1);
                    intent.putExtra("token", GlobalCache.token);
                    intent.putExtra("name", GlobalCache.userName);
                    // From Android O on, a background start must use startForegroundService, and
                    // the service then has to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    mBtnStartGame.setEnabled(true);
                }else{
                    testSpeed();
                }
            } else {
                Toast.makeText(ActivityHome.this, "请先同意所有协议内容！", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    private void showUpFloatImage(){
        Log.e("test","showUpFloatImage");
        // Slides the ball down from half its height above its position while fading from 0.5 to
        // full opacity over 300 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mFloatBallLayout,"translationY",-(mFloatBallLayout.getHeight()/2 ),0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mFloatBallLayout,"alpha",0.5f,1.0f);
        alpha.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY,alpha);
        set.setDuration(300);
        set.start();
    }

    private void showDownFloatImage(){
        // The real screen height is read on each call, so the bottom target uses the current
        // display size.
        WindowManager  wm = (WindowManager) getApplicationContext().getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;
        ObjectAnimator translationY = new ObjectAnimator();
        translationY = ObjectAnimator.ofFloat(mFloatBallLayout,"translationY",mFloatBallLayout.getY(),screenHeight - mFloatBallLayout.getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mFloatBallLayout,"alpha",0.5f,1.0f);
        alpha.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY,alpha);
        set.setDuration(300);
        set.start();
    }

}
