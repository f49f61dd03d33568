package com.fenredor.cloudgame.jx3;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obdetix.sdk.KSGameSdk;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ActivateCodeDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.TipsVersionDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutPromptDialog;
import com.fenredor.cloudgame.jx3.ui.ServiceCallDialog;
import com.fenredor.cloudgame.jx3.ui.FeedbackDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import com.fenredor.questionnaire.client.Questionnaire;
import com.fenredor.questionnaire.client.QuestionnaireService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

/**
 * This is the home screen. initListener wires every button, radio group and checkbox, and the view
 * fields must already be bound before it runs, or the setters throw.
 */
public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private static final String GAME_SERVER_NAME_KEY = "game_server_name_key";

    private static final int PAY_BY_ALIPAY = 0;

    private LinearLayout mGameOpCurrentLayout;
    private ImageButton mBtnGameServerCancel;
    private ImageButton mBtnGameServerConfirm;
    private LinearLayout mGameServerListLayout;
    private com.fenredor.cloudgame.jx3.adapter.ServerGridAdapter mGameOperatorGridAdapter;
    /**
     * A value of -1 means no game server is picked. Otherwise it indexes mGameServerListInfo and
     * mirrors the adapter's selectedPosition.
     */
    private int mSelectGameServerIndex = -1;
    private com.fenredor.cloudgame.jx3.model.ServerInfo mSelectGameServerModel;
    private List<com.fenredor.cloudgame.jx3.model.ServerInfo> mGameServerListInfo = new ArrayList<>();
    public List<AccountInfo2> mUserList = new ArrayList<>();
    private Button mBtnTongBaoCharge;
    private Button mBtnTongbaoChild;
    private Button mBtnYunDianChild;
    private Button mBtnNewOp;
    private ImageButton mBtnDrop;
    private Spinner mBitrateSp;
    private Button mBtnPicSetting;
    private Button mBtnDefault;
    private Spinner mPicSp;
    private Spinner mHSp;
    private CheckBox mFullScreenCk;

    private ActivateCodeDialog mActiveDialogView;

    private RealNameAuthDialog mCommonDialogView;

    private RechargeProductDialog mRechargeDialogView;

    private FeedbackDialog mFeedBackDialogView;

    private TipsVersionDialog mTipsVersionDialogView;

    private ServiceCallDialog mConnectServiceDialogView;

    private LogoutPromptDialog mConfirmLogoutDialogView;
    private ImageButton mBtnAccountCancellation;
    private CheckBox mCk1;

    private EditText mEdMoney;
    private EditText mEdName;

    private ImageButton mBtnAlipay;
    private ImageButton mBtnWechatpay;
    /**
     * PAY_BY_ALIPAY is 0, and 1 is set only by the mBtnWechatpay handler and the wxh5 order path.
     */
    private int mPayType = 0;

    private Button mBtnHomeSetting;
    private ImageButton mBtnUserCenterActivateAccount;
    private ImageButton mBtnUserCenterLogOut;

    private ImageButton mBtnHomeLogout;
    private ImageButton mBtnHomeBuy;
    private LinearLayout mBtnTariffPolicy;
    private ImageButton mBtnActivateAccount;
    private Button mBtnYunDuan;
    private Button mBtnGameLog;
    private Button mBtnChargeNow;
    private Button mBtnLog;
    private Button mBtnQuestions;
    private Button mBtnBaseSetting;
    private Button mBtnGameServerSetting;
    private TextView mTvNetWork;
    private TextView mTvPrivacyPolicy;
    private LinearLayout mBtnAboutUs;
    private LinearLayout mBtnCommonProblem;
    private LinearLayout mBtnConnectService;
    private LinearLayout mBtnFeedback;
    private Button mBtnUserCenter;
    private LinearLayout mYundianChildLayout;
    private ImageButton mBtnOpCheck;
    private ImageButton mBtnGameServerOpCheck;
    private ImageButton mBtnUserOpCheck;
    public ImageView mIvGameServerOpStatus;
    public ImageView mIvGameServerChildOpStatus;
    private TextView mTvGameServerName;
    private TextView mTvGameServerChildOpName;
    private RadioGroup mRadioGroup;
    private RadioGroup mChildRadioGroup;
    private LinearLayout mPicChooseLayout;
    QuestionnaireService questionnaireService = null;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private WebView mTvLog;
    private ImageButton mBtnTopClose;
    private ImageButton mBtnStartGame;
    private ImageButton mBtnYundianBuy;
    private Button mBtnYundianCharge;
    private ImageButton mBtnRechargeBack;
    private LinearLayout mRechargeBackLayout;
    private RelativeLayout mRechargeLayout;
    private RechargeProduct mRechargeProductModel;
    private GatewayInfo mSelectGatewayModel;
    private List<RechargeProduct> mRechargeList6 = new ArrayList<>();
    /**
     * A value of 6 enables the typed-amount path in the charge handler, which reads from
     * mRechargeList6.
     */
    private int mTongbaoType = 6;
    private String mAppLog = "";
    private String mGameLog = "";

    private void initListener() {
        mBtnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame();
            }
        });
        mBtnActivateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastDoubleClick drops taps that come too close together, so one press cannot
                // open the flow twice.
                if (Utils.isFastDoubleClick()) return;
                // The null and isShowing guards keep a second tap from stacking another show() on
                // a dialog that is already visible.
                if (mActiveDialogView != null && !mActiveDialogView.isShowing()) {
                    mActiveDialogView.show();
                }
            }
        });
        mBtnUserCenterActivateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                loginXoyoAuth("AccountActivation");
            }
        });
        mBtnOpCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingLayout();
                hideAllSettingChildLayout();
                initOperatorSettingLayout();
            }
        });
        // The server list is fetched again on every open rather than reused from
        // mGameServerListInfo.
        mBtnGameServerOpCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingLayout();

                hideAllSettingChildLayout();
                mBtnGameServerSetting.setSelected(true);
                mGameServerListLayout.setVisibility(View.VISIBLE);
                getGameServerInfoList();
            }
        });
        mBtnQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                // questionnaireService starts as null and must be assigned before this listener
                // runs. A completed or absent questionnaire only shows the toast.
                Questionnaire questionnaire = questionnaireService.getQuestionnaire();
                if (questionnaire != null && !questionnaire.isFinished()) {
                    questionnaireService.showQuestionnaire(ActivityHome.this, 100, 100);
                } else {
                    Toast.makeText(ActivityHome.this, "暂无问卷信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        mTvNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolicy("netService");
            }
        });
        mTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolicy("privacy");
            }
        });

        mBtnUserCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                showPersonLayout();
            }
        });
        mBtnConnectService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConnectServiceDialogView != null && !mConnectServiceDialogView.isShowing()) {
                    mConnectServiceDialogView.show();
                }
            }
        });
        mBtnHomeLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmLogoutDialogView != null && !mConfirmLogoutDialogView.isShowing()) {
                    mConfirmLogoutDialogView.show();
                    mConfirmLogoutDialogView.onLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing these three flags makes the agreement prompts appear again
                            // at the next login. The mBtnUserCenterLogOut handler repeats this
                            // whole sequence, so keep both in step.
                            SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            setPreferences.edit().putBoolean("user_agree_key", false)
                                    .putBoolean("protocol_key", false)
                                    .putBoolean("net_service_key", false).apply();
                            dataSDK.onAccountLogout();
                            GlobalCache.isFirstLogin = true;
                            stopService(new Intent(ActivityHome.this, MyService.class));
                            KSGameSdk.getInstance().logout(ActivityHome.this);
                            mConfirmLogoutDialogView.dismiss();

                            GlobalCache.token = "";
                            GlobalCache.realNameState = "";
                            GlobalCache.userName = "";
                            // Session globals are blanked before the login screen starts. finish()
                            // drops this screen, so Back cannot return to a logged-out home.
                            // realNameState becomes "" rather than null, so the equals("0") checks
                            // stay callable.
                            Intent intent = new Intent(ActivityHome.this, ActivityLogin.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });

        mBtnUserCenterLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmLogoutDialogView != null && !mConfirmLogoutDialogView.isShowing()) {
                    mConfirmLogoutDialogView.show();
                    mConfirmLogoutDialogView.onLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            setPreferences.edit().putBoolean("user_agree_key", false)
                                    .putBoolean("protocol_key", false)
                                    .putBoolean("net_service_key", false).apply();
                            dataSDK.onAccountLogout();
                            GlobalCache.isFirstLogin = true;
                            stopService(new Intent(ActivityHome.this, MyService.class));
                            KSGameSdk.getInstance().logout(ActivityHome.this);
                            mConfirmLogoutDialogView.dismiss();
                            GlobalCache.token = "";
                            GlobalCache.realNameState = "";
                            GlobalCache.userName = "";
                            Intent intent = new Intent(ActivityHome.this, ActivityLogin.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
        mBtnTariffPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolicy("policy");
            }
        });
        mBtnCommonProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getQA();
            }
        });
        mBtnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTipsVersionDialogView != null && !mTipsVersionDialogView.isShowing()) {
                    mTipsVersionDialogView.show();
                    mTipsVersionDialogView.setTexts("剑网3缘起云端" + "\n       " + "v0.0.678", "请登录官方网址了解详情" + "\n " + " http://cloudgame.example/", "Copyright" + "\u00a0" + "\u00a9" + "\u00a0" + "1999-2021" + "\u00a0" + "示例公司" + "\u00a0" + "版权所有");
                }
            }
        });
        mBtnHomeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                // Returning when the button is already selected stops a repeat tap from sending
                // another A0205 event and rebuilding the layout.
                if (mBtnHomeSetting.isSelected()) return;
                Map<String, String> map = new HashMap<>();
                map.put("click_setup_button", "记录用户点击");
                EventInfo info = new EventInfo();
                info.setEventId("A0205");
                info.setEventDesc("设置按钮");
                info.setEventBody(map);
                dataSDK.onEvent(info);
                showSettingLayout();
            }
        });
        mBtnPicSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllSettingChildLayout();
                mPicChooseLayout.setVisibility(View.VISIBLE);
                mBtnPicSetting.setSelected(true);
                // check() fires the child group's listener only when the checked button changes.
                // That listener then sets picture and mirrors the main group. A picture of 7 maps
                // to high, and any other value falls back to normal, which sets 6.
                if (GlobalCache.picture == 7) {
                    mChildRadioGroup.check(R.id.home_setting_high);
                } else {
                    mChildRadioGroup.check(R.id.home_setting_normal);
                }
            }
        });
        mBtnYundianBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                // Recharge is gated on realNameState "0". In that case the dialog sends the user
                // to verification instead of the charge screen. mBtnYundianCharge and mBtnHomeBuy
                // repeat this same check.
                if (GlobalCache.realNameState.equals("0")) {
                    if (mCommonDialogView != null && !mCommonDialogView.isShowing()) {
                        mCommonDialogView.show();
                        // The confirm listener is registered after show() on every tap, so it
                        // always refers to the current dialog instance.
                        mCommonDialogView.showMode1(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommonDialogView.dismiss();
                                loginXoyoAuth("https://account.example/anti-addiction");
                            }
                        });
                    }
                } else {
                    showChargeLayout();
                }
            }
        });
        mBtnYunDianChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllRechargeChildLayout();
                mBtnYunDianChild.setSelected(true);
                mYundianChildLayout.setVisibility(View.VISIBLE);
            }
        });
        mBtnTongbaoChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllRechargeChildLayout();
                showTongbaoChildLayout();
            }
        });
        mRechargeBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRechargeLayout.setVisibility(View.GONE);
            }
        });
        mBtnRechargeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRechargeLayout.setVisibility(View.GONE);
            }
        });
        mCk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        // clickedEvents records keys already reported, so the A0108 event is sent
                        // at most once per key it holds. Unchecking never clears net_service_key;
                        // only the logout handlers reset it.
                        if (!GlobalCache.reportedEvents.has("click_network_protocol_of_kingsoft")) {
                            GlobalCache.reportedEvents.put("click_network_protocol_of_kingsoft", "记录用户点击");
                            Map<String, String> map = new HashMap<>();
                            map.put("click_network_protocol_of_kingsoft", "记录用户点击");
                            EventInfo info = new EventInfo();
                            info.setEventId("A0108");
                            info.setEventDesc("点击示例在线隐私权政策");
                            info.setEventBody(map);
                            dataSDK.onEvent(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    setPreferences.edit().putBoolean("net_service_key", true).apply();
                }
            }
        });
        //云点
        mBtnYundianCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                if (GlobalCache.realNameState.equals("0")) {
                    if (mCommonDialogView != null && !mCommonDialogView.isShowing()) {
                        mCommonDialogView.show();
                        mCommonDialogView.showMode1(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommonDialogView.dismiss();
                                loginXoyoAuth("https://account.example/anti-addiction");
                            }
                        });
                    }
                } else {
                    showChargeLayout();
                }
            }
        });
        mBtnHomeBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;
                if (GlobalCache.realNameState.equals("0")) {
                    if (mCommonDialogView != null && !mCommonDialogView.isShowing()) {
                        mCommonDialogView.show();
                        mCommonDialogView.showMode1(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommonDialogView.dismiss();
                                loginXoyoAuth("https://account.example/anti-addiction");
                            }
                        });
                    }
                } else {
                    showChargeLayout();
                }
            }
        });
        mBtnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFeedBackDialogView != null && !mFeedBackDialogView.isShowing()) {
                    mFeedBackDialogView.show();
                }
            }
        });

        //通宝
        mBtnTongBaoCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityHome.this, ActivityHome.class);
                startActivity(intent);
            }
        });

        mBtnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app-log tab is selected by default, and the game-log tab is cleared so only
                // one appears selected. The WebView loads the cached string with an empty base
                // URL.
                showLogLayout();
                logNotice();
                mBtnYunDuan.setSelected(true);
                mBtnGameLog.setSelected(false);
                mTvLog.loadDataWithBaseURL("", mAppLog, "text/html", "UTF-8", "");
            }
        });
        mBtnYunDuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnYunDuan.setSelected(true);
                mBtnGameLog.setSelected(false);
                logNotice();
                mTvLog.loadDataWithBaseURL("", mAppLog, "text/html", "UTF-8", "");
            }
        });
        mBtnGameLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnGameLog.setSelected(true);
                mBtnYunDuan.setSelected(false);
                // Each tab asks for a refresh and then loads whatever its cached string holds at
                // that moment.
                getGameNotice();
                mTvLog.loadDataWithBaseURL("", mGameLog, "text/html", "UTF-8", "");
            }
        });
        mBtnTopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing resets menus, arrows and child layouts, then clears the server grid
                // selection the same way cancel does. This keeps a half-made pick from carrying
                // over.
                refreshAllMenuBtn();
                hideAllArrow();
                hideAllChildLayout();
                showHomeInfoLayout();
                mGameOperatorGridAdapter.selectedPosition = -1;
                mSelectGameServerIndex = -1;
                mGameOperatorGridAdapter.notifyDataSetChanged();
            }
        });
        mBtnUserOpCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSettingLayout();
                hideAllSettingChildLayout();
                initOperatorSettingLayout();
            }
        });
        mBtnBaseSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllSettingChildLayout();
                initBaseSettingLayout();
            }
        });
        mBtnNewOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllSettingChildLayout();
                initOperatorSettingLayout();
            }
        });
        mBtnGameServerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllSettingChildLayout();
                mBtnGameServerSetting.setSelected(true);
                mGameServerListLayout.setVisibility(View.VISIBLE);
                getGameServerInfoList();
            }
        });
        mBtnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnAlipay.setSelected(true);
                mBtnWechatpay.setSelected(false);
                // Only one of the two pay buttons is selected at a time, and mPayType follows the
                // one tapped.
                mPayType = PAY_BY_ALIPAY;
            }
        });
        mBtnWechatpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnAlipay.setSelected(false);
                mBtnWechatpay.setSelected(true);
                mPayType = 1;
            }
        });
        mBtnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty mUserList leaves the tap with no effect. The account dialog is
                // only built when there is at least one entry.
                if (mUserList == null || mUserList.size() <= 0) {
                    return;
                } else {
                    actionAccountAlertDialog();
                }
            }
        });
        mBtnChargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) return;

                String name = mEdName.getText().toString();
                if (name == null || name.length() <= 0) {
                    Toast.makeText(ActivityHome.this, "请先输入账号", Toast.LENGTH_SHORT).show();
                } else if (mSelectGatewayModel == null) {
                    Toast.makeText(ActivityHome.this, "请选择大区", Toast.LENGTH_SHORT).show();
                } else {
                    String currentMoney = mEdMoney.getText().toString();
                    // The typed amount only counts when mTongbaoType is 6 and the field is not
                    // empty. Otherwise whatever mRechargeProductModel already holds is used
                    // unchanged.
                    if(mTongbaoType==6 && currentMoney!=null && currentMoney.length()>0){
                        if(mRechargeList6.size()>0){
                            // This takes the last entry of mRechargeList6 as the custom-amount
                            // product and overwrites its amount in place. The change stays on that
                            // shared object for later clicks. parseInt throws
                            // NumberFormatException on text that is not a decimal int, including
                            // values beyond int range.
                            mRechargeProductModel = mRechargeList6.get(mRechargeList6.size()-1);
                            mRechargeProductModel.setPayNum(Integer.parseInt(currentMoney));

                        }
                    }
                    // Empty input is rejected here only while the money field has focus and no
                    // product was picked earlier. With no focus, the null-product check below
                    // reports it instead.
                    if(mEdMoney.isFocused() &&((currentMoney==null || currentMoney.length()<=0)&& mRechargeProductModel==null)){
                        Toast.makeText(ActivityHome.this, "请输入10的倍数，最多充值30000元", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mRechargeProductModel == null) {
                        Toast.makeText(ActivityHome.this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                    } else {
                        int quantity = 1;
                        // Custom amount: a multiple of 10, at most 30000, ordered in units of 10
                        if(mRechargeProductModel!=null && mRechargeProductModel.getPrice()==10){
                            if(mRechargeProductModel.getPayNum()%10!=0 || mRechargeProductModel.getPayNum()>30000||mRechargeProductModel.getPayNum()==0){
                                Toast.makeText(ActivityHome.this, "请输入10的倍数，最多充值30000元", Toast.LENGTH_SHORT).show();
                                return;
                            }else{
                                // One unit is 10 of currency. For example, 250 orders 25 units and
                                // 30000 orders 3000. The zero case above returns first, so this
                                // divides only non-zero multiples of 10.
                                quantity = (mRechargeProductModel.getPayNum()/10);
                                quantity = quantity==0?1:quantity;
                            }
                        }

                        if (mRechargeDialogView != null && !mRechargeDialogView.isShowing()) {
                            mRechargeDialogView.show();
                            mRechargeDialogView.showPaymentChoice();
                            // If more than one unit is ordered, the dialog shows the typed total.
                            // Otherwise it shows the unit price. Fixed products keep quantity 1,
                            // and a custom 10 shows price 10, which equals its amount.
                            if(quantity>1){
                                mRechargeDialogView.setRechargeDetails(name, mRechargeProductModel.getProductName(), mRechargeProductModel.getPayNum() + "元", mRechargeProductModel.getDescription());
                            }else{
                                mRechargeDialogView.setRechargeDetails(name, mRechargeProductModel.getProductName(), mRechargeProductModel.getPrice() + "元", mRechargeProductModel.getDescription());
                            }

                            // The listeners below are anonymous classes and can only capture a
                            // final local. They are set again on every show, so each order uses
                            // the quantity worked out for this click.
                            final int finalQuantity = quantity;
                            mRechargeDialogView.setLeftOnclick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Utils.isFastDoubleClick()) return;
                                    // mPayType is set after the order request, so getCreateOrder
                                    // still sees the previous value during this call.
                                    getCreateOrder("alih5", finalQuantity);
                                    mPayType = PAY_BY_ALIPAY;
                                }
                            });

                            mRechargeDialogView.setRightOnclick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A wxh5 order is created only when the WeChat app is
                                    // installed. The debounce check runs only on the toast path,
                                    // so repeated taps with it installed each request an order.
                                    if (Utils.isWeixinAvilible(ActivityHome.this)) {
                                        getCreateOrder("wxh5", finalQuantity);
                                        mPayType = 1;
                                    } else {
                                        if (Utils.isFastDoubleClick()) return;
                                        Toast.makeText(ActivityHome.this, "请安装微信或使用其他支付方式！", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                    }
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ck_enjoy:
                        GlobalCache.picture = 6;
                        break;
                    case R.id.ck_explore:
                        // picture holds 6 or 7 depending on the option checked. Unlisted ids leave
                        // it unchanged.
                        GlobalCache.picture = 7;
                        break;
                    default:
                        break;
                }
                Log.e("test", "mRadioGroup GlobalCache.picture = " + GlobalCache.picture);
            }
        });

        mChildRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.home_setting_normal:
                        GlobalCache.picture = 6;
                        // Syncing runs only from this group to mRadioGroup. mRadioGroup's own
                        // listener never touches this group, so the two callbacks cannot call each
                        // other in a loop.
                        mRadioGroup.check(R.id.ck_enjoy);
                        break;
                    case R.id.home_setting_high:
                        GlobalCache.picture = 7;
                        mRadioGroup.check(R.id.ck_explore);
                        break;
                    default:
                        break;
                }
                Log.e("test", "mChildRadioGroup GlobalCache.picture = " + GlobalCache.picture);
            }
        });

        mBtnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Both branches store fps index 0 and resolution index 1. They differ only in
                // video_format: index 0 versus index 2. The spinner positions are set to the same
                // indices so the visible state matches what was saved.
                if (GlobalCache.mIsSupportH265) {

                    setPreferences.edit().putString("list_fps", getResources().getStringArray(R.array.fps_values)[0])
                            .putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[1])
                            .putString("video_format", getResources().getStringArray(R.array.video_format_values)[0])
                            .apply();
                    mBitrateSp.setSelection(0);
                    mPicSp.setSelection(1);
                    mHSp.setSelection(0);
                    mFullScreenCk.setChecked(true);
                } else {

                    setPreferences.edit().putString("list_fps", getResources().getStringArray(R.array.fps_values)[0])
                            .putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[1])
                            .putString("video_format", getResources().getStringArray(R.array.video_format_values)[2])
                            .apply();
                    mBitrateSp.setSelection(0);
                    mPicSp.setSelection(1);
                    mHSp.setSelection(2);
                    mFullScreenCk.setChecked(true);
                }

            }
        });

        mBtnGameServerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the current-server row as well, which the top close button does
                // not.
                mGameOpCurrentLayout.setVisibility(View.GONE);
                mGameOperatorGridAdapter.selectedPosition = -1;
                mSelectGameServerIndex = -1;
                mGameOperatorGridAdapter.notifyDataSetChanged();
                refreshAllMenuBtn();
                hideAllArrow();
                hideAllChildLayout();
                showHomeInfoLayout();
            }
        });
        mBtnGameServerConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses isFastDoubleClick2, a separate debounce from the
                // Utils.isFastDoubleClick used elsewhere.
                if (Utils.isFastDoubleClick2()) return;
                // A value of -1 means no server is picked in the grid. Any other value must be a
                // valid index into mGameServerListInfo, or get() throws.
                if (mSelectGameServerIndex == -1) {
                    Toast.makeText(ActivityHome.this, "请先选择游戏服务器", Toast.LENGTH_SHORT).show();
                } else {
                    mSelectGameServerModel = mGameServerListInfo.get(mSelectGameServerIndex);
                    mGameOpCurrentLayout.setVisibility(View.VISIBLE);
                    mIvGameServerOpStatus.setVisibility(View.VISIBLE);
                    mTvGameServerName.setText(mSelectGameServerModel.getZoneName() + "-" + mSelectGameServerModel.getServerName());
                    mTvGameServerChildOpName.setText(mSelectGameServerModel.getZoneName() + "-" + mSelectGameServerModel.getServerName());
                    // Statuses 5 and 6 and any unlisted value share the same icon. Both status
                    // images are always set together.
                    switch (mSelectGameServerModel.getStatus()) {
                        case 4:
                            mIvGameServerOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                            mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                            break;
                        case 5:
                            mIvGameServerOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                            mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                            break;
                        case 6:
                            mIvGameServerOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                            mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                            break;
                        case 7:
                            mIvGameServerOpStatus.setBackgroundResource(R.drawable.ic_operator_y);
                            mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_y);
                            break;
                        case 8:
                            mIvGameServerOpStatus.setBackgroundResource(R.drawable.ic_operator_w);
                            mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_w);
                            break;
                        default:
                            mIvGameServerOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                            mIvGameServerChildOpStatus.setBackgroundResource(R.drawable.ic_operator_g);
                            break;
                    }
                    refreshAllMenuBtn();
                    hideAllArrow();
                    hideAllChildLayout();
                    showHomeInfoLayout();
                    // The grid selection and the index are both reset to -1 after confirming, so
                    // reopening the list starts with nothing picked.
                    mGameOperatorGridAdapter.selectedPosition = -1;
                    mSelectGameServerIndex = -1;
                    mGameOperatorGridAdapter.notifyDataSetChanged();

                    SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The key is stored as userId-zoneCode-serverCode, for example "u1-z2-s3".
                    // Because the user id is part of the value, a saved choice belongs to one
                    // account.
                    setPreferences.edit().putString(GAME_SERVER_NAME_KEY, GlobalCache.userName + "-" + mSelectGameServerModel.getRegionGroup() + "-" + mSelectGameServerModel.getServerCode()).apply();
                }
            }
        });

        mBtnAccountCancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityHome.this, WebViewActivity.class);
                intent.putExtra("url","https://support.example/index.php?r=map&ac=common:72");
                startActivity(intent);
            }
        });
    }

}
