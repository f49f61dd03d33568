package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.fenredor.cloudgame.jx3.adapter.NewProductAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.adapter.OnServerSelectListener;
import com.fenredor.cloudgame.jx3.adapter.OperatorGridAdapter;
import com.fenredor.cloudgame.jx3.adapter.RechargeProductAdapter;
import com.fenredor.cloudgame.jx3.adapter.ServerGridAdapter;
import com.fenredor.cloudgame.jx3.adapter.ServerSelectListener;
import com.fenredor.cloudgame.jx3.adapter.TongbaoChargeAdapter2;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.model.ServerInfo;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ActivateCodeDialog;
import com.fenredor.cloudgame.jx3.ui.CommonConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.CommonDialog;
import com.fenredor.cloudgame.jx3.ui.CommonDialog2;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.ExpandableGridView;
import com.fenredor.cloudgame.jx3.ui.FeedbackDialog;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutPromptDialog;
import com.fenredor.cloudgame.jx3.ui.OperatorsDialog;
import com.fenredor.cloudgame.jx3.ui.PicChooseDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.ui.ServiceCallDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.TestSpeedDialog;
import com.fenredor.cloudgame.jx3.ui.TipsVersionDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private ServerSelectListener mOpCallBack;

    //首页view
    private EditText mEdName;
    private EditText mEdMoney;
    public ImageView mIvChargeArrow;
    public ImageView mIvSettingArrow;
    public ImageView mIvLogArrow;
    public ImageView mIvPersonArrow;
    private LinearLayout mNewSettingLayout;
    private LinearLayout mArrowLayout;
    private LinearLayout mLogLayout;
    private RelativeLayout mHazyLayout;
    private Button mBtnYunDuan;
    private WebView mTvLog;

    //新首页view
    private RelativeLayout mHomeMainLayout;  //云端按钮父布局
    private LinearLayout mHomeInfoLayout; //用户信息(包含充值按钮)
    private LinearLayout mLoginRuleLayout1;
    private LinearLayout mLoginRuleLayout2;
    private LinearLayout mHomeRegionLayout;
    private LinearLayout mPersonRegionLayout;

    //入口按钮
    private ImageButton mBtnStartGame;
    private ImageButton mBtnActivateAccount;
    private ImageButton mBtnUserCenterActivateAccount;
    private Button mBtnGameLog;
    private ImageButton mBtnOpCheck;  //运营商检测
    private ImageButton mBtnHomeBuy;
    private ImageButton mBtnGameServerOpCheck;
    private ImageButton mBtnUserOpCheck;
    private LinearLayout mBtnFeedback;
    private LinearLayout mBtnTariffPolicy;
    private Button mBtnQuestions;
    private Button mBtnUserCenter;  //点击切换到个人中心界面
    private Button mBtnHomeSetting;  //点击切换到设置界面
    private Button mBtnPicSetting;
    private Button mBtnGameServerSetting;
    //充值
    private Button mBtnYundianCharge;
    private Button mBtnTongBaoCharge;
    private ImageButton mBtnYundianBuy;
    private RelativeLayout mRechargeLayout;
    private GridView mProductGridView;
    private RechargeProductDialog mRechargeDialogView;
    private RechargeProductAdapter mRechargeGridViewAdapter;
    private ListView mChildRechargeListview;
    private NewProductAdapter mRechargeListViewAdapter;
    private RechargeProduct mRechargeProductModel;
    private LinearLayout mBtnCommonProblem;
    private LinearLayout mBtnAboutUs;
    private Button mBtnYunDianChild;//云点充值第二级页面
    private Button mBtnTongbaoChild;//通宝充值第二级页面
    private ImageButton mBtnTopClose;
    private Button mBtnLog;
    private LinearLayout mNewRechargeLayout;
    private LinearLayout mRechargeBackLayout;
    private ImageButton mBtnRechargeBack;
    //sp
    private Spinner mBitrateSp; //比特率
    private Spinner mPicSp; //需求分辨率
    private Spinner mHSp; //需求帧频
    private Spinner mRegionSp; //区服
    private ImageButton mBtnDrop;

    //设置
    private RelativeLayout mNewBaseSettingLayout;//基础设置界面布局
    private LinearLayout mPicChooseLayout;//画质设置
    private Button mBtnBaseSetting;
    private Button mBtnNewOp;

    //个人中心
    private ImageButton mBtnUserCenterLogOut;
    private ImageButton mBtnHomeLogout;

    private LinearLayout mBtnConnectService;//联系客服入口按钮

    //选分辨率dialog
    private PicChooseDialog mPicChooseDialogView;

    //server notice dialog && test speed dialog
    private ServerNoticeDialog mServerNoticeDialogView;
    private TestSpeedDialog mTestSpeedDialogView;
    private LoadingDialog mTestSpeedLoadingDialogView;
    private OperatorsDialog mOperatorsDialogView;

    private RealNameAuthDialog mCommonDialogView;
    private QueueDialog mQueueDialogView;
    private LogoutConfirmDialog mConfirmCancelQueueDialogView;
    private CommonConfirmDialog mConfirmChangeOpDialogView;
    private LogoutPromptDialog mConfirmLogoutDialogView;
    private ServiceCallDialog mConnectServiceDialogView;
    private LinearLayout mOperatorLayout;
    private ImageButton mBtnAlipay;
    private ImageButton mBtnWechatpay;

    private ExpandableGridView mTelComGrid;
    private ExpandableGridView mMobilGrid;
    private OperatorGridAdapter mTelComAdapter;
    private OperatorGridAdapter mMobilAdapter;
    private Button mBtnDefault;//默认服务器
    private LinearLayout mLineLayout;//线路选择

    private FeedbackDialog mFeedBackDialogView;
    private LinearLayout mNoticeLayout;
    private OnServerSelectListener mGameCallBack;

    //网络异常弹窗
    private ConfirmLogoutDialog mNetworkFailureDialogView;

    private CommonDialog2 mMissQueueDialogView;

    private CommonDialog mTimeOutFinishDialogView;

    //设置
    private RadioGroup mRadioGroup;
    private RadioButton mCkExplore;
    private RadioButton mCkEnjoy;
    private RadioGroup mChildRadioGroup;
    private RadioButton mChildCkExplore;
    private RadioButton mChildCkEnjoy;
    private CheckBox mFullScreenCk;
    private CheckBox mCk1;

    //激活账号
    private ActivateCodeDialog mActiveDialogView;
    private ImageButton mBtnAccountCancellation;
    private Button mBtnChargeNow;

    //更换服务器
    private LinearLayout mGameServerListLayout;
    private ImageButton mBtnGameServerConfirm;
    private ImageButton mBtnGameServerCancel;
    private LinearLayout mGameOpCurrentLayout;//线路显示
    public ImageView mIvGameServerOpStatus;
    public ImageView mIvChildOpStatus;
    public ImageView mIvGameServerChildOpStatus;
    private ServerGridAdapter mGameOperatorGridAdapter;
    private GridView mGamerServerGrid;

    private void initView() {
        mHomeRegionLayout = (LinearLayout) findViewById(R.id.home_region_layout);
        mPersonRegionLayout = (LinearLayout) findViewById(R.id.person_region_layout);
        mHomeMainLayout = (RelativeLayout) findViewById(R.id.home_main_layout);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvYunDian = (TextView) findViewById(R.id.tv_yundian);
        mTvOperators = (TextView) findViewById(R.id.tv_operators);
        mTvUserCenterOperators = (TextView) findViewById(R.id.tv_user_center_operators);
        // The user name is copied from GlobalCache once, at view setup. Later changes there are
        // not reflected unless set again.
        mTvUserName.setText(GlobalCache.userName);

        mBtnStartGame = (ImageButton) findViewById(R.id.btn_start_game);
        mBtnActivateAccount = findViewById(R.id.btn_activate_account);
        mBtnUserCenterActivateAccount = (ImageButton) findViewById(R.id.btn_user_center_activate_account);
        mTvLog = findViewById(R.id.tv_log);
        //透明背景
        mTvLog.setBackgroundColor(Color.TRANSPARENT);
        mTvLog.getBackground().setAlpha(0);
        mBtnYunDuan = findViewById(R.id.btn_yunduan);
        mBtnGameLog = findViewById(R.id.btn_game);

        //real auth dialog
        mCommonDialogView = new RealNameAuthDialog(this, true, true);
        //operators dialog
        mOperatorsDialogView = new OperatorsDialog(this, true, true);
        mTestSpeedDialogView = new TestSpeedDialog(this, true, true);
        mServerNoticeDialogView = new ServerNoticeDialog(this, true, true);
        mTestSpeedLoadingDialogView = new LoadingDialog(this, false, false);
        mTipsDialogView = new TariffPolicyDialog(this, true, true);
        mTipsVersionDialogView = new TipsVersionDialog(this, true, true);
        //resolution choose dialog
        mPicChooseDialogView = new PicChooseDialog(this, true, true);
        //recharge dialog
        mRechargeDialogView = new RechargeProductDialog(this, false, false, 0);
        //confirm logout dialog
        mConfirmLogoutDialogView = new LogoutPromptDialog(this, true, true);
        //confirm cancel queue dialog
        mConfirmCancelQueueDialogView = new LogoutConfirmDialog(this, true, true);
        mFeedBackDialogView = new FeedbackDialog(this, false, false, 0);
        //queue dialog
        mQueueDialogView = new QueueDialog(this, false, false);
        //联系客服dialog
        mConnectServiceDialogView = new ServiceCallDialog(this, true, true);
        //排队弹窗
        mMissQueueDialogView = new CommonDialog2(this, false, false);
        //网络异常弹窗
        mNetworkFailureDialogView = new ConfirmLogoutDialog(this, false, false);
        mTimeOutFinishDialogView = new CommonDialog(this, true, true);
        //更换线路弹窗
        mConfirmChangeOpDialogView = new CommonConfirmDialog(this, false, false);
        mActiveDialogView = new ActivateCodeDialog(this, false, false);


        mBtnOpCheck = findViewById(R.id.btn_op_check);
        mBtnGameServerOpCheck = findViewById(R.id.btn_game_op_check);
        mBtnFeedback = findViewById(R.id.btn_feed_back);
        mBtnQuestions = findViewById(R.id.btn_questions);
        mTvNetWork = findViewById(R.id.tv_home_network_service);
        mTvPrivacyPolicy = findViewById(R.id.tv_home_privacy_policy);

        mBtnUserCenter = (Button) findViewById(R.id.btn_user_center);
        mUserCenterFullLayout = (LinearLayout) findViewById(R.id.user_center_full_layout);
        mTvUserCenterUserName = (TextView) findViewById(R.id.tv_user_center_username);
        mTvUserCenterYunDian = (TextView) findViewById(R.id.tv_user_center_yundian);
        mTvUserCenterUserName.setText(GlobalCache.userName);
        mBtnUserCenterLogOut = (ImageButton) findViewById(R.id.btn_check_user);

        mBtnTariffPolicy = (LinearLayout) findViewById(R.id.btn_tariff_policy);

        mBtnHomeSetting = findViewById(R.id.btn_home_setting);
        mBtnPicSetting = findViewById(R.id.btn_pic_setting);
        mBtnGameServerSetting = findViewById(R.id.btn_game_op);

        mBtnYundianCharge = findViewById(R.id.btn_yundian_charge);
        mBtnYundianBuy = findViewById(R.id.btn_user_center_buy);
        mRechargeLayout = (RelativeLayout) findViewById(R.id.recharge_layout);
        mProductGridView = (GridView) findViewById(R.id.product_grid_view);
        mBtnCommonProblem = (LinearLayout) findViewById(R.id.btn_common_problem);
        mBtnAboutUs = (LinearLayout) findViewById(R.id.btn_about_us);
        mBtnConnectService = (LinearLayout) findViewById(R.id.btn_connect_service);
        mBtnTongBaoCharge = findViewById(R.id.btn_tongbao_charge);
        mArrowLayout = findViewById(R.id.arrow_layout);
        mHazyLayout = findViewById(R.id.hazy_layout);
        mIvPersonArrow = findViewById(R.id.iv_person_arrow);
        mIvChargeArrow = findViewById(R.id.iv_charge_arrow);
        mIvSettingArrow = findViewById(R.id.iv_setting_arrow);
        mIvLogArrow = findViewById(R.id.iv_log_arrow);

        mTopLayout = findViewById(R.id.home_top_layout);
        mNewRechargeLayout = findViewById(R.id.new_charge_layout);
        mNewSettingLayout = findViewById(R.id.new_setting_layout);
        mLogLayout = findViewById(R.id.log_layout);
        mHomeInfoLayout = findViewById(R.id.home_info_layout);
        mLoginRuleLayout1 = findViewById(R.id.login_rule_layout);
        mLoginRuleLayout2 = findViewById(R.id.login_rule_layout2);
        mBtnLog = findViewById(R.id.btn_log_new);
        mBtnTopClose = findViewById(R.id.btn_top_close);
        mBtnHomeBuy = (ImageButton) findViewById(R.id.btn_home_buy);
        mBtnUserOpCheck = (ImageButton) findViewById(R.id.btn_user_center_op_check);

        mNewBaseSettingLayout = findViewById(R.id.base_setting_layout);
        mPicChooseLayout = findViewById(R.id.pic_choose_layout);
        mBtnBaseSetting = findViewById(R.id.btn_base_setting);
        mBtnNewOp = findViewById(R.id.btn_new_op);
        mBitrateSp = findViewById(R.id.bitrate_sp);
        mPicSp = findViewById(R.id.pic_sp);
        mHSp = findViewById(R.id.h_sp);
        mFullScreenCk = findViewById(R.id.ck_full_screen);

        mBtnYunDianChild = findViewById(R.id.btn_yun_recharge);
        mBtnTongbaoChild = findViewById(R.id.btn_tongbao_recharge);
        mChildRechargeListview = findViewById(R.id.child_recharge_listview);

        mOperatorLayout = findViewById(R.id.operators_layout);
        mBtnAlipay = findViewById(R.id.btn_alipay);
        mBtnWechatpay = findViewById(R.id.btn_wechat);

        mTelComGrid = findViewById(R.id.op_telcom_grid);
        mMobilGrid = findViewById(R.id.op_mobil_grid);
        mUniconGrid = findViewById(R.id.op_unicon_grid);

        mTvChildOpName = findViewById(R.id.tv_child_op_name);
        mTvGameServerChildOpName = findViewById(R.id.tv_game_child_op_name);
        mTvChildOpDelay = findViewById(R.id.tv_child_op_delay);
        mIvChildOpStatus = findViewById(R.id.iv_child_op_status);
        mIvGameServerChildOpStatus = findViewById(R.id.iv_game_child_op_status);

        mBtnHomeLogout = (ImageButton) findViewById(R.id.btn_home_check_user);

        mYundianChildLayout = (LinearLayout) findViewById(R.id.yun_child_layout);
        mTongbaoChildLayout = (LinearLayout) findViewById(R.id.tongbao_child_layout);

        mNoticeLayout = findViewById(R.id.notice_layout);
        mTvNotice = findViewById(R.id.tv_notice);
        mBtnDefault = findViewById(R.id.btn_default);
        mLineLayout = findViewById(R.id.line_layout);

        mGamerServerGrid = findViewById(R.id.op_game_grid);
        mBtnGameServerConfirm = findViewById(R.id.btn_game_confirm);
        mBtnGameServerCancel = findViewById(R.id.btn_game_cancel);

        mGameServerListLayout = findViewById(R.id.game_operators_layout);

        mTvGameServerName = findViewById(R.id.tv_game_server_select);
        mIvGameServerOpStatus = findViewById(R.id.iv_game_server_status);

        mGameOpCurrentLayout = findViewById(R.id.game_op_current_layout);

        mBtnAccountCancellation = findViewById(R.id.btn_account_cancellation);

        // One listener serves all three operator grids. position is an index into the grid that
        // was clicked, and operations tells which grid that was.
        mOpCallBack = new ServerSelectListener() {
            @Override
            public void onServerSelected(int position, String region, String ping, int status, String full, int operations) {
                Log.e("test", "mOpCallBack callBack");

                //排队中切换分区时弹窗提醒
                if (GlobalCache.isQueuing) {
                    Log.e("test", "mOpCallBack callBack GlobalCache.mHasQueue");
                    mConfirmChangeOpDialogView.show();
                    mConfirmChangeOpDialogView.setTextAndListeners(
                            "        是否退出当前排队队列\n由" + mTvOperators.getText() + "分区切换到" + region + "分区",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mRegion = region;
                                    mTvOperators.setText(mRegion);
                                    mTvUserCenterOperators.setText(mRegion);
                                    mTvChildOpName.setText(region);

                                    // A non-empty ping must parse as an integer, or parseInt
                                    // throws. Examples: 45 turns the delay text green, 150 yellow,
                                    // 250 or any negative value red. A null or empty ping clears
                                    // the text and leaves its colour as it was.
                                    if (ping != null && ping.length() > 0) {
                                        mTvChildOpDelay.setText(ping + "ms");
                                        if (Integer.parseInt(ping) >= 0 && Integer.parseInt(ping) <= 80) {
                                            mTvChildOpDelay.setTextColor(getResources().getColor(R.color.new_text_green));
                                        } else if (Integer.parseInt(ping) > 81 && Integer.parseInt(ping) <= 200) {
                                            mTvChildOpDelay.setTextColor(getResources().getColor(R.color.new_text_yellow));
                                        } else if (Integer.parseInt(ping) > 200 || Integer.parseInt(ping) < 0) {
                                            mTvChildOpDelay.setTextColor(getResources().getColor(R.color.new_text_red));
                                        }
                                    } else {
                                        mTvChildOpDelay.setText("");
                                    }

                                    // Status 0 shows the g icon, 1 the y icon and 2 the w icon.
                                    // Status 3 and every other value show the gray icon.
                                    if (status == 0) {
                                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                                    } else if (status == 1) {
                                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_y);
                                    } else if (status == 2) {
                                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_w);
                                    } else if (status == 3) {
                                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                                    } else {
                                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                                    }

                                    // GlobalCache.region receives the full region code from the
                                    // grid item. mRegion holds only the label shown to the user.
                                    GlobalCache.region = full;
                                    GlobalCache.operations = operations;

                                    SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    // The operator choice is saved together with a flag recording
                                    // that the user picked it by hand. apply() writes to disk in
                                    // the background, so a read right after this sees the
                                    // in-memory value.
                                    prefs1.edit().putInt("operations_key", GlobalCache.operations).putBoolean("click_operations_key", true).apply();
                                    // Operator 7 belongs to the telecom grid, 8 to the mobile grid
                                    // and 9 to the unicom grid, matching the labels built further
                                    // down. Only the owning grid keeps the clicked position and
                                    // the other two are set to -1, so exactly one cell is
                                    // highlighted. Any other operator value leaves all three
                                    // selections unchanged, yet all three grids are still redrawn.
                                    if (GlobalCache.operations == 7) {
                                        mMobilAdapter.selectedPosition = -1;
                                        mUniconAdapter.selectedPosition = -1;
                                        mTelComAdapter.selectedPosition = position;
                                    } else if (GlobalCache.operations == 8) {
                                        mTelComAdapter.selectedPosition = -1;
                                        mUniconAdapter.selectedPosition = -1;
                                        mMobilAdapter.selectedPosition = position;
                                    } else if (GlobalCache.operations == 9) {
                                        mTelComAdapter.selectedPosition = -1;
                                        mMobilAdapter.selectedPosition = -1;
                                        mUniconAdapter.selectedPosition = position;
                                    }
                                    mTelComAdapter.notifyDataSetChanged();
                                    mMobilAdapter.notifyDataSetChanged();
                                    mUniconAdapter.notifyDataSetChanged();

                                    // Switching region from the queue returns to the home info
                                    // screen with all menus, arrows and child layouts reset.
                                    refreshAllMenuBtn();
                                    hideAllArrow();
                                    hideAllChildLayout();
                                    showHomeInfoLayout();
                                    // Any game server picked earlier is dropped, so its highlight
                                    // and index no longer point into a list tied to the old
                                    // region.
                                    mGameOperatorGridAdapter.selectedPosition = -1;
                                    mSelectGameServerIndex = -1;
                                    mGameOperatorGridAdapter.notifyDataSetChanged();

                                    // The queue flag is cleared before the cancel request is sent
                                    // and before startGame runs. The service gets the token, the
                                    // user name and cancel_queue=1. From Android O on, starting a
                                    // service from here needs startForegroundService, and the
                                    // service must then call startForeground within the system
                                    // time limit.
                                    GlobalCache.isQueuing = false;
                                    Intent stopIntent = new Intent(ActivityHome.this, MyService.class);
                                    stopIntent.putExtra("token", GlobalCache.token);
                                    stopIntent.putExtra("name", GlobalCache.userName);
                                    stopIntent.putExtra("cancel_queue", 1);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        ActivityHome.this.startForegroundService(stopIntent);
                                    } else {
                                        startService(stopIntent);
                                    }
                                    // startService only queues the request, so the service may
                                    // handle the queue cancel after startGame has already begun.
                                    startGame();

                                    // The dialog is dismissed only after all state changes and the
                                    // restart, so its text and listeners stay valid until the end.
                                    mConfirmChangeOpDialogView.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mConfirmChangeOpDialogView.dismiss();
                                }
                            });
                } else {
                    // Without a queue, the region is switched at once. The menus and the game
                    // server selection stay as they are, and no service call or game start
                    // happens.
                    mRegion = region;
                    mTvOperators.setText(mRegion);
                    mTvUserCenterOperators.setText(mRegion);
                    mTvChildOpName.setText(region);
                    if (ping != null && ping.length() > 0) {
                        mTvChildOpDelay.setText(ping + "ms");
                        if (Integer.parseInt(ping) >= 0 && Integer.parseInt(ping) <= 80) {
                            mTvChildOpDelay.setTextColor(getResources().getColor(R.color.new_text_green));
                        } else if (Integer.parseInt(ping) > 81 && Integer.parseInt(ping) <= 200) {
                            mTvChildOpDelay.setTextColor(getResources().getColor(R.color.new_text_yellow));
                        } else if (Integer.parseInt(ping) > 200 || Integer.parseInt(ping) < 0) {
                            mTvChildOpDelay.setTextColor(getResources().getColor(R.color.new_text_red));
                        }
                    } else {
                        mTvChildOpDelay.setText("");
                    }

                    if (status == 0) {
                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                    } else if (status == 1) {
                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_y);
                    } else if (status == 2) {
                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_w);
                    } else if (status == 3) {
                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                    } else {
                        mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                    }

                    GlobalCache.region = full;
                    GlobalCache.operations = operations;

                    SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    prefs1.edit().putInt("operations_key", GlobalCache.operations).putBoolean("click_operations_key", true).apply();
                    if (GlobalCache.operations == 7) {
                        mMobilAdapter.selectedPosition = -1;
                        mUniconAdapter.selectedPosition = -1;
                        mTelComAdapter.selectedPosition = position;
                    } else if (GlobalCache.operations == 8) {
                        mTelComAdapter.selectedPosition = -1;
                        mUniconAdapter.selectedPosition = -1;
                        mMobilAdapter.selectedPosition = position;
                    } else if (GlobalCache.operations == 9) {
                        mTelComAdapter.selectedPosition = -1;
                        mMobilAdapter.selectedPosition = -1;
                        mUniconAdapter.selectedPosition = position;
                    }
                    mTelComAdapter.notifyDataSetChanged();
                    mMobilAdapter.notifyDataSetChanged();
                    mUniconAdapter.notifyDataSetChanged();
                }

            }
        };
        //电信，移动，联通分区列表的适配器
        mTelComAdapter = new OperatorGridAdapter(
                this, mTelComRegionList, mOpCallBack);

        mMobilAdapter = new OperatorGridAdapter(
                this, mMobilRegionList, mOpCallBack);

        mUniconAdapter = new OperatorGridAdapter(
                this, mUniconRegionList, mOpCallBack);

        mGameCallBack = new OnServerSelectListener() {
            @Override
            public void onServerSelect(int position, ServerInfo serverInfo) {
                // Stores the clicked index into mGameServerListInfo for later confirmation. Status
                // 4 shows gray, 7 yellow and 8 the w icon. Statuses 5 and 6 and any other value
                // show green.
                mSelectGameServerIndex = position;
                mGameOpCurrentLayout.setVisibility(View.VISIBLE);
                mTvGameServerChildOpName.setText(serverInfo.getZoneName() + "-" + serverInfo.getServerName());

                switch (serverInfo.getStatus()) {
                    case 4:
                        mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                        break;
                    case 5:
                        mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                        break;
                    case 6:
                        mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                        break;
                    case 7:
                        mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_y);
                        break;
                    case 8:
                        mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_w);
                        break;
                    default:
                        mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                        break;
                }

            }
        };

        // The adapter is given mGameServerListInfo itself. Later changes to that list appear after
        // notifyDataSetChanged.
        mGameOperatorGridAdapter = new ServerGridAdapter(this, mGameServerListInfo, mGameCallBack);

        mTelComGrid.setAdapter(mTelComAdapter);
        mMobilGrid.setAdapter(mMobilAdapter);
        mUniconGrid.setAdapter(mUniconAdapter);

        mGamerServerGrid.setAdapter(mGameOperatorGridAdapter);

        mRechargeGridViewAdapter = new RechargeProductAdapter(
                this, mRechargeList, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // A second tap while the dialog is open is ignored, so the payment listeners are
                // not bound again to a different item.
                if (mRechargeDialogView != null && !mRechargeDialogView.isShowing()) {
                    mRechargeDialogView.show();
                    mRechargeDialogView.showPaymentChoice();
                    // The price is divided by 100 and shown with the 元 unit. The position is
                    // captured by the listeners below, so both pay buttons order the same product.
                    mRechargeDialogView.setRechargeDetails(GlobalCache.userName,
                            "游戏充值|谨防诈骗|云点",
                            mRechargeList.get(position).getPrice() / 100 + "元",
                            mRechargeList.get(position).getProductName());

                    //设置支付方式
                    mRechargeDialogView.setLeftOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createOrder(mRechargeList.get(position), "alisdk");
                            // mPayType is set after the order is created. 0 means Alipay and 1
                            // means WeChat. The list adapter below reads it to choose the channel.
                            mPayType = 0;
                        }
                    });
                    //检测是否装有微信
                    mRechargeDialogView.setRightOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // WeChat is used only if it is installed. Otherwise no order is
                            // created and mPayType keeps its previous value.
                            if (Utils.isWeixinAvilible(ActivityHome.this)) {
                                createOrder(mRechargeList.get(position), "wxsdk");
                                mPayType = 1;
                            } else {
                                // The double-click check guards only the toast, so rapid taps do
                                // not stack messages.
                                if (Utils.isFastDoubleClick()) {
                                    return;
                                }
                                Toast.makeText(ActivityHome.this, "请安装微信或使用其他支付方式！", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onDeleteClick(int position) {
            }
        }, 0);

        mRechargeListViewAdapter = new NewProductAdapter(
                this, mRechargeList, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Rapid repeat taps are dropped here, before any order is created.
                if (Utils.isFastDoubleClick()) {
                    return;
                }

                // At least one payment button must be selected. If either button reference is
                // null, this check is skipped entirely.
                if (mBtnAlipay != null && mBtnAlipay.isSelected() == false &&
                        mBtnWechatpay != null && mBtnWechatpay.isSelected() == false) {
                    Toast.makeText(ActivityHome.this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Any mPayType other than 0 takes the WeChat path, and that path still requires
                // WeChat to be installed.
                if (mPayType == 0) {
                    createOrder(mRechargeList.get(position), "alisdk");
                } else {
                    if (Utils.isWeixinAvilible(ActivityHome.this)) {
                        createOrder(mRechargeList.get(position), "wxsdk");
                        mPayType = 1;
                    } else {
                        Toast.makeText(ActivityHome.this, "请安装微信或使用其他支付方式！", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {
            }
        }, 0);

        mProductGridView.setAdapter(mRechargeGridViewAdapter);
        mChildRechargeListview.setAdapter(mRechargeListViewAdapter);

        mTvRechargeTips = findViewById(R.id.tv_child_charge_tips);
        mTvChildRechargeUser = findViewById(R.id.tv_child_charge_user);
        mTvChildRechargeUser.setText(GlobalCache.userName);
        mRechargeBackLayout = findViewById(R.id.recharge_back_layout);
        mBtnRechargeBack = findViewById(R.id.btn_recharge_back);

        mCk1 = findViewById(R.id.home_ck_1);
        // Restores the saved state of the home checkbox. A false setting leaves the layout default
        // in place.
        if (prefConfig.homeCheckEnabled) {
            mCk1.setChecked(true);
        }

        // Region codes "0" to "600" map to area names. A null or unknown code leaves mRegion as it
        // was before the operator suffix is added.
        if (GlobalCache.region != null) {
            if (GlobalCache.region.equals("0")) {
                mRegion = "华南";
            } else if (GlobalCache.region.equals("100")) {
                mRegion = "华东";
            } else if (GlobalCache.region.equals("200")) {
                mRegion = "华北";
            } else if (GlobalCache.region.equals("300")) {
                mRegion = "华中";
            } else if (GlobalCache.region.equals("400")) {
                mRegion = "西南";
            } else if (GlobalCache.region.equals("500")) {
                mRegion = "测试";
            } else if (GlobalCache.region.equals("600")) {
                mRegion = "专用";
            }
        }

        // The operator name is appended to the area name, for example code "100" with operator 8
        // gives 华东移动.
        if (GlobalCache.operations == 7) {
            mRegion += "电信";
        } else if (GlobalCache.operations == 8) {
            mRegion += "移动";
        } else if (GlobalCache.operations == 9) {
            mRegion += "联通";
        }

        // Code "700" replaces the whole label, including any operator suffix added above, so this
        // check must stay after the append.
        if ("700".equals(GlobalCache.region)) {
            mRegion = "上海CJ专区";
        }

        Log.e("test", "GlobalCache.operations = " + GlobalCache.operations + " GlobalCache.region = " + GlobalCache.region);
        mTvOperators.setText(mRegion);
        mTvUserCenterOperators.setText(mRegion);
        mTvChildOpName.setText(mRegion);

        // Only account type "2" shows the cloud-point purchase buttons. Other types also hide the
        // tongbao charge button. The questions and activation buttons are hidden for every account
        // type.
        if (GlobalCache.accountType.equals("2")) {
            mBtnYundianCharge.setVisibility(View.VISIBLE);
            mBtnHomeBuy.setVisibility(View.VISIBLE);
            mBtnYundianBuy.setVisibility(View.VISIBLE);
            mBtnQuestions.setVisibility(View.GONE);
            mBtnActivateAccount.setVisibility(View.GONE);
            mBtnUserCenterActivateAccount.setVisibility(View.GONE);
        } else {
            mBtnYundianCharge.setVisibility(View.GONE);
            mBtnHomeBuy.setVisibility(View.GONE);
            mBtnYundianBuy.setVisibility(View.GONE);
            mBtnTongBaoCharge.setVisibility(View.GONE);

            mBtnQuestions.setVisibility(View.GONE);
            mBtnActivateAccount.setVisibility(View.GONE);
            mBtnUserCenterActivateAccount.setVisibility(View.GONE);
        }

        //设置
        mRadioGroup = (RadioGroup) findViewById(R.id.pic_radio_group);
        mCkExplore = (RadioButton) findViewById(R.id.ck_explore);
        mCkEnjoy = (RadioButton) findViewById(R.id.ck_enjoy);
        mChildRadioGroup = (RadioGroup) findViewById(R.id.home_setting_pic_radio_group);
        mChildCkExplore = (RadioButton) findViewById(R.id.home_setting_high);
        mChildCkEnjoy = (RadioButton) findViewById(R.id.home_setting_normal);

        //通宝
        mEdName = findViewById(R.id.ed_tongbao_name);
        mEdMoney = findViewById(R.id.ed_money);
        mBtnDrop = findViewById(R.id.btn_drop);
        mRegionSp = findViewById(R.id.sp_region);
        mTypeSp = findViewById(R.id.sp_type);
        mBtnChargeNow = findViewById(R.id.btn_charge_now);
        mTongbaoProductGridView = findViewById(R.id.tongbao_gridview);
        mTongbaoEditLayout = findViewById(R.id.tongbao_edit_layout);

        // The adapter starts on mRechargeList1 with the current mTongbaoType. The click handler
        // picks the source list from the spinner, not from the adapter.
        mTongbaoRechargeGridViewAdapter = new TongbaoChargeAdapter2(
                this, mRechargeList1, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // The grid adapter is built over mRechargeList1, but the clicked position is
                // looked up in list 1, 2 or 6 depending on the spinner text. The position must
                // therefore be valid in the list that matches the current type. Spinner text other
                // than these three leaves mRechargeProductModel unchanged.
                if (mTypeSp != null) {
                    String select = (String) mTypeSp.getSelectedItem();
                    if (select != null && select.equals("月卡")) {
                        mRechargeProductModel = mRechargeList1.get(position);
                    }
                    if (select != null && select.equals("点卡")) {
                        mRechargeProductModel = mRechargeList2.get(position);
                    }
                    if (select != null && select.equals("通宝")) {
                        mRechargeProductModel = mRechargeList6.get(position);
                    }
                }
                //如果选择了固定计划，则清空自定义
                mEdMoney.setText("");
                mEdMoney.setSelected(false);
            }

            @Override
            public void onDeleteClick(int position) {
            }
        }, mTongbaoType);

        mTongbaoProductGridView.setAdapter(mTongbaoRechargeGridViewAdapter);

        mEdName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    //去掉输入中的汉字
                    for (int i = 0; i < s.length(); i++) {
                        char c = s.charAt(i);
                        // Strips characters in the CJK Unified Ideographs block (U+4E00 to
                        // U+9FFF), so Chinese characters never stay in the account name field.
                        // Editing the Editable inside afterTextChanged makes Android call this
                        // watcher again for the shorter text, and each of those calls scans the
                        // text again from the start.
                        if (c >= 0x4e00 && c <= 0x9fff) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });

        //输入自定义金额时取消已选的固定计划
        mEdMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is ignored on purpose. mEdMoney.setText("") in the grid click
                // handler lands here with length 0, so the plan just picked from the grid is not
                // cleared again. Only a non-empty custom amount drops the chosen plan and removes
                // the grid highlight.
                if (s.length() > 0 && mTongbaoRechargeGridViewAdapter != null) {
                    mEdMoney.setSelected(true);
                    mRechargeProductModel = null;
                    mTongbaoRechargeGridViewAdapter.selectedPosition = -1;
                    mTongbaoRechargeGridViewAdapter.notifyDataSetChanged();
                }
            }
        });

        // Dismissing the recharge dialog in any way stops the pending heartbeat. The null check
        // covers a dismissal before mHandler is set.
        mRechargeDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {  //dialog 消失后停止心跳
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (mHandler != null)
                    mHandler.removeCallbacks(heartBeatRunnable);
            }
        });

        // The first saved account prefills the name field. This runs after the name watcher is
        // attached, so Chinese characters in the saved name are stripped too.
        if (mUserList != null && mUserList.size() > 0) {
            mEdName.setText(mUserList.get(0).getName());
        }
    }
}
