package com.fenredor.cloudgame.jx3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import com.fenredor.cloudgame.jx3.adapter.FloatNetStatusAdapter;
import com.fenredor.cloudgame.jx3.model.RegionInfo;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.HorizontalListView;
import com.fenredor.cloudgame.jx3.ui.TestSpeedDialog;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.utils.AuthResult;
import com.fenredor.cloudgame.jx3.utils.PayResult;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {

    private Handler mHandler = new HomeHandler(this);

    private ImageButton mBtnStartGame;

    private RelativeLayout mNewBaseSettingLayout;
    private LinearLayout mHomeInfoLayout;
    private LoadingDialog mTestSpeedLoadingDialogView;
    private TestSpeedDialog mTestSpeedDialogView;
    private RechargeProductDialog mRechargeDialogView;
    private LinearLayout mLoginRuleLayout1;
    private LinearLayout mLoginRuleLayout2;

    private Button mBtnYunDianChild;
    private Button mBtnTongbaoChild;

    private LinearLayout mYundianChildLayout;
    private LinearLayout mTongbaoChildLayout;
    private LinearLayout mFloatBallLayout;
    private HorizontalListView mHorizontalListView;
    private List<Integer> mSmallList;
    private FloatNetStatusAdapter mNetStatusSmallAdapter;
    private Button mBtnBaseSetting;
    private Spinner mBitrateSp;
    private Spinner mPicSp;
    private Spinner mHSp;
    private CheckBox mFullScreenCk;


    private String mTestId = "";
    private String mBitrateConfig = "";
    private String mMaxDelay = "";
    private String mMaxNetSpeed = "";

    private PrefConfig prefConfig;

    private List<RegionInfo> mTelComRegionList = new ArrayList<>();
    private List<RegionInfo> mMobilRegionList = new ArrayList<>();
    private List<RegionInfo> mUniconRegionList = new ArrayList<>();

    IWhaleSDK dataSDK = WhaleSDK.instance();

    private String mSubOrderId = "";
    private int mTotal = 0;

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.e("test", "R.string.pay_success" + resultInfo);
                    Toast.makeText(ActivityHome.this, "支付成功！", Toast.LENGTH_LONG).show();

                    if (mRechargeDialogView != null) {
                        mRechargeDialogView.show();
                        mRechargeDialogView.setOrderDetails(mSubOrderId, "支付宝", "订单支付成功");
                    }
                    PayInfo payInfo = new PayInfo();
                    payInfo.setCurrency("CNY");
                    payInfo.setMoney(mTotal);
                    payInfo.setGameTradeNo(mSubOrderId);
                    // mTotal and mSubOrderId must be set for this order before the pay result
                    // message arrives, since both are reported here.
                    dataSDK.onPayFinish(payInfo);

                    // The product list refresh runs one second later on the same handler, after
                    // the success dialog is shown.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getProductList();
                        }
                    }, 1000);
                } else {
                    Log.e("test", "R.string.pay_failed + " + resultInfo);
                    // 判断resultStatus 为非9000则代表支付失败
                    Toast.makeText(ActivityHome.this, "支付失败！", Toast.LENGTH_LONG).show();
                    if (mRechargeDialogView != null) {
                        mRechargeDialogView.show();
                        mRechargeDialogView.setOrderDetails(mSubOrderId, "支付宝", "订单支付失败");
                    }
                }
                break;
            }

            case 2: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    Log.e("test",
                            "R.string.auth_success");
                } else {
                    // 判断resultStatus 为非“9000”则代表失败
                    Log.e("test", "R.string.auth_failed");
                }
                break;
            }
            case 100001: {//测速结果
                String bandWidth = (String) msg.obj;
                Log.e("test", "bandWidth = " + bandWidth);
                // The raw result is kept globally before parsing, so it is kept even if parsing
                // then throws.
                GlobalCache.testResult = bandWidth;
                String[] temp = bandWidth.split(",");

                String[] bitrateConfigs = mBitrateConfig.split("\\|");

                updataTestSpeedResult(mTestId, bandWidth);

                // 测速结果分析
                int maxSpeed = (int) ((Integer.parseInt(temp[0]) * 8) / 1024);
                int delay = Integer.parseInt(temp[1]);

                int bitrate = Integer.parseInt(temp[0]) * 8;

                for (int i = 0; i < bitrateConfigs.length; i++) {
                    if (i > 0) {
                        // Entries are "threshold,value" pairs separated by "|". An entry's value
                        // applies when maxSpeed is at least its threshold and below the next
                        // entry's threshold. With "10,500|20,1000" and maxSpeed 15, bitrate
                        // becomes 500 * 8 = 4000.
                        if (maxSpeed >= Integer.parseInt(bitrateConfigs[i - 1].split(",")[0]) && maxSpeed < Integer.parseInt(bitrateConfigs[i].split(",")[0])) {
                            bitrate = Integer.parseInt(bitrateConfigs[i - 1].split(",")[1].trim()) * 8;
                        }
                    }
                    // The last entry has no upper bound, so any speed at or above its threshold
                    // takes its value. With the config above, maxSpeed 25 gives 1000 * 8 = 8000.
                    // Below the first threshold, bitrate keeps the raw first field times 8.
                    if (i == bitrateConfigs.length - 1) {
                        if (maxSpeed >= Integer.parseInt(bitrateConfigs[i].split(",")[0])) {
                            bitrate = Integer.parseInt(bitrateConfigs[i].split(",")[1].trim()) * 8;
                        }
                    }
                }

                // mMaxDelay and mMaxNetSpeed must already hold integer text when a result arrives,
                // or parseInt throws. A delay of -1 always counts as failure, whatever the speed.
                if ((delay != -1 && delay <= Integer.parseInt(mMaxDelay) && maxSpeed >= Integer.parseInt(mMaxNetSpeed))) {

                    // The 16000 cap applies only on the passing path, just before the value is
                    // stored.
                    if (bitrate > 16000) {
                        bitrate = 16000;
                    }
                    // The bitrate is stored before the service starts. apply() writes to disk
                    // later, but in-process readers see the new value at once.
                    PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
                            .edit()
                            .putString("seekbar_bitrate_kbps2",
                                    "" + bitrate)
                            .apply();

                    Intent intent = new Intent(ActivityHome.this, MyService.class);
                    intent.putExtra("start_game", 1);
                    intent.putExtra("token", GlobalCache.token);
                    intent.putExtra("name", GlobalCache.userName);
                    Log.e("test", "bitrate = " + bitrate);
                    // From Android O a service started this way must call startForeground soon
                    // after, or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ActivityHome.this.startForegroundService(intent);
                    } else {
                        ActivityHome.this.startService(intent);
                    }
                } else {

                    // EventInfo
                    Map<String, String> eventBody = new HashMap<>();
                    String failInfo = "测速未达标";
                    eventBody.put("btSpeedSlow", failInfo);

                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventId("btSpeedSlow");
                    eventInfo.setEventDesc(failInfo);
                    eventInfo.setEventBody(eventBody);

                    dataSDK.onEvent(eventInfo);

                    // The loading dialog is closed first so the result dialog is not stacked under
                    // it.
                    if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                        mTestSpeedLoadingDialogView.dismiss();
                    }
                    // Showing a dialog for a finishing activity can throw, so it is skipped then.
                    if (mTestSpeedDialogView != null && !mTestSpeedDialogView.isShowing() && !isFinishing()) {
                        mTestSpeedDialogView.show();

                        mTestSpeedDialogView.showResult(Integer.parseInt(mMaxNetSpeed), Integer.parseInt(mMaxDelay), maxSpeed, delay, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mTestSpeedDialogView.dismiss();
                                // The start button is disabled before the retest, so it cannot be
                                // pressed while the new test is pending.
                                mBtnStartGame.setEnabled(false);
                                testSpeed();
                            }
                        });
                    }
                }
                break;
            }
            // This path starts the service with the same extras as a passing speed test, but with
            // no speed check and no bitrate write.
            case 100002: //直接开始游戏
                Intent intent = new Intent(ActivityHome.this, MyService.class);
                intent.putExtra("start_game", 1);
                intent.putExtra("token", GlobalCache.token);
                intent.putExtra("name", GlobalCache.userName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActivityHome.this.startForegroundService(intent);
                } else {
                    ActivityHome.this.startService(intent);
                }
                break;
        }
    }


    private void initBaseSettingLayout() {
        prefConfig = PrefConfig.readPreferences(this);

        mNewBaseSettingLayout.setVisibility(View.VISIBLE);
        mBtnBaseSetting.setSelected(true);

        mBitrateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // position indexes fps_values directly, so fps_names and fps_values must have the
                // same length and order.
                String value = getResources().getStringArray(
                        R.array.fps_values)[position];
                PreferenceManager.getDefaultSharedPreferences(ActivityHome.this.getApplicationContext()).edit()
                        .putString("list_fps", value)
                        .apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<CharSequence> bitrateAdapter = ArrayAdapter
                .createFromResource(this, R.array.fps_names, R.layout.my_spinner_item);

        bitrateAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        mBitrateSp.setAdapter(bitrateAdapter);

        String[] fps_values = getResources().getStringArray(
                R.array.fps_values);

        // If several values match, the last one wins. If none match, the spinner keeps its default
        // position. The listener is attached first, so this selection can reach onItemSelected and
        // write the same value back.
        for (int i = 0; i < fps_values.length; i++) {
            if (prefConfig.fps == Integer.parseInt(fps_values[i])) {
                mBitrateSp.setSelection(i);
            }
        }

        mPicSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // resolution_names and resolution_values must line up index for index.
                String value = getResources().getStringArray(
                        R.array.resolution_values)[position];
                PreferenceManager.getDefaultSharedPreferences(ActivityHome.this.getApplicationContext()).edit()
                        .putString("new_list_resolution", value)
                        .apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<CharSequence> resolutionAdapter = ArrayAdapter
                .createFromResource(this,
                        R.array.resolution_names, R.layout.my_spinner_item);

        resolutionAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        mPicSp.setAdapter(resolutionAdapter);

        String[] resolution_values = getResources().getStringArray(R.array.resolution_values);

        for (int i = 0; i < resolution_values.length; i++) {
            if (prefConfig.resolution.equals(resolution_values[i])) {
                mPicSp.setSelection(i);
            }
        }

        mHSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // video_format_names2 and video_format_values must line up index for index.
                // Position 1 is treated as h265 below.
                String value = getResources().getStringArray(
                        R.array.video_format_values)[position];
                PreferenceManager.getDefaultSharedPreferences(ActivityHome.this.getApplicationContext()).edit()
                        .putString("video_format", value)
                        .apply();

                if (!GlobalCache.mIsSupportH265) {
                    if (position == 1) { //h265
                        Toast.makeText(ActivityHome.this, "抱歉该设备不支持h265", Toast.LENGTH_LONG).show();
                        // Calling setSelection re-enters this listener, which then stores the
                        // value at index 2 in place of h265.
                        mHSp.setSelection(2);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<CharSequence> videoFormatAdapter = ArrayAdapter
                .createFromResource(this, R.array.video_format_names2, R.layout.my_spinner_item);

        videoFormatAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        mHSp.setAdapter(videoFormatAdapter);

        String[] video_format_values = getResources().getStringArray(R.array.video_format_values);

        // When nothing is stored, "auto" is matched against the value list.
        String value = PreferenceManager.getDefaultSharedPreferences(this).getString("video_format", "auto");

        for (int i = 0; i < video_format_values.length; i++) {
            if (value.equals(getResources().getStringArray(R.array.video_format_values)[i])) {
                mHSp.setSelection(i);
            }
        }

        // This runs after the restore loop, so a stored h265 choice is overridden on devices
        // without support.
        if (!GlobalCache.mIsSupportH265) {
            mHSp.setSelection(2);
        }

        // The checkbox shows the inverse of the stored full-screen flag. It is set before the
        // listener is attached, so this initial state writes nothing and does not call
        // getDevicesData.
        if (prefConfig.fullScreen) {
            mFullScreenCk.setChecked(false);
        } else {
            mFullScreenCk.setChecked(true);
        }

        mFullScreenCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                // Checked stores is_full_screen_key as false, matching the inverted display above.
                if (checked) {
                    PreferenceManager.getDefaultSharedPreferences(ActivityHome.this.getApplicationContext()).edit()
                            .putBoolean("is_full_screen_key", false)
                            .apply();

                    getDevicesData(false);
                } else {
                    PreferenceManager.getDefaultSharedPreferences(ActivityHome.this.getApplicationContext()).edit()
                            .putBoolean("is_full_screen_key", true)
                            .apply();

                    getDevicesData(true);
                }
            }
        });
    }





    private LinearLayout mNoticeLayout;

    private LinearLayout mUserCenterFullLayout;
    private LinearLayout mNewRechargeLayout;
    private LinearLayout mNewSettingLayout;
    private LinearLayout mLogLayout;
    public ImageView mIvPersonArrow;
    public ImageView mIvChargeArrow;
    public ImageView mIvSettingArrow;
    public ImageView mIvLogArrow;


    private void hideAllArrow() {
        mIvPersonArrow.setVisibility(View.INVISIBLE);
        mIvChargeArrow.setVisibility(View.INVISIBLE);
        mIvSettingArrow.setVisibility(View.INVISIBLE);
        mIvLogArrow.setVisibility(View.INVISIBLE);
    }



    private void hideAllChildLayout() {
        mUserCenterFullLayout.setVisibility(View.GONE);
        mNewRechargeLayout.setVisibility(View.GONE);
        mNewSettingLayout.setVisibility(View.GONE);
        mLogLayout.setVisibility(View.GONE);

        // The region lists are emptied whenever the child panels are hidden, so they must be
        // filled again after one is shown.
        mTelComRegionList.clear();
        mUniconRegionList.clear();
        mMobilRegionList.clear();
    }

    private void hideAllRechargeChildLayout() {
        mBtnYunDianChild.setSelected(false);
        mBtnTongbaoChild.setSelected(false);

        mYundianChildLayout.setVisibility(View.GONE);
        mTongbaoChildLayout.setVisibility(View.GONE);
    }

    private void hideHomeInfoLayout() {

        mBtnStartGame.setVisibility(View.GONE);
        mHomeInfoLayout.setVisibility(View.GONE);

        mLoginRuleLayout1.setVisibility(View.GONE);
        mLoginRuleLayout2.setVisibility(View.GONE);
    }


    private void hideNoticeLayout() {
        // The notice slides 1000 px upward but stays VISIBLE and laid out.
        ObjectAnimator mHideAnimator1 = ObjectAnimator.ofFloat(mNoticeLayout, "translationY", 0.0F, -1000.0f);
        mHideAnimator1.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mHideAnimator1);
        // The set's duration overrides each child's, so every animation here runs 300 ms.
        set.setDuration(300);
        set.start();
    }

    private void initFloat() {
        mFloatBallLayout = (LinearLayout) findViewById(R.id.float_ball_layout);

        mHorizontalListView = (HorizontalListView) findViewById(R.id.float_horizontalListView);
        mSmallList = new ArrayList<Integer>();

        mNetStatusSmallAdapter = new FloatNetStatusAdapter(this, mSmallList);
        mHorizontalListView.setAdapter(mNetStatusSmallAdapter);
    }

    private void hideDownFloatImage() {
        new ObjectAnimator();
        // getHeight() / 2 is integer division, so a height of 101 moves 50 px. Alpha ends at 0.5,
        // not 0, so the ball stays faintly visible.
        ObjectAnimator mFloatBallAnimator1 = ObjectAnimator.ofFloat(mFloatBallLayout, "translationY", new float[]{mFloatBallLayout.getY(), mFloatBallLayout.getY() + mFloatBallLayout.getHeight() / 2});
        ObjectAnimator mFloatBallAnimator2 = ObjectAnimator.ofFloat(mFloatBallLayout, "alpha", new float[]{1.0F, 0.5F});

        mFloatBallAnimator2.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mFloatBallAnimator1, mFloatBallAnimator2);
        set.setDuration(300);
        set.start();
    }

    private void hideUpFloatImage() {
        new ObjectAnimator();
        // The movement is relative to the view's laid-out position, starting from no offset.
        ObjectAnimator mFloatBallAnimator1 = ObjectAnimator.ofFloat(mFloatBallLayout, "translationY", new float[]{0.0F, -(mFloatBallLayout.getHeight() / 2)});
        ObjectAnimator mFloatBallAnimator2 = ObjectAnimator.ofFloat(mFloatBallLayout, "alpha", new float[]{1.0F, 0.5F});

        mFloatBallAnimator2.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mFloatBallAnimator1, mFloatBallAnimator2);
        set.setDuration(300);
        set.start();
    }

    private void hideSystemUi(int timeout) {

        // The decor view has no handler until it is attached to a window. In that case nothing is
        // scheduled.
        Handler h = getWindow().getDecorView().getHandler();
        if (h != null) {
            // Removing the pending hide first means repeated calls restart the delay instead of
            // queuing several hides.
            h.removeCallbacks(hideSystemUi);
            h.postDelayed(hideSystemUi, timeout);
        }
    }

}
