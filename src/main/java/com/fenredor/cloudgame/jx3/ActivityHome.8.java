package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.fenredor.cloudgame.jx3.adapter.FloatBannerNetStatusAdapter;
import com.fenredor.cloudgame.jx3.adapter.FloatNetStatusAdapter;
import com.fenredor.cloudgame.jx3.adapter.TongbaoChargeAdapter2;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import java.util.ArrayList;
import java.util.List;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {

    private Handler mHandler = new HomeHandler(this);

    private TextView                mTvFloatCoin; // 悬浮球金豆值

    private List<GatewayInfo>		mGatewayList 	    = new ArrayList<>();
    private GatewayInfo			    mSelectGatewayModel;
    private List<String>    		mGatewayNameList 	= new ArrayList<>();
    private ArrayAdapter<String>	mGateWayAdapter;
    private Spinner					mRegionSp;

    private List<RechargeProduct>	mRechargeList1	= new ArrayList<>(); // 月卡
    private List<RechargeProduct>	mRechargeList2	= new ArrayList<>(); // 点卡
    private List<RechargeProduct>	mRechargeList6	= new ArrayList<>(); // 通宝
    private RechargeProduct         mRechargeProductModel;
    private TongbaoChargeAdapter2	mTongbaoRechargeGridViewAdapter;

    private Spinner					mTypeSp;
    private ArrayAdapter<String>	mTypeAdapter;
    private int mTongbaoType = 6;

    private LinearLayout mTongbaoEditLayout;
    // 线
    private LinearLayout mLineLayout;

    private FloatNetStatusAdapter mNetStatusSmallAdapter; // 悬浮球 网络状态
    private FloatBannerNetStatusAdapter mNetStatusBigAdapter; // 公告栏 网络状态
    private List<Integer> mSmallList;
    private List<Integer> mBigList;

    private ImageButton mBtnActivateAccount; // 悬浮球 未激活栏目

    private Runnable floatRunnable = new Runnable() {
        @Override
        public void run() {
            // 0 means the ball sits at the top and 1 at the bottom. Any other value hides nothing.
            switch (mShowUpOrDown) {
                case 0: // 在上面
                    hideUpFloatImage();
                    break;
                case 1: // 在下面
                    hideDownFloatImage();
                    break;
            }
        }
    };

    private int mShowUpOrDown = 0;

    private void initRegionSpinner() {
        mGateWayAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_item2, mGatewayNameList);

        mRegionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The spinner position indexes mGatewayList directly, so mGatewayNameList must
                // keep the same order and length.
                GatewayInfo item = mGatewayList.get(arg2);
                mSelectGatewayModel = item;

                // clear recharge data
                mTongbaoRechargeGridViewAdapter.clearSelection();
                // Drops the product picked under the previous region so it cannot carry over.
                mRechargeProductModel = null;

                String filter = item.getGameType();

                // Codes are comma separated. Only 1, 2 and 6 map to labels, and others are dropped
                // in order, so "1,6" yields 月卡 and 通宝. No known code leaves the type spinner
                // empty.
                String[] types = filter.split(",");
                List<String> typeList = new ArrayList<>();
                for (int ii = 0; ii < types.length; ++ii) {
                    if (types[ii].equals("1")) {
                        typeList.add("月卡");
                    } else if (types[ii].equals("2")) {
                        typeList.add("点卡");
                    } else if (types[ii].equals("6")) {
                        typeList.add("通宝");
                    }
                }

                // The type spinner and its listener are rebuilt on every region change.
                initTypeSpinner(typeList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mGateWayAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item2);
        mRegionSp.setAdapter(mGateWayAdapter);

        mRegionSp.setSelection(0);
    }

    private void initTypeSpinner(List<String> typeList) {
        mTypeAdapter = new ArrayAdapter<>(this, R.layout.my_spinner_item2, typeList);

        mTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mTongbaoRechargeGridViewAdapter.clearSelection();
                mRechargeProductModel = null;

                if (mTongbaoRechargeGridViewAdapter == null || mTypeSp == null) {
                    return;
                }

                // Compared against the labels built in initRegionSpinner, so both places must use
                // identical strings.
                String type = (String) mTypeSp.getSelectedItem();
                if (type.equals("月卡")) {
                    // mTongbaoType uses the same codes as the gateway's recharge types.
                    mTongbaoType = 1;
                    mTongbaoRechargeGridViewAdapter.updateItems(mRechargeList1, mTongbaoType);
                    mTongbaoEditLayout.setVisibility(View.INVISIBLE);
                    mLineLayout.setVisibility(View.INVISIBLE);
                }
                if (type.equals("点卡")) {
                    mTongbaoType = 2;
                    mTongbaoRechargeGridViewAdapter.updateItems(mRechargeList2, mTongbaoType);
                    mTongbaoEditLayout.setVisibility(View.INVISIBLE);
                    mLineLayout.setVisibility(View.INVISIBLE);
                }
                if (type.equals("通宝")) {
                    mTongbaoType = 6;
                    mTongbaoRechargeGridViewAdapter.updateItems(mRechargeList6, mTongbaoType);
                    // The amount input and its divider line are shown only for 通宝.
                    mTongbaoEditLayout.setVisibility(View.VISIBLE);
                    mLineLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mTypeAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item2);
        mTypeSp.setAdapter(mTypeAdapter);
        mTypeSp.setSelection(0);
    }

    private CountDownTimer mTimer;
    private ImageView mIvFloatNetTag;
    private LinearLayout mFloatBallLayout;

    private void initSystemAlertPermission() {
        boolean can = Utils.checkFloatPermission(this.getApplicationContext());
        Log.e("test", "can = " + can);
        // Without the float permission, the float window is never set up.
        if (can) {
            Log.e("test", "initSystemAlertPermission");
            initFloatWindowService();
        }
    }

    private void initTimer() {
        if (mTimer == null) {
            // Runs 12000000 ms, which is 200 minutes, ticking every 1000 ms. The null check means
            // repeated calls never start a second timer while one is alive.
            mTimer = new CountDownTimer(12000000L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Ticks after the activity starts finishing touch no views.
                    if (isFinishing()) {
                        return;
                    }

                    // refresh every two seconds
                    int i = (int)(millisUntilFinished / 1000);
                    // Only ticks with an even number of whole seconds left go on. For example,
                    // 11998500 ms left gives 11998 and runs, while the next tick gives 11997 and
                    // returns.
                    if (i % 2 != 0) {
                        return;
                    }

                    WindowManager wm = (WindowManager) getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);

                    DisplayMetrics dm1 = new DisplayMetrics();
                    wm.getDefaultDisplay().getRealMetrics(dm1);
                    int screenHeight = dm1.heightPixels;

                    // Drops the oldest reading, which is kept at the end, before the newest is
                    // inserted at index 0. This caps the list at 5 entries, about 10 s of history
                    // at one reading per two seconds.
                    if (mSmallList.size() == 5) {
                        mSmallList.remove(mSmallList.size() - 1);
                    }

                    // Same cap for the banner list: 60 entries, about 120 s of history.
                    if (mBigList.size() == 60) {
                        mBigList.remove(mBigList.size() - 1);
                    }

                    int netType = NetUtils.getNetworkState(ActivityHome.this);
                    switch (netType) {
                        case 1: // wifi
                            int level = Utils.getWifiRssi(ActivityHome.this);
                            // 1 to 69 is green and 70 to 89 is yellow. Anything else, including 0,
                            // negative values and 90 or more, falls through to red.
                            if (level > 0 && level < 70) {
                                mIvFloatNetTag.setBackgroundResource(R.drawable.ic_float_wifi_green);
                                // Status codes are 1 for good, 2 for middle and 3 for bad, stored
                                // newest first.
                                mSmallList.add(0, 1);
                                mBigList.add(0, 1);
                            } else if (level >= 70 && level < 90) {
                                mIvFloatNetTag.setBackgroundResource(R.drawable.ic_float_wifi_yellow);
                                mSmallList.add(0, 2);
                                mBigList.add(0, 2);
                            } else {
                                // red
                                mIvFloatNetTag.setBackgroundResource(R.drawable.ic_float_wifi_red);
                                mSmallList.add(0, 3);
                                mBigList.add(0, 3);
                                // 提示
                                if (mShowUpOrDown == 1) {
                                    // Target y aligns the ball's bottom edge with the full display
                                    // height, which comes from getRealMetrics and includes system
                                    // bars.
                                    moveToDownFloatImage(mFloatBallLayout.getY(), screenHeight - mFloatBallLayout.getHeight());
                                } else {
                                    moveToUpFloatImage(mFloatBallLayout.getY());
                                }

                                // Removing first keeps only one pending hide. Each bad reading
                                // pushes the hide to 3.3 s after it, so the ball stays out while
                                // bad readings keep coming every 2 s.
                                mHandler.removeCallbacks(floatRunnable);
                                mHandler.postDelayed(floatRunnable, 3300);
                            }
                            break;
                        case 0:
                            mIvFloatNetTag.setBackgroundResource(R.drawable.ic_float_wifi_red);
                            mSmallList.add(0, 3);
                            mBigList.add(0, 3);
                            // 提示
                            if (mShowUpOrDown == 1) {
                                moveToDownFloatImage(mFloatBallLayout.getY(), screenHeight - mFloatBallLayout.getHeight());
                            } else {
                                moveToUpFloatImage(mFloatBallLayout.getY());
                            }

                            mHandler.removeCallbacks(floatRunnable);
                            mHandler.postDelayed(floatRunnable, 3300);

                            break;
                        default:
                            level = Utils.getLevel();

                            // Above 3 is good, exactly 3 is middle, and anything lower is bad.
                            if (level > 3) {
                                mIvFloatNetTag.setBackgroundResource(R.drawable.ic_speed_good);
                                mSmallList.add(0, 1);
                                mBigList.add(0, 1);
                            } else if (level >= 3 && level >= 2) {
                                mIvFloatNetTag.setBackgroundResource(R.drawable.ic_speed_middle);
                                mSmallList.add(0, 2);
                                mBigList.add(0, 2);
                            } else {
                                // red
                                mIvFloatNetTag.setBackgroundResource(R.drawable.ic_speed_bad);
                                mSmallList.add(0, 3);
                                mBigList.add(0, 3);
                                // 提示
                                if (mShowUpOrDown == 1) {
                                    moveToDownFloatImage(mFloatBallLayout.getY(), screenHeight - mFloatBallLayout.getHeight());
                                } else {
                                    moveToUpFloatImage(mFloatBallLayout.getY());
                                }
                                mHandler.removeCallbacks(floatRunnable);
                                mHandler.postDelayed(floatRunnable, 3300);
                            }
                            break;
                    }

                    mNetStatusSmallAdapter.setItems(mSmallList);
                    mNetStatusBigAdapter.setItems(mBigList);

                    // While the activate button is showing, the coin count is replaced by 未激活.
                    if (mBtnActivateAccount != null && mBtnActivateAccount.getVisibility() == View.VISIBLE) {
                        mTvFloatCoin.setText("未激活");
                    } else {
                        mTvFloatCoin.setText(GlobalCache.coinCount + "");
                    }
                }

                @Override
                public void onFinish() {
                    // Clearing the field lets a later initTimer call create and start a fresh
                    // timer.
                    mTimer.cancel();
                    mTimer = null;
                }
            };

            mTimer.start();
        }
    }

}
