package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.obdetix.sdk.KSGameSdk;
import com.fenredor.cloudgame.jx3.adapter.FloatBannerNetStatusAdapter;
import com.fenredor.cloudgame.jx3.adapter.ServerGridAdapter;
import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.CommonDialog2;
import com.fenredor.cloudgame.jx3.ui.FeedbackDialog;
import com.fenredor.cloudgame.jx3.ui.HorizontalListView;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutPromptDialog;
import com.fenredor.cloudgame.jx3.ui.MySeekBar;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.utils.BrightnessTools;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import java.util.ArrayList;
import java.util.List;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private HorizontalListView mFloatHorizontalListView;
    private ServerGridAdapter mGameOperatorGridAdapter;
    private ImageButton mBtnStartGame;
    private ImageButton mBtnExit;
    private ImageButton mBtnActivateAccount;
    private List<Integer> mBigList;
    private FloatBannerNetStatusAdapter mNetStatusBigAdapter;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    public FloatWindowService mFloatWindowService;
    private MySeekBar mFloatSeekBar;
    private TextView mTvFloatCoin;
    private TextView mTvFloatUser;
    private TextView mTvFloatPic;
    private Button mBtnRecharge;
    private ImageButton mBtnFeedBack;
    private ImageButton mBtnAiService;
    private CheckBox mFloatCkLight;
    private QueueDialog mQueueDialogView;
    private CommonDialog2 mMissQueueDialogView;
    private FeedbackDialog mFeedBackDialogView;
    private CountDownTimer mQueueTimer;
    /**
     * -1 means no server is selected. Every queue exit path resets both this and the adapter's
     * selectedPosition to -1.
     */
    private int mSelectGameServerIndex = -1;
    private LogoutConfirmDialog mConfirmCancelQueueDialogView;
    private View mPopView;
    private ImageView mIvFloatNetTag;
    private TextView mTvLightTag;

    private PopupWindow mPopupWindow;
    private LogoutPromptDialog mConfirmLogoutDialogView;
    private RealNameAuthDialog mCommonDialogView;

    /**
     * This builds the account popup and wires its controls. It reads mBtnActivateAccount and
     * GlobalCache at call time, but the dialog fields only when a button is clicked.
     */
    private void initPopWindow() {

        mPopView = getLayoutInflater().inflate(R.layout.home_float_banner_layout, null);
        mPopupWindow = new PopupWindow(mPopView,
                Utils.dip2px(this, 320), Utils.dip2px(this, 205));
        mPopupWindow.setOutsideTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setFocusable(true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions. The width and height above are 320x205 dp converted to pixels.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mTvFloatUser = mPopView.findViewById(R.id.tv_float_user);
        mTvFloatCoin = mPopView.findViewById(R.id.tv_float_coin);
        mBtnExit = mPopView.findViewById(R.id.btn_exit);

        mBtnRecharge = mPopView.findViewById(R.id.btn_game_recharge);
        mBtnFeedBack = mPopView.findViewById(R.id.btn_game_feedback);
        mBtnAiService = mPopView.findViewById(R.id.btn_ai_service);
        mTvLightTag = mPopView.findViewById(R.id.tv_light_tag);


        // Long names are masked for display: over 6 chars keeps 3 at each end ("abcdefgh" ->
        // "abc***fgh"), 5 or 6 chars keeps 1 at each end ("abcde" -> "a***e"), and 4 or fewer are
        // shown as they are. An empty name shows empty; a null name throws here.
        if (GlobalCache.userName.length() > 6) {
            mTvFloatUser.setText(GlobalCache.userName.substring(0, 3) + "***" + GlobalCache.userName.substring(GlobalCache.userName.length() - 3));
        } else if (GlobalCache.userName.length() > 4) {
            mTvFloatUser.setText(GlobalCache.userName.substring(0, 1) + "***" + GlobalCache.userName.substring(GlobalCache.userName.length() - 1));
        } else {
            mTvFloatUser.setText(GlobalCache.userName);
        }
        // This reads the activate button's current state. If initPopWindow runs before that button
        // is assigned, the coin count is shown instead of the inactive label.
        if (mBtnActivateAccount != null && mBtnActivateAccount.getVisibility() == View.VISIBLE) {
            mTvFloatCoin.setText("未激活");

        } else {
            mTvFloatCoin.setText(GlobalCache.coinCount + "");
        }
        mTvFloatPic = mPopView.findViewById(R.id.tv_float_pic);
        // Only 2, 3 and 4 have their own labels. Every other value, including unset ones, is shown
        // as the automatic label.
        if (GlobalCache.encodeQuality == 2) {
            mTvFloatPic.setText("高清");
        } else if (GlobalCache.encodeQuality == 3) {
            mTvFloatPic.setText("超清");
        } else if (GlobalCache.encodeQuality == 4) {
            mTvFloatPic.setText("蓝光");
        } else {
            mTvFloatPic.setText("自动");
        }
        mFloatSeekBar = mPopView.findViewById(R.id.float_seekBar);
        mFloatCkLight = mPopView.findViewById(R.id.float_ck_light);
        mFloatHorizontalListView = mPopView.findViewById(R.id.float_banner_horizontalListView);
        mBigList = new ArrayList<Integer>();
        mNetStatusBigAdapter = new FloatBannerNetStatusAdapter(this, mBigList);
        mFloatHorizontalListView.setAdapter(mNetStatusBigAdapter);

        mFloatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GlobalCache.lightProgress = progress;
                BrightnessTools.setBrightness(ActivityHome.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // -1 marks a level not yet read. It is read from the system once and then reused from
        // GlobalCache every time the popup is built.
        if(GlobalCache.lightProgress==-1){
            GlobalCache.lightProgress= BrightnessTools.getScreenBrightness(ActivityHome.this);
            Log.e("test","GlobalCache.lightProgress = " +GlobalCache.lightProgress);
        }
        // The listener is registered above, so this call fires onProgressChanged when the value
        // differs from the bar's current one. That pushes the cached level through setBrightness.
        mFloatSeekBar.setProgress(GlobalCache.lightProgress);
        mFloatCkLight.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.e("test", "mFloatCkLight.setOnCheckedChangeListener isChecked = " + b);
                if(b){
                    if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
                        if (!Settings.System.canWrite(ActivityHome.this)) {
                            Toast.makeText(ActivityHome.this, "请给予系统设置权限，方可操作", Toast.LENGTH_SHORT).show();
                            // Unchecking from inside the listener calls onCheckedChanged again
                            // with false, and that call greys out the bar. The permission screen
                            // is then opened so the user can grant the setting.
                            mFloatCkLight.setChecked(false);
                            // 启动系统设置页面，请求权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须添加的
                            startActivity(intent);
                        }else{
                            // Auto brightness is stopped first so the level set from the bar is
                            // not overridden.
                            BrightnessTools.stopAutoBrightness(ActivityHome.this);
                            mFloatSeekBar.setTouch(true);
                            mTvLightTag.setTextColor(getResources().getColor(R.color.float_text_color3));
                            // The new progress drawable starts without bounds. Copying the old
                            // bounds keeps it drawn at the right size until the next layout pass.
                            Rect mRect=mFloatSeekBar.getProgressDrawable().getBounds();
                            mFloatSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.float_seekbar_style));
                            mFloatSeekBar.getProgressDrawable().setBounds(mRect);
                        }
                    }else{
                        BrightnessTools.stopAutoBrightness(ActivityHome.this);
                        mFloatSeekBar.setTouch(true);
                        mTvLightTag.setTextColor(getResources().getColor(R.color.float_text_color3));
                        Rect mRect=mFloatSeekBar.getProgressDrawable().getBounds();
                        mFloatSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.float_seekbar_style));
                        mFloatSeekBar.getProgressDrawable().setBounds(mRect);
                    }


                }else{
                    mFloatSeekBar.setTouch(false);
                    mTvLightTag.setTextColor(getResources().getColor(R.color.line_gray));
                    Rect mRect=mFloatSeekBar.getProgressDrawable().getBounds();
                    mFloatSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.float_gray_seekbar_style));
                    mFloatSeekBar.getProgressDrawable().setBounds(mRect);

                }

            }


        });

        if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
            if (!Settings.System.canWrite(ActivityHome.this)) {
                // setChecked(false) only calls the listener when the state actually changes. The
                // grey styling below is therefore applied by hand, so it also holds when the box
                // already starts unchecked.
                mFloatCkLight.setChecked(false);
                mFloatSeekBar.setTouch(false);
                mTvLightTag.setTextColor(getResources().getColor(R.color.line_gray));
                Rect mRect=mFloatSeekBar.getProgressDrawable().getBounds();
                mFloatSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.float_gray_seekbar_style));
                mFloatSeekBar.getProgressDrawable().setBounds(mRect);
            }
            else{
                // This calls the listener's checked branch, which stops auto brightness and
                // enables the bar. Below API 23 neither branch runs, and the box keeps the state
                // the layout gives it.
                mFloatCkLight.setChecked(true);
            }
        }

        mIvFloatNetTag = mPopView.findViewById(R.id.tv_float_net_tag);

        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap does nothing while the confirm dialog is missing or already showing. The
                // confirm action is registered again on each show.
                if (mConfirmLogoutDialogView != null && !mConfirmLogoutDialogView.isShowing()) {
                    mConfirmLogoutDialogView.show();
                    mConfirmLogoutDialogView.onLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Order: report the logout to analytics, flag loggingOut before
                            // stopping the service, log out of the SDK, then clear the
                            // credentials. Only after that does it go to login and finish, so this
                            // screen does not remain in the back stack.
                            dataSDK.onAccountLogout();
                            GlobalCache.mUserExit = true;
                            stopService(new Intent(ActivityHome.this, MyService.class));
                            KSGameSdk.getInstance().logout(ActivityHome.this);
                            mConfirmLogoutDialogView.dismiss();
                            GlobalCache.userName = "";
                            GlobalCache.token = "";
                            GlobalCache.realNameState = "";
                            Intent intent = new Intent(ActivityHome.this, ActivityLogin.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

            }
        });
        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed before the double-click check, so even a rejected fast tap
                // still closes it.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Accounts with authType "0" get the real-name dialog instead of the charge
                // layout. After logout authType is "", which is not "0". A null authType throws
                // here.
                if (GlobalCache.realNameState.equals("0")) {

                    if (mCommonDialogView != null) {
                        if (!mCommonDialogView.isShowing()) {
                            mCommonDialogView.show();
                            mCommonDialogView.showMode1(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mCommonDialogView.dismiss();
                                    loginXoyoAuth("https://account.example/anti-addiction");

                                }
                            });
                        }

                    }
                    return;
                }
                showChargeLayout();
            }
        });

        mBtnFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                if (mFeedBackDialogView != null) {
                    if (!mFeedBackDialogView.isShowing()) {
                        mFeedBackDialogView.show();
                    }
                }
            }
        });

        mBtnAiService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAIServiceUrl();
            }
        });

    }

    /**
     * This builds the timer only when none is running, so calling it again while queued does not
     * restart the countdown. The dismiss listener below is set on every call.
     */
    private void initQueueTimer() {
        if (mQueueTimer == null) {
            // This runs about 59 seconds with a tick every second. Each tick shows the remaining
            // whole seconds: a first tick near 59000 ms shows 59, and 58999 ms shows 58.
            mQueueTimer = new CountDownTimer(59000, 1000) {
                @Override
                public void onFinish() {
                    Log.e("test", "queue timer onFinish");
                    GlobalCache.isQueuing = false;
                    GlobalCache.gameIp = "";
                    GlobalCache.gameRtspPort = "";
                    GlobalCache.gameCtrlPort = "";
                    GlobalCache.gameToken = "";
                    mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                    refreshAllMenuBtn();
                    hideAllArrow();
                    hideAllChildLayout();
                    showHomeInfoLayout();
                    mGameOperatorGridAdapter.selectedPosition = -1;
                    mSelectGameServerIndex = -1;
                    mGameOperatorGridAdapter.notifyDataSetChanged();
                    // This dismissal also runs the dismiss listener and nulls mQueueTimer. The
                    // cancel below is then skipped.
                    mQueueDialogView.dismiss();
                    if (mQueueTimer != null) {
                        mQueueTimer.cancel();
                        mQueueTimer = null;
                    }
                    if (mFloatWindowService != null) {
                        mFloatWindowService.removeFloatView();
                    }

                    // The service gets the login token and name, not the game token, with
                    // close_game set to 1. From API 26 a service started in the background must be
                    // started as a foreground service.
                    Intent intent = new Intent(ActivityHome.this, MyService.class);
                    intent.putExtra("token", GlobalCache.token);
                    intent.putExtra("name", GlobalCache.userName);
                    intent.putExtra("close_game", 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    if (mMissQueueDialogView != null) {
                        mMissQueueDialogView.show();
                        mMissQueueDialogView.setLeftClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshAllMenuBtn();
                                hideAllArrow();
                                hideAllChildLayout();
                                showHomeInfoLayout();
                                mGameOperatorGridAdapter.selectedPosition = -1;
                                mSelectGameServerIndex = -1;
                                mGameOperatorGridAdapter.notifyDataSetChanged();
                                // Confirming the missed-queue dialog resets the selection and
                                // calls startGame again.
                                startGame();
                                mMissQueueDialogView.dismiss();
                            }
                        });
                        // Any open confirm-cancel dialog is closed, because the queue it refers to
                        // no longer exists.
                        if (mConfirmCancelQueueDialogView != null && mConfirmCancelQueueDialogView.isShowing()) {
                            mConfirmCancelQueueDialogView.dismiss();
                        }
                    }
                }

                @Override
                public void onTick(long componentCount) {
                    // A dialog shown on a finishing activity fails to attach a window, so ticks
                    // after finish() are ignored.
                    if (isFinishing()) {
                        return;
                    }
                    int i = (int) (componentCount / 1000);
                    if (mQueueDialogView != null) {
                        // show() and both button listeners are reapplied on every tick. Only the
                        // countdown text changes.
                        mQueueDialogView.show();

                        mQueueDialogView.setCenterTextOnly("已排到您的位置，请尽快进入游戏,\n      " + i + "秒后将自动退出队列。");
                        mQueueDialogView.setLeftButton("进入游戏", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The game intent must be built from the connection fields before
                                // they are cleared below. Otherwise Game would receive empty
                                // values.
                                Intent intent = new Intent(ActivityHome.this, Game.class);
                                intent.putExtra("ip", GlobalCache.gameIp);
                                intent.putExtra("rtspPort", GlobalCache.gameRtspPort);
                                intent.putExtra("ctrlPort", GlobalCache.gameCtrlPort);
                                intent.putExtra("token", GlobalCache.gameToken);
                                startActivity(intent);
                                mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                                // Dismissing runs the dismiss listener, which already cancels and
                                // nulls the timer. The null check below tolerates that.
                                mQueueDialogView.dismiss();

                                if (mFloatWindowService != null) {
                                    mFloatWindowService.removeFloatView();
                                }
                                GlobalCache.isQueuing = false;
                                GlobalCache.gameIp = "";
                                GlobalCache.gameRtspPort = "";
                                GlobalCache.gameCtrlPort = "";
                                GlobalCache.gameToken = "";
                                if (mQueueTimer != null) {
                                    mQueueTimer.cancel();
                                    mQueueTimer = null;
                                }
                                refreshAllMenuBtn();
                                hideAllArrow();
                                hideAllChildLayout();
                                showHomeInfoLayout();
                                mGameOperatorGridAdapter.selectedPosition = -1;
                                mSelectGameServerIndex = -1;
                                mGameOperatorGridAdapter.notifyDataSetChanged();
                            }
                        });
                        mQueueDialogView.setRightButton("退出队列", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                GlobalCache.isQueuing = false;
                                GlobalCache.gameIp = "";
                                GlobalCache.gameRtspPort = "";
                                GlobalCache.gameCtrlPort = "";
                                GlobalCache.gameToken = "";
                                mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);
                                mQueueDialogView.dismiss();
                                if (mFloatWindowService != null) {
                                    mFloatWindowService.removeFloatView();
                                }
                                if (mQueueTimer != null) {
                                    mQueueTimer.cancel();
                                    mQueueTimer = null;
                                }

                                // This is the same close_game notice that onFinish sends, here for
                                // a user who leaves the queue on purpose.
                                Intent intent = new Intent(ActivityHome.this, MyService.class);
                                intent.putExtra("token", GlobalCache.token);
                                intent.putExtra("name", GlobalCache.userName);
                                intent.putExtra("close_game", 1);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(intent);
                                } else {
                                    startService(intent);
                                }
                                refreshAllMenuBtn();
                                hideAllArrow();
                                hideAllChildLayout();
                                showHomeInfoLayout();
                                mGameOperatorGridAdapter.selectedPosition = -1;
                                mSelectGameServerIndex = -1;
                                mGameOperatorGridAdapter.notifyDataSetChanged();
                            }
                        });
                        if (mConfirmCancelQueueDialogView != null && mConfirmCancelQueueDialogView.isShowing()) {
                            mConfirmCancelQueueDialogView.dismiss();
                        }
                    }
                }
            }.start();

        }
        if (mQueueDialogView != null) {
            // Any dismissal of the queue dialog ends the local queue state: it stops the timer,
            // clears inQueue, removes the float view and resets the start button. It does not
            // clear the game connection fields.
            mQueueDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mQueueTimer != null) {
                        mQueueTimer.cancel();
                        mQueueTimer = null;
                    }
                    // Inside onDismiss the dialog is normally no longer showing, so this guard
                    // keeps the dismiss from running twice.
                    if (mQueueDialogView != null && mQueueDialogView.isShowing()) {
                        mQueueDialogView.dismiss();
                    }
                    GlobalCache.isQueuing = false;
                    if (mFloatWindowService != null) {
                        mFloatWindowService.removeFloatView();
                    }
                    mBtnStartGame.setBackgroundResource(R.drawable.start_game_btn_selector);

                }
            });
        }
    }
}
