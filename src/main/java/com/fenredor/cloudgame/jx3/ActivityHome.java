package com.fenredor.cloudgame.jx3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.adapter.FloatBannerNetStatusAdapter;
import com.fenredor.cloudgame.jx3.adapter.FloatNetStatusAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnServerSelectListener;
import com.fenredor.cloudgame.jx3.adapter.OperatorGridAdapter;
import com.fenredor.cloudgame.jx3.adapter.RechargeProductAdapter;
import com.fenredor.cloudgame.jx3.adapter.ServerSelectListener;
import com.fenredor.cloudgame.jx3.adapter.TongbaoChargeAdapter2;
import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.ui.ExpandableGridView;
import com.fenredor.cloudgame.jx3.ui.HorizontalListView;
import com.fenredor.cloudgame.jx3.ui.MySeekBar;
import com.fenredor.cloudgame.jx3.ui.ActivateCodeDialog;
import com.fenredor.cloudgame.jx3.ui.TestSpeedDialog;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.ui.CommonDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.TipsVersionDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.CommonConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutPromptDialog;
import com.fenredor.cloudgame.jx3.ui.ServiceCallDialog;
import com.fenredor.cloudgame.jx3.ui.FeedbackDialog;
import com.fenredor.cloudgame.jx3.ui.CommonDialog2;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.OperatorsDialog;
import com.fenredor.cloudgame.jx3.ui.PicChooseDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenredor.questionnaire.client.QuestionnaireService;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import org.json.JSONArray;
import com.fenredor.cloudgame.jx3.adapter.NewProductAdapter;
import com.fenredor.cloudgame.jx3.adapter.ServerGridAdapter;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import android.text.Html;
import com.android.volley.RetryPolicy;
import com.fenredor.cloudgame.jx3.model.RegionInfo;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.utils.AuthResult;
import com.fenredor.cloudgame.jx3.utils.PayResult;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import android.content.SharedPreferences;
import com.obdetix.sdk.KSGameSdk;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.questionnaire.client.Questionnaire;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.widget.SeekBar;
import com.fenredor.cloudgame.jx3.utils.BrightnessTools;
import android.content.Context;
import android.view.WindowManager;
import com.fenredor.cloudgame.jx3.utils.NetUtils;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.model.ServerInfo;
import android.content.IntentFilter;
import com.fenredor.cloudgame.jx3.utils.TestQuestionnaireHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.fenredor.questionnaire.client.QuestionnaireSdk;
import com.fenredor.questionnaire.client.RoleInfo2;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import android.view.MotionEvent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.fenredor.cloudgame.jx3.adapter.ItemListAdapter;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import com.alipay.sdk.app.PayTask;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;

import androidx.core.content.ContextCompat;

/**
 * This is the home screen. initListener wires every button, radio group and checkbox, and the view
 * fields must already be bound before it runs, or the setters throw.
 */
public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {

    private ImageButton mBtnAlipay;
    private ImageButton mBtnWechatpay;
    private ImageButton mBtnStartGame;
    private ImageButton mBtnExit;
    private ImageButton mBtnDrop;
    private ImageButton mBtnGameServerConfirm;
    private ImageButton mBtnGameServerCancel;
    private Button mBtnGameServerSetting;
    private ImageButton mBtnAccountCancellation;
    private ImageButton mBtnActivateAccount;
    private ImageButton mBtnFeedBack;



    private RadioButton mCkEnjoy;
    private RadioButton mCkExplore;

    private RadioButton mChildCkEnjoy;
    private RadioButton mChildCkExplore;
    private RadioGroup mRadioGroup;
    private RadioGroup mChildRadioGroup;
    private HorizontalListView mHorizontalListView;
    private CheckBox mCk1;
    private Spinner mHSp;
    private Spinner mRegionSp;

    private RelativeLayout mHomeMainLayout; //主界面的布局
    private LinearLayout mHomeInfoLayout;
    private Button mBtnHomeSetting;

    private Button mBtnUserCenter;  //个人中心按钮



    private LinearLayout mHomeRegionLayout; //地域布局
    private LinearLayout mPersonRegionLayout;   //个人中心地域布局
    private LinearLayout mPicChooseLayout;  //个人中心之形象选择布局
    private LinearLayout mGameServerListLayout; //游戏服务器选择

    // 微信相关
    private IWXAPI msgApi;
    IWhaleSDK dataSDK = WhaleSDK.instance();
    private LinearLayout mBtnAboutUs;
    private LinearLayout mBtnCommonProblem;
    private LinearLayout mBtnTariffPolicy;
    private LinearLayout mBtnConnectService;

    private LinearLayout mLogLeftLayout;
    private LinearLayout mLineLayout;
    private ListView mChildRechargeListview;
    private TextView mTvChildRechargeUser;
    private LinearLayout mYundianChildLayout;
    private LinearLayout mTongbaoChildLayout;
    private Button mBtnTongbaoChild;
    private Button mBtnYunDianChild;

    private TipsVersionDialog mTipsVersionDialogView;
    private TariffPolicyDialog mTipsDialogView;
    private ActivateCodeDialog mActiveDialogView;
    private RealNameAuthDialog mCommonDialogView;
    private QueueDialog mQueueDialogView;
    private LogoutPromptDialog mConfirmLogoutDialogView;
    private LogoutConfirmDialog mConfirmCancelQueueDialogView;
    private CommonConfirmDialog mConfirmChangeOpDialogView;
    private ServiceCallDialog mConnectServiceDialogView;
    private FeedbackDialog mFeedBackDialogView;
    private ConfirmLogoutDialog mNetworkFailureDialogView;
    private ServerNoticeDialog mServerNoticeDialogView;
    private OperatorsDialog mOperatorsDialogView;
    private PicChooseDialog mPicChooseDialogView;
    private CommonDialog mTimeOutFinishDialogView;
    private RechargeProductDialog mRechargeDialogView;
    private CommonDialog2 mMissQueueDialogView;
    private TestSpeedDialog mTestSpeedDialogView;
    private LoadingDialog mTestSpeedLoadingDialogView;



    private LinearLayout mNoticeLayout; //游戏公告布局
    private LinearLayout mBtnFeedback;  //反馈问题布局


    private View mPopView;
    private PopupWindow mPopupWindow;

    private LinearLayout mRechargeBackLayout;
    private LinearLayout mLoginRuleLayout1;
    private LinearLayout mLoginRuleLayout2;
    private RelativeLayout mRechargeLayout;
    private TextView mTvPrivacyPolicy;



    private LinearLayout mLogLayout;
    private LinearLayout mOperatorLayout;   //运营商布局

    private ImageButton mBtnOpCheck;
    private ImageButton mBtnGameServerOpCheck;
    private TextView mTvOperators;
    private TextView mTvUserCenterOperators;
    private LinearLayout mUserCenterFullLayout;
    private Button mBtnRecharge;
    private TextView mTvYunDian;
    private TextView mTvUserName;
    private WebView mTvLog;
    public ImageView mIvChargeArrow;
    public ImageView mIvSettingArrow;
    public ImageView mIvPersonArrow;
    public ImageView mIvLogArrow;
    private CheckBox mFullScreenCk;


    //用户中心界面
    private Button mBtnNewOp;
    private ImageButton mBtnUserCenterLogOut;
    private ImageButton mBtnUserCenterActivateAccount;
    private ImageButton mBtnUserOpCheck;
    private TextView mTvUserCenterYunDian;
    private TextView mTvUserCenterUserName;
    private RelativeLayout mNewBaseSettingLayout;
    private LinearLayout mNewSettingLayout;
    private ImageButton mBtnHomeLogout;
    private ImageButton mBtnRechargeBack;
    private LinearLayout mNewRechargeLayout;
    private ImageButton mBtnHomeBuy;
    private ImageButton mBtnYundianBuy;



    private TextView mTvNotice;
    private Button mBtnChargeNow;
    private HorizontalListView mFloatHorizontalListView;
    private CheckBox mFloatCkLight;
    private ImageView mIvFloatNetTag;
    private TextView mTvFloatCoin;
    private TextView mTvNetWork;
    private TextView mTvFloatUser;
    private MySeekBar mFloatSeekBar;
    private RelativeLayout mHazyLayout;
    private Button mBtnDefault;
    private Button mBtnPicSetting;
    private TextView mTvFloatPic;

    private TextView mTvGameServerName;
    private TextView mTvChildOpName;
    private TextView mTvChildOpDelay;
    private TextView mTvLightTag;
    private Spinner mTypeSp;
    private Spinner mPicSp;
    private LinearLayout mLogRightLayout;
    public ImageView mIvChildOpStatus;
    public ImageView mIvGameServerChildOpStatus;
    public ImageView mIvGameServerOpStatus;
    private TextView mTvGameServerChildOpName;
    private LinearLayout mGameOpCurrentLayout;
    private ImageButton mBtnAiService;


    private RelativeLayout mTopLayout;

    private Button mBtnQuestions;

    private GridView mProductGridView;
    private GridView mTongbaoProductGridView;

    private ExpandableGridView mTelComGrid;
    private ExpandableGridView mMobilGrid;
    private ExpandableGridView mUniconGrid;
    private OperatorGridAdapter mTelComAdapter;
    private OperatorGridAdapter mMobilAdapter;
    private OperatorGridAdapter mUniconAdapter;
    private RechargeProductAdapter mRechargeGridViewAdapter;
    private NewProductAdapter mRechargeListViewAdapter;
    private TongbaoChargeAdapter2 mTongbaoRechargeGridViewAdapter;

    private com.fenredor.cloudgame.jx3.model.RechargeProduct mRechargeProductModel;
    private List<com.fenredor.cloudgame.jx3.model.RechargeProduct> mRechargeList = new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.RegionInfo> mTelComRegionList = new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.RegionInfo> mMobilRegionList = new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.RegionInfo> mUniconRegionList = new ArrayList<>();
    private int mPayType = 0;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private Handler mHandler = new HomeHandler(this);

    private final static int HIDE_DELAY = 3300;

    private String mSubOrderId = "";
    private int mTotal = 0;

    private String mTestId = "";
    private String mBitrateConfig = "";
    private String mMaxDelay = "";
    private String mMaxNetSpeed = "";




    private EditText mEdName;
    private EditText mEdMoney;

    // 地域筛选
    public String mRegion = "";

    private ArrayAdapter<String> mGateWayAdapter;
    private ArrayAdapter<String> mTypeAdapter;
    private int mSelectGameServerIndex =-1;
    private com.fenredor.cloudgame.jx3.model.GatewayInfo mSelectGatewayModel;
    private com.fenredor.cloudgame.jx3.model.ServerInfo mSelectGameServerModel;
    private List<com.fenredor.cloudgame.jx3.model.GatewayInfo> mGatewayList = new ArrayList<>();
    private List<String> mGatewayNameList = new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.ServerInfo> mGameServerListInfo = new ArrayList<>();
    private GridView mGamerServerGrid;
    private com.fenredor.cloudgame.jx3.adapter.ServerGridAdapter mGameOperatorGridAdapter;   //游戏选择
    private OnServerSelectListener mGameCallBack;   //游戏选择回调


    private ServerSelectListener mOpCallBack;   //运营商选择回调
    private com.fenredor.cloudgame.jx3.db.AccountDbHelper mMyDataBaseHelper;
    private com.fenredor.cloudgame.jx3.preferences.PrefConfig prefConfig ;




    private List<com.fenredor.cloudgame.jx3.model.RechargeProduct> mRechargeList1 = new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.RechargeProduct> mRechargeList2= new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.RechargeProduct> mRechargeList6= new ArrayList<>();

    com.fenredor.questionnaire.client.RoleInfo2 qRoleInfo;

    public FloatWindowService mFloatWindowService;
    public FloatServiceConnection mFloatWindowServiceConnection;
    public Intent mFloatWindowServiceIntent;

    //用户列表
    public List<com.fenredor.cloudgame.jx3.model.AccountInfo2>mUserList = new ArrayList<>();
    private String mVouchCode = "";
    private String mTotal2 = "";

    //延时发送心跳
    private long HEART_BEAT_RATE = 3 * 1000;

    private long sendTime = 0L;
    long downTime;
    long upTime;
    private int mTongbaoType = 6;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    private String mAppLog = "";
    private String mGameLog="";

    private NetWorkStateReceiver mNetWorkStateReceiver;
    private DynamicBroadcastReceiver mDynamicReceiver;

    private boolean mHasShowTips = false;
    private int mTotalRequest = 0;
    private Spinner mBitrateSp;
    private Button mBtnBaseSetting;
    private int mShowUpOrDown;  //0是up，1是down
    float downViewY = 0;
    private float downX; //手指开始位移
    private float downY;
    private Button mBtnTongBaoCharge;
    private Button mBtnYundianCharge;
    private Button mBtnYunDuan;
    private LinearLayout mTongbaoEditLayout;
    String mFloatText = "";


    private LinearLayout mFloatBallLayout;



    private Runnable floatRunnable = new Runnable() {
        @Override
        public void run() {
            switch (mShowUpOrDown)
            {
                case 0:
                    hideUpFloatImage();
                    break;
                case 1:
                    hideDownFloatImage();

                    break;
            }


        }
    };

    private ImageButton mBtnTopClose;
    private Button mBtnLog;
    private Button mBtnGameLog;

    private TextView mTvRechargeTips;

    private LinearLayout mArrowLayout;   //箭头


    private List<Integer> mBigList;
    private List<Integer> mSmallList;
    private FloatBannerNetStatusAdapter mNetStatusBigAdapter;
    private FloatNetStatusAdapter mNetStatusSmallAdapter;

    private boolean mIsOpenAiService = false;

    private CountDownTimer mTimer;
    private CountDownTimer mQueueTimer;

    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    };

    private long lastClickTime = 0L;
    private boolean isForeground = false;
    long mPreKeycodeBackTime = 0L;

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

    // Hands the bound float window service to the activity and shows its float view
    class FloatServiceConnection implements ServiceConnection {

        /**
         * A weak reference keeps this connection from holding the activity alive after it is
         * destroyed.
         */
        WeakReference<ActivityHome> activityRef;

        public FloatServiceConnection(ActivityHome activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Does nothing if the activity has already been collected. The service is stored first
            // because the calls after it go through that field.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().mFloatWindowService = ((FloatWindowService.ServiceBinder) service).getService();
                activityRef.get().mFloatWindowService.setActivity(ActivityHome.this);
                activityRef.get().mFloatWindowService.addFloatView();
                activityRef.get().mFloatWindowService.setCenterText(ActivityHome.this.mFloatText);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (activityRef != null && activityRef.get() == null) {

            }
        }
    }



    QuestionnaireService questionnaireService = null;

    // 定时查询订单状态
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                queryOrder(mVouchCode, mTotal2);
                sendTime = System.currentTimeMillis();
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    private int queryQty = 0;

    private void checkIp() {
        SsX509TrustManager.usePlatformSSLChecks();
        Request<String> stringRequest = new StringRequest(Request.Method.GET, "http://www.cip.cc/" + GlobalCache.ipQueryPath,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if (response != null && mTvOperators != null) {
                    if(GlobalCache.region!=null) {
                        if (GlobalCache.region.equals("0")) {  //华南
                            mRegion = "华南";
                        } else if (GlobalCache.region.equals("100")) {   //华东
                            mRegion = "华东";
                        } else if (GlobalCache.region.equals("200")) {   //华北
                            mRegion = "华北";
                        } else if (GlobalCache.region.equals("300")) {   //华中
                            mRegion = "华中";
                        } else if (GlobalCache.region.equals("400")) {   //西南
                            mRegion = "西南";
                        } else if (GlobalCache.region.equals("500")) {   //测试
                            mRegion = "测试";
                        } else if (GlobalCache.region.equals("600")) {   //专用
                            mRegion = "专用";
                        }
                    }
                    if(response.contains("电信")){
                        mRegion = mRegion + "电信";
                        GlobalCache.operations = 7;
                    }else if(response.contains("移动")){
                        mRegion = mRegion + "移动";
                        GlobalCache.operations = 8;
                    }else if(response.contains("联通")){
                        mRegion = mRegion + "联通";
                        GlobalCache.operations = 9;
                    }else {
                        mRegion = mRegion + "电信";
                        GlobalCache.operations = 7;
                    }
                    mTvOperators.setText(mRegion);
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("checkIp");
        stringRequest.setTag("checkIp");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    private void aIServiceClose() {
        // 根据环境配置选择接口地址
        String url = "https://api-dev.example:8051/app/ai/close";
        if (prefConfig!=null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/app/ai/close";
        } else if (prefConfig!=null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/app/ai/close";
        } else if (prefConfig!=null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/app/ai/close";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if(response!=null && response.length()>0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ActivityHome.this, "AI关闭接口请求错误", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", GlobalCache.token);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gameId", GlobalCache.gameId);
                    jsonObject.put("user", GlobalCache.userName);
                    jsonObject.put("source","android");
                    params.put("param", AESUtil.aesEncrypt(jsonObject.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("app/ai/load");
        stringRequest.setTag("app/ai/load");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }


    // 下单接口
    private void createOrder(final RechargeProduct product, final String orderType) {
        if (mTestSpeedLoadingDialogView != null && !mTestSpeedLoadingDialogView.isShowing()) {
            mTestSpeedLoadingDialogView.show();
            mTestSpeedLoadingDialogView.setCenterText(false, "");
        }

        String url = "https://dev-server.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://staging-server.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://web-test-server.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks();
        String totalUrl = url + "order/newCreateOrder";
        StringRequest createOrderRequest = new StringRequest(Request.Method.POST, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("test", "createOrder onResponse s = " + s);
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            if (data != null && data.length() > 0) {
                                String dataResult = AESUtil.aesDecrypt(data);
                                JSONObject dataJsonObject = new JSONObject(dataResult);
                                String attach = dataJsonObject.getString("attach");
                                mSubOrderId = dataJsonObject.getString("subOrderId");
                                mTotal = product.getPrice();
                                Log.e("test", "dataResult = " + dataResult);
                                if (mPayType == 0) {
                                    if (mRechargeDialogView != null) {
                                        mRechargeDialogView.show();
                                        mRechargeDialogView.setRechargeDetails(GlobalCache.userName, "游戏充值|谨防诈骗|云点", product.getPrice() / 100 + "元", product.getDescription());
                                        mRechargeDialogView.setOrderDetails(mSubOrderId, "支付宝", "正在跳转支付...");
                                    }
                                    payV2(attach);
                                } else {
                                    if (mRechargeDialogView != null) {
                                        mRechargeDialogView.show();
                                        mRechargeDialogView.setRechargeDetails(GlobalCache.userName, "游戏充值|谨防诈骗|云点", product.getPrice() / 100 + "元", product.getDescription());
                                        mRechargeDialogView.setOrderDetails(mSubOrderId, "微信", "正在跳转支付...");
                                    }

                                    JSONObject attachJsonObject = new JSONObject(attach);
                                    String appid = attachJsonObject.getString("appid");
                                    String noncestr = attachJsonObject.getString("noncestr");
                                    String pkg = attachJsonObject.getString("package");
                                    String partnerid = attachJsonObject.getString("partnerid");
                                    String prepayid = attachJsonObject.getString("prepayid");
                                    String sign = attachJsonObject.getString("sign");
                                    String timestamp = attachJsonObject.getString("timestamp");
                                    payByWechat(appid, partnerid, prepayid, pkg, noncestr, timestamp, sign);
                                }
                            }
                        } else {
                            if (message != null && message.length() > 0) {
                                Toast.makeText(ActivityHome.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ActivityHome.this, "创建订单失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mTestSpeedLoadingDialogView != null && mTestSpeedLoadingDialogView.isShowing()) {
                    mTestSpeedLoadingDialogView.dismiss();
                }
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user", GlobalCache.userName);
                    object.put("gameId", GlobalCache.gameId);
                    object.put("productId", product.getProductId());
                    object.put("price", product.getPrice());
                    object.put("subject", product.getProductName());
                    object.put("payType", orderType);
                    object.put("source", "android");
                    object.put("appName", "jx3yq");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("token", GlobalCache.token);

                try {
                    String paramResult = AESUtil.aesEncrypt(object.toString());
                    params.put("param", paramResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };
        createOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll("order/newCreateOrder");
        createOrderRequest.setTag("order/newCreateOrder");
        MyApplicationLike.sRequestQueue.add(createOrderRequest);
    }

    // 打开AI助手服务
    private void getAIServiceUrl() {
        String url = "https://dev-server.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://staging-server.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://web-test-server.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks();
        String totalUrl = url + "app/ai/load";
        StringRequest buyDurationRequest = new StringRequest(Request.Method.POST, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            String result = AESUtil.aesDecrypt(data);
                            Log.e("test", "result = " + result);

                            JSONObject dataObject = new JSONObject(result);
                            String url = dataObject.getString("url");
                            if (url != null && url.length() > 0 && url.startsWith("http")) {
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                                mIsOpenAiService= true;
                                Intent intentWeb = new Intent(ActivityHome.this, WebViewActivity.class);
                                url = url + "mobile?userId=" + GlobalCache.userName + "&gameId=" + GlobalCache.gameId;
                                intentWeb.putExtra("url", url);
                                startActivity(intentWeb);
                            } else {
                                Toast.makeText(ActivityHome.this, "不合法的url", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", GlobalCache.token);
                try {
                    JSONObject object = new JSONObject();
                    object.put("gameId", GlobalCache.gameId);
                    object.put("user", GlobalCache.userName);
                    object.put("source", "android");
                    String paramResult = AESUtil.aesEncrypt(object.toString());
                    params.put("param", paramResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        buyDurationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll("app/ai/load");
        buyDurationRequest.setTag("app/ai/load");
        MyApplicationLike.sRequestQueue.add(buyDurationRequest);
    }

    // 下单接口
    private void getCreateOrder(final String payType, final int quantity) {
        String url = "https://dev-server.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://staging-server.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://web-test-server.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks();
        String totalUrl = url + "charge/createOrder";
        StringRequest buyDurationRequest = new StringRequest(Request.Method.POST, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("test", "getCreateOrder s = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String url = dataObject.getString("skip_url");
                            mVouchCode = dataObject.getString("vouchCode");
                            mTotal2 = dataObject.getString("total");

                            if (url != null && url.length() > 0) {
                                Intent intentWeb = new Intent(ActivityHome.this, WebViewActivity.class);
                                intentWeb.putExtra("url", url);
                                startActivity(intentWeb);
                            }
                            if (mPayType == 0) {
                                mRechargeDialogView.setOrderDetails(mVouchCode, "支付宝", "正在跳转支付...");
                            } else {
                                mRechargeDialogView.setOrderDetails(mVouchCode, "微信", "正在跳转支付...");
                            }

                            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                        } else {
                            if (message != null) {
                                Toast.makeText(ActivityHome.this, message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ActivityHome.this, "下单失败！", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityHome.this, "下单失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user", mEdName.getText().toString());
                    object.put("gateway", mSelectGatewayModel.getGateway());
                    object.put("productId", mRechargeProductModel.getProductId());
                    object.put("payType", payType);
                    object.put("gameId", GlobalCache.gameId);
                    if (quantity > 1) {
                        object.put("price", mRechargeProductModel.getPayNum());
                    } else {
                        object.put("price", mRechargeProductModel.getPrice());
                    }
                    object.put("source", "android");
                    object.put("productQty", quantity);
                    String paramResult = AESUtil.aesEncrypt(object.toString());
                    params.put("param", paramResult);
                    params.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("test", "param = " + params.get("param"));
                return params;
            }
        };
        buyDurationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll("charge/createOrder");
        buyDurationRequest.setTag("charge/createOrder");
        MyApplicationLike.sRequestQueue.add(buyDurationRequest);
    }

    // 游戏公告历史记录
    private void getGameNotice() {
        SsX509TrustManager.usePlatformSSLChecks();
        String totalUrl = "https://notice-portal.example/api.php?op=search_api&action=get_article_list&catid=6188&moreinfo=1&num=1";
        StringRequest buyDurationRequest = new StringRequest(Request.Method.GET, totalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e("test", "getGameNotice s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("list")) {
                                JSONArray list = data.getJSONArray("list");
                                if (list.length() > 0) {
                                    JSONObject object = list.getJSONObject(0);
                                    if (object.has("content")) {
                                        mGameLog = object.getString("content");
                                        mTvLog.loadDataWithBaseURL("", mGameLog, "text/html", "UTF-8", "");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        });
        buyDurationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        MyApplicationLike.sRequestQueue.cancelAll(totalUrl);
        buyDurationRequest.setTag(totalUrl);
        MyApplicationLike.sRequestQueue.add(buyDurationRequest);
    }

    private void getDevicesData(boolean performance) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        if (width <= 1920) {
            mHomeMainLayout.setBackgroundResource(R.drawable.ic_home_bg_small);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            int width3 = (int) (width - GlobalCache.mCutoutWidth);
            setDeviceDisplay(width3, (int) height, (int) width, (int) height);
        } else {
            if (performance || Build.MODEL.toLowerCase().equals("mi 5")
                    || Build.MODEL.toLowerCase().equals("mi 6")
                    || Build.MODEL.toLowerCase().equals("mi 7")
                    || width < 1601) {
                Log.e("test", "width=" + width + " height=" + height);
                setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
            } else {
                if (Build.MODEL.toLowerCase().equals("lya-al00")
                        || Build.MODEL.toLowerCase().equals("glk-al00")
                        || Build.MODEL.toLowerCase().equals("rvl-al09")
                        || Build.MODEL.toLowerCase().equals("in2010")
                        || Build.MODEL.toLowerCase().equals("in2020")
                        || Build.MODEL.toLowerCase().contains("sm-n9500")
                        || width > 2196) {
                    int width2 = (int) (width - 200);
                    setDeviceDisplay(width2, (int) height, (int) width, (int) height);
                } else {
                    String result = Utils.readAssertResource(this, "device_data.json");
                    String safeAreaWidth = "";
                    String safeAreaHeight = "";
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String deviceModel = jsonObject.getString("deviceModel").toLowerCase();
                            if (deviceModel.toLowerCase().contains(Build.MODEL.toLowerCase()) && deviceModel.toLowerCase().endsWith(Build.MODEL.toLowerCase())) {
                                safeAreaWidth = jsonObject.getString("safeAreaWidth");
                                safeAreaHeight = jsonObject.getString("safeAreaHeight");
                                Log.e("test", "safeAreaWidth = " + safeAreaWidth + " safeAreaHeight = " + safeAreaHeight);
                                break;
                            }
                        }
                        if (safeAreaWidth == null || safeAreaWidth.length() <= 0) {
                            Log.e("test", "width=" + width + " height=" + height);
                            setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
                        } else {
                            setDeviceDisplay(Integer.parseInt(safeAreaWidth), Integer.parseInt(safeAreaHeight), (int) width, (int) height);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("test", "width=" + width + " height=" + height);
                        setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
                    }
                }
            }
        }
    }

    private void getGameServerInfoList() {
        String url = "https://api-dev.example:8051/";

        if (prefConfig!=null&&prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks(); // 调用 设置全部信任的方法
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "user/gameServerList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test","getGameServerInfoList s = "+s);
                prefConfig = PrefConfig.readPreferences(ActivityHome.this);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code1 = jsonObject.getInt("code");
                        if (code1 == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            mGameServerListInfo.clear();
                            JSONArray serverListInfos = data.getJSONArray("serverListInfos");
                            boolean isHaveSelect = false;
                            for (int i = 0; i < serverListInfos.length(); i++) {
                                JSONObject object = serverListInfos.getJSONObject(i);
                                com.fenredor.cloudgame.jx3.model.ServerInfo model = new com.fenredor.cloudgame.jx3.model.ServerInfo();
                                model.setRegionGroup(object.getString("regionGroup"));
                                model.setServerName(object.getString("serverName"));
                                model.setStatus(object.getInt("status"));
                                model.setZoneName(object.getString("displayRegionGroup"));
                                model.setDisplayServerName(object.getString("displayServerName"));
                                model.setServerCode(object.getString("serverCode"));
                                model.setRegionName(object.getString("regionName"));
                                if (model.getRegionName() != null && model.getRegionName().length() > 0) {
                                    mGameServerListInfo.add(model);
                                }

                                if (prefConfig.selectedServerKey.equals(GlobalCache.userName + "-" + model.getRegionGroup() + "-" + model.getServerCode())) {
                                    isHaveSelect = true;
                                    mGameOperatorGridAdapter.selectedPosition = mGameServerListInfo.indexOf(model);
                                    mSelectGameServerIndex = mGameServerListInfo.indexOf(model);
                                    mSelectGameServerModel = model;
                                    mIvGameServerOpStatus.setVisibility(View.VISIBLE);
                                    mGameOpCurrentLayout.setVisibility(View.VISIBLE);
                                    mTvGameServerName.setText(mSelectGameServerModel.getZoneName() + "-" + mSelectGameServerModel.getDisplayServerName());
                                    mTvGameServerChildOpName.setText(mSelectGameServerModel.getZoneName() + "-" + mSelectGameServerModel.getDisplayServerName());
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
                                } else {
                                    if (!isHaveSelect) {
                                        mTvGameServerName.setText("未选区服");//从未设置过区服
                                        mIvGameServerOpStatus.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                            mGameOperatorGridAdapter.setServers(mGameServerListInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", GlobalCache.token);
                map.put("gameId", GlobalCache.gameId);
                map.put("user", GlobalCache.userName);
                map.put("source", "android");
                map.put("version", "0.0.678");
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // 如果存在相同tag的请求，则取消其他请求
        MyApplicationLike.sRequestQueue.cancelAll("user/gameServerList");
        stringRequest.setTag("user/gameServerList");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    private void getJx3GatewayInfo() {

        String url = "https://api-dev.example:8051/";
        if (prefConfig!=null&&prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks(); // 调用 设置全部信任的方法
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "charge/loadJx3GatewayInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test","getJx3GatewayInfo onResponse s = "+s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String d = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(d);
                            mGatewayList.clear();
                            mGatewayNameList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GatewayInfo gatewayInfo = new GatewayInfo();
                                JSONObject object = jsonArray.getJSONObject(i);
                                gatewayInfo.setGatewayDesc(object.getString("gatewayDesc"));
                                gatewayInfo.setGameType(object.getString("gameType"));
                                gatewayInfo.setNewZone(object.getString("newZone"));
                                gatewayInfo.setGtype(object.getString("gtype"));
                                gatewayInfo.setOrderId(object.getString("orderid"));
                                gatewayInfo.setPaysysFlag(object.getString("paysys_flag"));
                                gatewayInfo.setGateway(object.getString("gateway"));
                                mGatewayList.add(gatewayInfo);
                                mGatewayNameList.add(gatewayInfo.getGateway());
                            }

                            initRegionSpinner();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject json = new JSONObject();
                try {
                    json.put("gameId", GlobalCache.gameId);
                    String aesParam = AESUtil.aesEncrypt(json.toString());
                    map.put("param", aesParam);
                    map.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // 如果存在相同tag的请求，则取消其他请求
        MyApplicationLike.sRequestQueue.cancelAll("charge/loadJx3GatewayInfo");
        stringRequest.setTag("charge/loadJx3GatewayInfo");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    private void getPolicy(String type) {
        String url = "https://api-dev.example:8051/";

        if (prefConfig!=null&&prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks(); // 调用 设置全部信任的方法
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "app/gameInfo/getInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                if (s != null && s.length() > 0) {
                    Log.e("test", "getPolicy s = " + s);

                    if (isFinishing()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code1 = jsonObject.getInt("code");
                        if (code1 == 0) {
                            String data = jsonObject.getString("data");
                            if (data != null && data.length() > 0) {
                                JSONArray jsonArray = new JSONArray(data);
                                String resultData = "";
                                if (jsonArray.length() > 0) {
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    resultData = object.getString("data");
                                }
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showTitledHtml("", resultData);
                                }
                            } else {
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing() && type.equals("policy")) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", "暂无资费说明");
                                } else {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", "");
                                }
                            }
                        } else {
                            if (mTipsDialogView != null && !mTipsDialogView.isShowing() && type.equals("policy")) {
                                mTipsDialogView.show();
                                mTipsDialogView.showHtmlContent("", "暂无资费说明");
                            } else {
                                mTipsDialogView.show();
                                mTipsDialogView.showHtmlContent("", "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mTipsDialogView != null && !mTipsDialogView.isShowing() && type.equals("policy")) {
                            mTipsDialogView.show();
                            mTipsDialogView.showHtmlContent("", "暂无资费说明");
                        } else {
                            mTipsDialogView.show();
                            mTipsDialogView.showHtmlContent("", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mTipsDialogView != null && !mTipsDialogView.isShowing() && type.equals("policy")) {
                            mTipsDialogView.show();
                            mTipsDialogView.showHtmlContent("", "暂无资费说明");
                        } else {
                            mTipsDialogView.show();
                            mTipsDialogView.showHtmlContent("", "");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("gameId", GlobalCache.gameId);
                map.put("type", type);
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // 如果存在相同tag的请求，则取消其他请求
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        stringRequest.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    private void getProductList() {
        String url = "https://api-dev.example:8051/";

        if (prefConfig!=null&&prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks(); // 调用 设置全部信任的方法
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "order/listProduct", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            String result = AESUtil.aesDecrypt(data);
                            Log.e("test", "getProductList result =" + result);
                            mRechargeList.clear();
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                RechargeProduct rechargeProduct = new RechargeProduct();
                                rechargeProduct.setDeleteFlag(jsonObject1.getInt("deleteFlag"));
                                rechargeProduct.setDiscount(jsonObject1.getDouble("discount"));
                                rechargeProduct.setGameId(jsonObject1.getString("gameId"));
                                rechargeProduct.setId(jsonObject1.getInt("id"));
                                rechargeProduct.setPayNum(jsonObject1.getInt("payNum"));
                                rechargeProduct.setPresent(jsonObject1.getInt("present"));
                                rechargeProduct.setPrice(jsonObject1.getInt("price"));
                                rechargeProduct.setDescription(jsonObject1.getString("productDesc"));
                                rechargeProduct.setProductId(jsonObject1.getString("productId"));
                                rechargeProduct.setProductName(jsonObject1.getString("productName"));
                                rechargeProduct.setProductType(jsonObject1.getInt("productType"));
                                rechargeProduct.setQuantity(jsonObject1.getInt("quantity"));
                                rechargeProduct.setTotalNum(jsonObject1.getInt("totalNum"));
                                if (jsonObject1.has("promoDesc")) {
                                    rechargeProduct.setPromoDesc(jsonObject1.getString("promoDesc"));
                                } else {
                                    rechargeProduct.setPromoDesc("");
                                }
                                mRechargeList.add(rechargeProduct);
                                if (mTvRechargeTips != null) {
                                    mTvRechargeTips.setText(rechargeProduct.getPromoDesc());
                                }
                            }
                            if (mRechargeGridViewAdapter != null) {
                                mRechargeGridViewAdapter.setProducts(mRechargeList);
                            }
                            if (mRechargeListViewAdapter != null) {
                                mRechargeListViewAdapter.setProducts(mRechargeList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", GlobalCache.token);
                try {
                    JSONObject json = new JSONObject();
                    json.put("gameId", GlobalCache.gameId);
                    json.put("user", GlobalCache.userName);
                    json.put("source", "android");
                    String aesParam = AESUtil.aesEncrypt(json.toString());
                    map.put("param", aesParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // 如果存在相同tag的请求，则取消其他请求
        MyApplicationLike.sRequestQueue.cancelAll("order/listProduct");
        stringRequest.setTag("order/listProduct");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    private void getQA() {
        String s1 = "https://api-dev.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            s1 = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            s1 = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            s1 = "http://api-web-test.example/";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        StringRequest request = new StringRequest(Request.Method.POST,
                s1+"app/gameInfo/getInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if(s!=null&&s.length()>0) {
                            Log.e("test", "getQA s = " + s);
                            try {
                                JSONObject obj = new JSONObject(s);
                                int code = obj.getInt("code");
                                if (code == 0) {
                                    String data = obj.getString("data");
                                    if (data != null && data.length() > 0) {
                                        JSONArray array = new JSONArray(data);
                                        String strValue = "";
                                        if (array.length() > 0) {
                                            JSONObject item = array.getJSONObject(0);
                                            strValue = item.getString("data");
                                        }
                                        if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                            mTipsDialogView.show();
                                            mTipsDialogView.showTitledHtml("", strValue);
                                        }
                                    } else {
                                        if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                            mTipsDialogView.show();
                                            mTipsDialogView.showHtmlContent("", getResources().getString(R.string.common_question));
                                        }
                                    }
                                }else{
                                    if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                        mTipsDialogView.show();
                                        mTipsDialogView.showHtmlContent("", getResources().getString(R.string.common_question));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", getResources().getString(R.string.common_question));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mTipsDialogView != null && !mTipsDialogView.isShowing()) {
                                    mTipsDialogView.show();
                                    mTipsDialogView.showHtmlContent("", getResources().getString(R.string.common_question));
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                }
        ) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gameId", GlobalCache.gameId);
                map.put("type", "qa");
                return map;
            }
        };
        int socketTimeout = 10000;//10s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        request.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(request);
    }

    private void getRegionInfo() {
        String s1 = "https://api-dev.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            s1 = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            s1 = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            s1 = "http://api-web-test.example/";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        StringRequest request = new StringRequest(Request.Method.POST,
                s1+"user/regionInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("test", "regionInfo s = " + s);
                        if (s != null && s.length() > 0) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                int code = obj.getInt("code");
                                if (code == 0) {
                                    String data = obj.getString("data");
                                    if (data != null && data.length() > 0) {
                                        mTelComRegionList.clear();
                                        mMobilRegionList.clear();
                                        mUniconRegionList.clear();

                                        String dataResult = com.fenredor.cloudgame.jx3.utils.AESUtil.aesDecrypt(data);
                                        JSONArray array = new JSONArray(dataResult);
                                        Log.e("test", "region info dataResult = " + dataResult);
                                        boolean isContainsChildOp = false;
                                        for (int j = 0; j < array.length(); j++) {
                                            final RegionInfo region = new RegionInfo();
                                            JSONObject item = array.getJSONObject(j);
                                            region.setOperator(item.getString("operator"));
                                            region.setPingServer(item.getString("pingServer"));
                                            region.setServerGroupId(item.getString("region"));
                                            region.setServerType(item.getString("serverType"));
                                            region.setStatus(item.getInt("status"));
                                            if (region.getOperator().equals("7")) {
                                                mTelComRegionList.add(region);
                                            } else if (region.getOperator().equals("8")) {
                                                mMobilRegionList.add(region);
                                            } else if (region.getOperator().equals("9")) {
                                                mUniconRegionList.add(region);
                                            }
                                            if(region.getServerGroupId().equals(GlobalCache.selectedRegion)&&region.getOperator().equals(GlobalCache.selectedOperator)){
                                                isContainsChildOp = true;
                                            }

                                            // 取第一个测速服务器名中两个下划线之间的部分
                                            final String serverCode;
                                            if (region.getPingServer().contains(";")) {
                                                String[] pingServerList = region.getPingServer().split(";");
                                                serverCode = pingServerList[0].substring(pingServerList[0].indexOf("_") + 1, pingServerList[0].lastIndexOf("_"));
                                            } else {
                                                serverCode = region.getPingServer().substring(region.getPingServer().indexOf("_") + 1, region.getPingServer().lastIndexOf("_"));
                                            }
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String delay = ping(serverCode);
                                                    Log.e("test", serverCode + "  delay = " + delay);
                                                    if (region != null) {
                                                        region.setDelay(delay);
                                                    }
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mTelComAdapter != null) {
                                                                mTelComAdapter.notifyDataSetChanged();
                                                            }
                                                            if (mMobilAdapter != null) {
                                                                mMobilAdapter.notifyDataSetChanged();
                                                            }
                                                            if (mUniconAdapter != null) {
                                                                mUniconAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                        if(!isContainsChildOp) {
                                            mIvChildOpStatus.setBackgroundResource(R.drawable.ic_operator_gray);
                                        }
                                        if (mTelComAdapter != null) {
                                            mTelComAdapter.setItems(mTelComRegionList);
                                        }
                                        if (mMobilAdapter != null) {
                                            mMobilAdapter.setItems(mMobilRegionList);
                                        }
                                        if (mUniconAdapter != null) {
                                            mUniconAdapter.setItems(mUniconRegionList);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                }
        ) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user", GlobalCache.userName);
                map.put("token", GlobalCache.token);
                map.put("source", "android");
                map.put("gameId", GlobalCache.gameId);
                return map;
            }
        };
        int socketTimeout = 10000;//10s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        MyApplicationLike.sRequestQueue.cancelAll("user/regionInfo");
        request.setTag("user/regionInfo");
        MyApplicationLike.sRequestQueue.add(request);
    }

    private void getServerNotice() {
        String s1 = "https://api-dev.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            s1 = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            s1 = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            s1 = "http://api-web-test.example/";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        StringRequest request = new StringRequest(Request.Method.POST,
                s1+"app/gameInfo/getInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (s != null && s.length() > 0) {
                            Log.e("test", "getServerNotice s = " + s);
                            try {
                                JSONObject obj = new JSONObject(s);
                                int code = obj.getInt("code");
                                if (code == 0) {
                                    String data = obj.getString("data");
                                    JSONArray array = new JSONArray(data);
                                    String strValue = "";
                                    if (array.length() > 0) {
                                        JSONObject item = array.getJSONObject(0);
                                        strValue = item.getString("data");
                                    }
                                    if (mTvNotice != null) {
                                        mNoticeLayout.setVisibility(View.VISIBLE);
                                        mTvNotice.setText(Html.fromHtml(strValue));
                                    }
                                    showNoticeLayout();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNoticeLayout();
                                        }
                                    }, 3000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                }
        ) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gameId", GlobalCache.gameId);
                map.put("source", "android");
                map.put("type", "popup");
                map.put("version", "0.0.678");
                return map;
            }
        };
        int socketTimeout = 10000;//10s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        request.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(request);
    }

    private void getTongbaoProductList() {
        String s1 = "https://api-dev.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            s1 = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            s1 = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            s1 = "http://api-web-test.example/";
        }

        SsX509TrustManager.usePlatformSSLChecks();
        StringRequest request = new StringRequest(Request.Method.POST,
                s1+"charge/listProduct",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("test", "getTongbaoProductList s = " + s);
                        if (s != null && s.length() > 0) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                int code = obj.getInt("code");
                                if (code == 0) {
                                    String data = obj.getString("data");
                                    mRechargeList1.clear();
                                    mRechargeList2.clear();
                                    mRechargeList6.clear();
                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        RechargeProduct product = new RechargeProduct();
                                        product.setDeleteFlag(item.getInt("deleteFlag"));
                                        product.setDiscount(item.getDouble("discount"));
                                        product.setGameId(item.getString("gameId"));
                                        product.setId(item.getInt("id"));
                                        product.setPayNum(item.getInt("payNum"));
                                        product.setPresent(item.getInt("present"));
                                        product.setPrice(item.getInt("price"));
                                        product.setDescription(item.getString("productDesc"));
                                        product.setProductId(item.getString("productId"));
                                        product.setProductName(item.getString("productName"));
                                        product.setProductType(item.getInt("productType"));
                                        product.setQuantity(item.getInt("quantity"));
                                        product.setTotalNum(item.getInt("totalNum"));
                                        if (product.getProductType() == 1) {
                                            mRechargeList1.add(product);
                                        }
                                        if (product.getProductType() == 2) {
                                            mRechargeList2.add(product);
                                        }
                                        if (product.getProductType() == 6) {
                                            mRechargeList6.add(product);
                                        }
                                    }
                                    if (mTongbaoRechargeGridViewAdapter != null && mTypeSp != null) {
                                        String type = (String) mTypeSp.getSelectedItem();
                                        if (type != null && type.equals("月卡")) {
                                            mTongbaoRechargeGridViewAdapter.updateItems(mRechargeList1, 1);
                                        }
                                        if (type != null && type.equals("点卡")) {
                                            mTongbaoRechargeGridViewAdapter.updateItems(mRechargeList2, 2);
                                        }
                                        if (type != null && type.equals("通宝")) {
                                            mTongbaoRechargeGridViewAdapter.updateItems(mRechargeList6, 6);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                }
        ) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("gameId", GlobalCache.gameId);
                    String data = com.fenredor.cloudgame.jx3.utils.AESUtil.aesEncrypt(obj.toString());
                    map.put("param", data);
                    map.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        int socketTimeout = 10000;//10s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        MyApplicationLike.sRequestQueue.cancelAll("charge/listProduct");
        request.setTag("charge/listProduct");
        MyApplicationLike.sRequestQueue.add(request);
    }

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
                // Position 0 is h265 (as in GameSettingActivity).
                String value = getResources().getStringArray(
                        R.array.video_format_values)[position];
                PreferenceManager.getDefaultSharedPreferences(ActivityHome.this.getApplicationContext()).edit()
                        .putString("video_format", value)
                        .apply();

                if (!GlobalCache.mIsSupportH265) {
                    if (position == 0) { //h265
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
    private static final String GAME_SERVER_NAME_KEY = "game_server_name_key";

    private static final int PAY_BY_ALIPAY = 0;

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
                            GlobalCache.CERTIFICATION = "";
                            GlobalCache.userName = "";
                            // Session globals are blanked before the login screen starts. finish()
                            // drops this screen, so Back cannot return to a logged-out home.
                            // CERTIFICATION becomes "" rather than null, so the equals("0") checks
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
                            GlobalCache.CERTIFICATION = "";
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
                // Recharge is gated on CERTIFICATION "0". In that case the dialog sends the user
                // to verification instead of the charge screen. mBtnYundianCharge and mBtnHomeBuy
                // repeat this same check.
                if (GlobalCache.CERTIFICATION.equals("0")) {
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
                getProductList();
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
                if (GlobalCache.CERTIFICATION.equals("0")) {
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
                if (GlobalCache.CERTIFICATION.equals("0")) {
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
                    // The key is stored as user-regionGroup-serverCode, for example "u1-2-s3", and the
                    // server list reads it back the same way. Because the user is part of the value, a
                    // saved choice belongs to one account.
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
                            GlobalCache.CERTIFICATION = "";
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
                if (GlobalCache.CERTIFICATION.equals("0")) {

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
        if (prefConfig.netServiceAccepted) {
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
    private static final String TAG = "test";

    private void logNotice() {
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        url = url +  "app/gameInfo/getInfo";
        //解决https
        SsX509TrustManager.usePlatformSSLChecks();
        com.android.volley.Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e(TAG, "logNotice s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            String logNotice = "";
                            if (jsonArray.length() > 0) {
                                logNotice = jsonArray.getJSONObject(0).getString("data");
                            }
                            if (logNotice != null && logNotice.length() > 0) {
                                mAppLog = logNotice;
                            }
                            mTvLog.loadDataWithBaseURL("", mAppLog, "text/html", "UTF-8", "");


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("gameId", GlobalCache.gameId);
                param.put("source", "android");
                param.put("type", "log");
                param.put("version", "0.0.678");
                return param;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        request.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(request);
    }


    private void loginXoyoAuth(final String redirectUri) {
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        url = url +  "loginXoyoAuth";
        //解决https
        SsX509TrustManager.usePlatformSSLChecks();
        com.android.volley.Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e(TAG, "loginXoyoAuth s = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            if (data != null && data.startsWith("http")) {
                                Intent intent = new Intent(ActivityHome.this, WebViewActivity.class);
                                intent.putExtra("url", data);
                                if (redirectUri.equals("AccountActivation")) {
                                    intent.putExtra("XoyoAuth", 0);
                                    startActivity(intent);
                                } else {
                                    intent.putExtra("XoyoAuth", 1);

                                    dataSDK.onAccountLogout();
                                    stopService(new Intent(ActivityHome.this, MyService.class));
                                    startActivity(intent);
                                    finish();
                                }
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("redirect_uri", redirectUri);
                param.put("token", GlobalCache.token);
                param.put("gameId", GlobalCache.gameId);
                return param;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplicationLike.sRequestQueue.cancelAll("loginXoyoAuth");
        request.setTag("loginXoyoAuth");
        MyApplicationLike.sRequestQueue.add(request);
    }
    private void moveToDownFloatImage(float mCurrentPosY, float finalPos) {
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = objectAnimatorY.ofFloat(mFloatBallLayout, "translationY", mCurrentPosY, finalPos);

        ObjectAnimator objectAnimatorAlpha = new ObjectAnimator();
        objectAnimatorAlpha = objectAnimatorAlpha.ofFloat(mFloatBallLayout, "alpha", 0.5f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorY, objectAnimatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 将圆形悬浮按钮贴边动画
     *
     * @param mCurrentPosY           圆形悬浮按钮的起始位置
     */
    private void moveToUpFloatImage(final float mCurrentPosY) {

        //上下贴边
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = objectAnimatorY.ofFloat(mFloatBallLayout, "translationY", mCurrentPosY, 0);

        //配置渐变动画
        ObjectAnimator objectAnimatorAlpha = new ObjectAnimator();
        objectAnimatorAlpha = objectAnimatorAlpha.ofFloat(mFloatBallLayout, "alpha", 0.5f, 1.0f);

        //将上下贴边动画与渐变动画组合在一起
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorY, objectAnimatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 角色登录成功
     */
    private void onRoleLoginSuccess() {
        QuestionnaireSdk.init("YOUR_APP_ID", "android_sample");
        questionnaireService = QuestionnaireSdk.getService();
        TestQuestionnaireHandler handler = new TestQuestionnaireHandler(questionnaireService, this);
        questionnaireService.setListener(handler);
        qRoleInfo = questionnaireService.getRole();
        qRoleInfo.setServerId(GlobalCache.serverId);
        questionnaireService.refreshAsync();
    }
    private void payByWechat(String appid, String partnerId, String prepayid, String packageValue, String nonceStr, String timeStamp, String sign) {
        final PayReq req = new PayReq();
        req.appId=appid;
        req.partnerId=partnerId;
        req.prepayId=prepayid;
        req.packageValue= packageValue;
        req.nonceStr= nonceStr;
        req.timeStamp=timeStamp;
        req.sign=sign;
        msgApi.sendReq(req);
    }
    private String ping(String url) {
        Log.e(TAG,"ip = " + url);
        String result = "";
        Process p;
        try {
            // -c 4：ping 4 次，从 avg 行取平均延迟的整数部分
            p = Runtime.getRuntime().exec("/system/bin/ping -c 4 " + url);
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String str = new String();
            while ((str = buf.readLine()) != null) {
                if (str.contains("avg")) {
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    result = str.substring(i + 1, j);
                }
            }
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void queryOrder(final String vouchCode, final String money) {
        String url = "";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            url = "https://203.0.113.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        } else {
            url = "https://api-dev.example:8051/";
        }
        url = url +  "charge/queryOrder";
        //解决https
        SsX509TrustManager.usePlatformSSLChecks();
        com.android.volley.Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String status = dataObject.getString("status");
                            if (status.equals("2")) {
                                if (mRechargeDialogView != null) {
                                    mRechargeDialogView.show();
                                    if (mPayType == 0) {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "支付宝", "订单支付成功");
                                        PayInfo payInfo = new PayInfo();
                                        payInfo.setCurrency("CNY");
                                        payInfo.setMoney((int)Float.parseFloat(money));
                                        payInfo.setGameTradeNo(vouchCode);
                                        dataSDK.onPayFinish(payInfo);
                                    } else {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "微信", "订单支付成功");
                                    }
                                }
                                queryQty = 0;
                                if (mHandler != null) {
                                    mHandler.removeCallbacks(heartBeatRunnable);
                                }
                            } else {
                                if (queryQty >= 10) {
                                    //支付失败
                                    if (mPayType == 0) {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "支付宝", "订单支付失败");
                                    } else {
                                        mRechargeDialogView.setOrderDetails(mVouchCode, "微信", "订单支付失败");
                                    }
                                    if (mHandler != null) {
                                        mHandler.removeCallbacks(heartBeatRunnable);
                                    }
                                    queryQty = 0;
                                }
                                queryQty++;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vouchCode", vouchCode);
                    //aes加密
                    String entypetor = AESUtil.aesEncrypt(jsonObject.toString());
                    param.put("param", entypetor);
                    param.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "param = " + param.get("param"));
                return param;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplicationLike.sRequestQueue.cancelAll("charge/queryOrder");
        request.setTag("charge/queryOrder");
        MyApplicationLike.sRequestQueue.add(request);
    }

    private void refreshAllMenuBtn() {
        mBtnUserCenter.setSelected(false);
        mBtnYundianCharge.setSelected(false);
        mBtnHomeSetting.setSelected(false);
        mBtnLog.setSelected(false);
    }

    private void regsiterBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish22");
        intentFilter.addAction("finish33");
        intentFilter.addAction("finish10003");
        intentFilter.addAction("finish202");
        intentFilter.addAction("show_queue");
        intentFilter.addAction("update_progress");
        intentFilter.addAction("start_up_success");
        intentFilter.addAction("wechat_success");// 微信支付成功
        intentFilter.addAction("wechat_failed");// 微信支付失败
        intentFilter.addAction("start_time_for_disconnect");
        intentFilter.addAction("finish_time_for_disconnect");

        intentFilter.addAction("connect_fail");
        intentFilter.addAction("show_confirm_dialog");
        intentFilter.addAction("finish10033");
        intentFilter.addAction("jx3c_10032");
        intentFilter.addAction("show_window");
        mDynamicReceiver = new DynamicBroadcastReceiver();
        ContextCompat.registerReceiver(this, mDynamicReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regsiterBroadcastForNetwork() {
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(mNetWorkStateReceiver, filter);
    }

    /**
     * 设置设备显示分辨率
     *
     * @param safeWidth
     * @param safeHeigth
     * @param width
     * @param heigth
     */
    private void setDeviceDisplay(int safeWidth, int safeHeigth, int width, int heigth) {
        Log.e(TAG, "home getDevicesData width=" + safeWidth + " height=" + safeHeigth + " fullWidth = " + width + " fullHeight = " + heigth);
        MyApplicationLike.mSafeWidth = safeWidth;
        MyApplicationLike.mSafeHeigth = safeHeigth;
        double safeAspectRatio = (double) safeWidth / (double) safeHeigth;
        double screenAspectRatio = (double) width / (double) heigth;
        MyApplicationLike.screenAspectRatio = screenAspectRatio;
        MyApplicationLike.screenSafeAspectRatio = (double)width / (double)safeWidth;
        int setWidth = 0;
        int setHeigth = 0;

        //安全区域大于1920，设置1920
        if (safeWidth > 1920) {
            setWidth = 1920;
            setHeigth = (int) (setWidth / screenAspectRatio);
            int safeRealHeigth = (int) (setWidth / safeAspectRatio);
            if (safeRealHeigth > 1080) {
                setHeigth = 960;
                setWidth = (int) (setHeigth * screenAspectRatio);
            }
        } else if (safeHeigth > 1080) {
            setHeigth = 1080;
            setWidth = (int) (setHeigth * screenAspectRatio);
            int safeRealWidth = (int) (setHeigth * safeAspectRatio);
            if (safeRealWidth > 1920) {
                setHeigth = (int) (1600 / screenAspectRatio);
                setWidth = 1600;
            }
        } else {
            setWidth = width;
            setHeigth = heigth;
        }
        MyApplicationLike.mWidth = setWidth;
        MyApplicationLike.mHeigth = setHeigth;
        MyApplicationLike.mGameFullWidth = setWidth;
        MyApplicationLike.mGameFullHeigth = setHeigth;
        Log.e(TAG, "MyApplicationLike.mWidth=" + MyApplicationLike.mWidth + " MyApplicationLike.mHeigth=" + MyApplicationLike.mHeigth+ " MyApplicationLike.screenAspectRatio = " + MyApplicationLike.screenAspectRatio);

    }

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
        if (GlobalCache.CERTIFICATION.equals("0")) {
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
        }else if(GlobalCache.CERTIFICATION.equals("1")) {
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

    //测速
    private void testSpeed() {
        if (mTestSpeedLoadingDialogView != null) {
            if (!mTestSpeedLoadingDialogView.isShowing()) {
                mTestSpeedLoadingDialogView.show();
                mTestSpeedLoadingDialogView.setCenterText(true, "测速中...");
            }
        }

        // 根据环境选择后台地址
        String urlRequestStr;
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            urlRequestStr = "https://api-live.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            urlRequestStr = "https://203.0.113.10:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            urlRequestStr = "http://api-web-test.example/";
        } else {
            urlRequestStr = "https://api-dev.example:8051/";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        final String TAG = "user/testSpeed";
        StringRequest request;
                request = new StringRequest(Request.Method.POST, urlRequestStr + TAG,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.e("test", "testSpeed s = " + s);
                                if (mBtnStartGame != null) {
                                    mBtnStartGame.setEnabled(true);
                                }
                                if (s != null && s.length() > 0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int code = jsonObject.getInt("code");
                                        switch (code) {
                                            case 0: {
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                final String ip = data.getString("ip");
                                                final int port = data.getInt("port");
                                                String testId = data.getString("testId");
                                                String bitrateConfig = data.getString("bitrateConfig");
                                                String maxDelay = data.getString("maxDelay");
                                                String maxNetSpeed = data.getString("maxNetSpeed");
                                                GlobalCache.enableStartRate = data.getString("enableStartRate");

                                                //extend
                                                if (data.has("extend")) {
                                                    String extendStr = data.getString("extend");
                                                    JSONObject extendObject = new JSONObject(extendStr);
                                                    if (extendObject.has("sharpening")) {
                                                        GlobalCache.sharpening = extendObject.getInt("sharpening");
                                                    }

                                                    if (extendObject.has("keepAlive")) {
                                                        GlobalCache.keepAlive = extendObject.getInt("keepAlive");
                                                    }

                                                    if (extendObject.has("progressTime")) {
                                                        GlobalCache.progressTime = extendObject.getInt("progressTime");
                                                    }

                                                }

                                                Log.e("test", "sharpening = " + GlobalCache.sharpening + " keepAlive = " + GlobalCache.keepAlive);

                                                if (data.has("packetRetransmission")) {
                                                    GlobalCache.packetRetransmission = data.getString("packetRetransmission");
                                                }

                                                if (data.has("imageQuality")) {
                                                    GlobalCache.imageQuality = data.getInt("imageQuality");
                                                }

                                                mTestId = testId;
                                                mBitrateConfig = bitrateConfig;
                                                mMaxDelay = maxDelay;
                                                mMaxNetSpeed = maxNetSpeed;

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        System.currentTimeMillis();
                                                        String bandWidth = FenredorCloudGameBridge.getBandWidth(ip, port);//获取网速
                                                        System.currentTimeMillis();
                                                        Message message = Message.obtain();
                                                        message.what = 100001;
                                                        message.obj = bandWidth;
                                                        mHandler.sendMessage(message);
                                                    }
                                                }).start();
                                                break;
                                            }
                                            case -1 :
                                            {
                                                dataSDK.onAccountLogout();
                                                Toast.makeText(ActivityHome.this, "请重新登录", Toast.LENGTH_LONG).show();
                                                //End服务
                                                stopService(new Intent(ActivityHome.this,
                                                        MyService.class));
                                                //跳登录页面
                                                Intent intent = new Intent(ActivityHome.this, ActivityLogin.class);
                                                startActivity(intent);
                                                GlobalCache.loginAccount = "";
                                                GlobalCache.loginUid = "";
                                                GlobalCache.loginNickname = "";
                                                GlobalCache.loginTicket = "";
                                                GlobalCache.userName = "";
                                                GlobalCache.token = "";
                                                GlobalCache.loginCookie = "";
                                                finish();
                                            }

                                            break;
                                            case 22003 :
                                                Toast.makeText(ActivityHome.this, "剑网3缘起维护中", Toast.LENGTH_LONG).show();
                                                break;
                                            case 22012 :
                                                Toast.makeText(ActivityHome.this, "大区服务器维护中", Toast.LENGTH_LONG).show();
                                                break;
                                            case 22013 :
                                                Toast.makeText(ActivityHome.this, "大区服务器即将上线", Toast.LENGTH_LONG).show();
                                                break;
                                            case 22008 :
                                                Toast.makeText(ActivityHome.this, "用户云点不足", Toast.LENGTH_LONG).show();
                                                break;
                                            case 22006 :
                                                Toast.makeText(ActivityHome.this, "云游戏正在维护", Toast.LENGTH_LONG).show();
                                                break;
                                            case 24004 :
                                                Toast.makeText(ActivityHome.this, "测速频繁", Toast.LENGTH_LONG).show();
                                                break;
                                            case 24003 :
                                                Toast.makeText(ActivityHome.this, "测速服务器繁忙", Toast.LENGTH_LONG).show();
                                                break;
                                            case 24002 :
                                                Toast.makeText(ActivityHome.this, "测速服务器出错", Toast.LENGTH_LONG).show();
                                                break;
                                            case 22005 :
                                                Toast.makeText(ActivityHome.this, "用户未激活", Toast.LENGTH_LONG).show();
                                                break;
                                            case 24005:
                                            {
                                                Intent intent = new Intent(ActivityHome.this, ActivityStartUp.class);
                                                startActivity(intent);

                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent(ActivityHome.this, MyService.class);
                                                        intent.putExtra("start_game", 1);
                                                        intent.putExtra("token", GlobalCache.token);
                                                        intent.putExtra("name", GlobalCache.userName);
                                                        if (Build.VERSION.SDK_INT >= 26) {
                                                            startForegroundService(intent);
                                                        } else {
                                                            startService(intent);
                                                        }
                                                    }
                                                }, 500);
                                            }
                                            break;
                                            default:
                                                break;

                                        }
                                        if (code != 0 && code != 24005) {
                                            if (mTestSpeedLoadingDialogView != null
                                                    && mTestSpeedLoadingDialogView.isShowing()) {
                                                mTestSpeedLoadingDialogView.dismiss();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ActivityHome.this, "后台数据解析异常1", Toast.LENGTH_LONG).show();
                                        if (mBtnStartGame != null) {
                                            mBtnStartGame.setEnabled(true);
                                        }
                                        if (mTestSpeedLoadingDialogView != null
                                                && mTestSpeedLoadingDialogView.isShowing()) {
                                            mTestSpeedLoadingDialogView.dismiss();
                                        }
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(ActivityHome.this, "后台数据解析异常2", Toast.LENGTH_LONG).show();
                                        if (mBtnStartGame != null) {
                                            mBtnStartGame.setEnabled(true);
                                        }
                                        if (mTestSpeedLoadingDialogView != null
                                                && mTestSpeedLoadingDialogView.isShowing()) {
                                            mTestSpeedLoadingDialogView.dismiss();
                                        }
                                    }
                                }

                            }
                        },

                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                                if (mBtnStartGame != null) {
                                    mBtnStartGame.setEnabled(true);
                                }
                                if (mTestSpeedLoadingDialogView != null
                                        && mTestSpeedLoadingDialogView.isShowing()) {
                                    mTestSpeedLoadingDialogView.dismiss();
                                }
                            }

                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user", GlobalCache.userName);
                        params.put("token", GlobalCache.token);
                        params.put("region", GlobalCache.region);
                        params.put("gameId", GlobalCache.gameId);
                        params.put("source", "android");

                        if (GlobalCache.operations == 7) {
                            params.put("serverType", "7");
                        } else if (GlobalCache.operations == 8) {
                            params.put("serverType", "8");
                        } else if (GlobalCache.operations == 9) {
                            params.put("serverType", "9");
                        } else {
                            params.put("serverType", "7");
                        }

                        return params;
                    }


                };

        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll(TAG);
        request.setTag(TAG);
        MyApplicationLike.sRequestQueue.add(request);
    }

    private void updataTestSpeedResult(final String testId, final String testResult) {
        // 根据环境选择后台地址
        String urlRequestStr;
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            urlRequestStr = "https://api-live.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            urlRequestStr = "https://203.0.113.10:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            urlRequestStr = "http://api-web-test.example/";
        } else {
            urlRequestStr = "https://api-dev.example:8051/";
        }
        SsX509TrustManager.usePlatformSSLChecks();
        final String TAG = "user/endTestSpeed";
        StringRequest request;
        request = new StringRequest(Request.Method.POST, urlRequestStr + TAG,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("test", "endTestSpeed s = " + s);
                        if (s != null && s.length() > 0) {
                            try {
                                new JSONObject(s).getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", GlobalCache.userName);
                params.put("token", GlobalCache.token);
                params.put("source", "android");
                params.put("testId", testId);
                params.put("testResult", testResult);
                params.put("gameId", GlobalCache.gameId);

                return params;
            }


        };

        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll(TAG);
        request.setTag(TAG);
        MyApplicationLike.sRequestQueue.add(request);
    }
    public void ShowPopWindow(int x, int y) {
        Log.e("test", "ShowPopWindow x = " + x + " y = " + y);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            //获取当前WindowManager
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            //获取屏幕的分辨率
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            if (y > screenHeight - com.fenredor.cloudgame.jx3.utils.Utils.dip2px(ActivityHome.this, 300)) {
                mPopupWindow.showAtLocation(mPopView, Gravity.NO_GRAVITY, x, screenHeight - com.fenredor.cloudgame.jx3.utils.Utils.dip2px(ActivityHome.this, 300));
            } else {
                mPopupWindow.showAtLocation(mPopView, Gravity.NO_GRAVITY, x, y);
            }
        }
    }

    protected void actionAccountAlertDialog()
    {
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View diaLayout = li.inflate(R.layout.ip_dialog_view, (ViewGroup) findViewById(R.id.layout_myview));
        final ListView lv = (ListView)diaLayout.findViewById(R.id.mylistview);
        ItemListAdapter ipList = new ItemListAdapter(ActivityHome.this, mUserList, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("test", "position=" + position);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (mUserList != null && position < mUserList.size()) {
                    AccountInfo2 userInfo = mUserList.get(position);
                    mEdName.setText(userInfo.getName());
                } else {
                    mEdName.setText("");
                }
            }

            @Override
            public void onDeleteClick(int position) {

            }
        }, false);
        lv.setAdapter(ipList);
        builder = new AlertDialog.Builder(this);//创建对话框
        builder.setView(diaLayout);

        alertDialog = builder.create();
        // 设置背景框大小
        alertDialog.show();
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = com.fenredor.cloudgame.jx3.utils.Utils.dip2px(this, 300);//设置宽度
        alertDialog.getWindow().setAttributes(lp);

    }

    public void doFreshQuestionnaire(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextUtils.isEmpty(str);
            }
        });
    }

    //切换到默认字号
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //gets Resources for application
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = (float) 1;     //设置默认正常字体大小的倍数
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return resources;
    }


    public void hideAllSettingChildLayout() {
        mBtnGameServerSetting.setSelected(false);
        mBtnNewOp.setSelected(false);
        mBtnPicSetting.setSelected(false);
        mBtnBaseSetting.setSelected(false);
        mPicChooseLayout.setVisibility(View.GONE);
        mNewBaseSettingLayout.setVisibility(View.GONE);
        mOperatorLayout.setVisibility(View.GONE);
        mGameServerListLayout.setVisibility(View.GONE);
    }

    public void initOperatorSettingLayout() {
        mOperatorLayout.setVisibility(View.VISIBLE);
        mBtnNewOp.setSelected(true);
        if (mTelComRegionList.size() <= 0) {
            getRegionInfo();
        }
    }
    protected void initFloatWindowService() {
        if (mFloatWindowService == null) {
            mFloatWindowServiceIntent = new Intent(this, FloatWindowService.class);
            mFloatWindowServiceConnection = new FloatServiceConnection(this);
            bindService(mFloatWindowServiceIntent, mFloatWindowServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            mFloatWindowService.addFloatView();
            mFloatWindowService.setCenterText(mFloatText);
        }
    }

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
                        GlobalCache.isQueuing = false;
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
                // onCreate only starts MyService when mUserExit is false, so this keeps the next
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
        // mUserExit is set by the double-back exit and by the missing-token path. Once set,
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
        getServerNotice();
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
        GlobalCache.isQueuing = false;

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
        if (GlobalCache.isQueuing) {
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
        GlobalCache.mIsInGame = 0; // the app's state: the home screen shows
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
                    GlobalCache.isQueuing = false;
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


    public void queryCoin() {
        // Pick the API host by the configured server type
        String basePath = "";
        prefConfig = PrefConfig.readPreferences(this);
        // A null config or any unrecognised server type falls through to the last host.
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            basePath = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            basePath = "https://203.0.113.10:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            basePath = "http://api-web-test.example/";
        } else {
            basePath = "https://api-dev.example:8051/";
        }
        String method = "user/queryCoin";
        String url = basePath + method;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body is ignored without any message to the user.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            // The data field is an encrypted JSON string. A failure to decrypt or
                            // parse it lands in the generic catch, and the UI stays unchanged.
                            String desResult = AESUtil.aesDecrypt(data);
                            JSONObject dataJson = new JSONObject(desResult);
                            int coin = dataJson.getInt("coin");
                            // mTvYunDian works as the marker that the views are set up.
                            // refreshActive dereferences all the other views without checking
                            // them.
                            if (mTvYunDian != null) {
                                refreshActive();
                            }
                            // The coin count and the start button change only for a positive
                            // balance. A zero or negative coin leaves GlobalCache.coinCount and
                            // the button as they were.
                            if (coin > 0) {
                                GlobalCache.coinCount = coin;
                                if (mBtnStartGame != null) {
                                    mBtnStartGame.setEnabled(true);
                                }
                            }
                        } else if (code == 22005) { //用户未激活
                            if (mTvYunDian != null) {
                                if (!mHasShowTips) {
                                    mHasShowTips = true;
                                }
                                mTvYunDian.setText("未激活");
                                mTvUserCenterYunDian.setText("未激活");
                                mTvFloatCoin.setText("未激活");
                                mBtnRecharge.setVisibility(View.GONE);
                                mBtnQuestions.setVisibility(View.GONE);
                                mBtnActivateAccount.setVisibility(View.VISIBLE);
                                mBtnUserCenterActivateAccount.setVisibility(View.GONE);

                                mBtnYundianCharge.setVisibility(View.GONE);
                                mBtnHomeBuy.setVisibility(View.GONE);
                                mBtnYundianBuy.setVisibility(View.GONE);
                                mBtnTongBaoCharge.setVisibility(View.GONE);
                                mHomeRegionLayout.setVisibility(View.GONE);
                                mPersonRegionLayout.setVisibility(View.GONE);
                                mBtnNewOp.setVisibility(View.GONE);
                            }
                        } else {
                            mBtnQuestions.setVisibility(View.GONE);
                            mBtnActivateAccount.setVisibility(View.GONE);
                            mBtnUserCenterActivateAccount.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(ActivityHome.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are sent as the form body of the POST. The source is always "android".
                Map<String, String> map = new HashMap<String, String>();
                map.put("user", GlobalCache.userName);
                map.put("token", GlobalCache.token);
                map.put("source", "android");
                map.put("gameId", GlobalCache.gameId);
                return map;
            }
        };
        // One attempt with a 10 s timeout: zero retries and a backoff multiplier of 1, so a slow
        // or failed POST is never sent again and goes straight to the error listener.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 0, 1f);
        request.setRetryPolicy(policy);
        // Any pending coin query is cancelled before the new one is queued, so an older response
        // cannot overwrite the UI after a newer request. The tag is the method path, so this only
        // touches requests built here.
        MyApplicationLike.sRequestQueue.cancelAll(method);
        request.setTag(method);
        MyApplicationLike.sRequestQueue.add(request);
    }

    /**
     * Switches every view to the activated state. This leaves mTvFloatCoin untouched, unlike the
     * inactive branch.
     */
    public void refreshActive() {
        mTvYunDian.setText("已激活");
        mTvUserCenterYunDian.setText("已激活");
        mBtnRecharge.setVisibility(View.GONE);
        mBtnQuestions.setVisibility(View.GONE);
        mBtnActivateAccount.setVisibility(View.GONE);
        mBtnUserCenterActivateAccount.setVisibility(View.GONE);

        mBtnYundianCharge.setVisibility(View.VISIBLE);
        mBtnHomeBuy.setVisibility(View.VISIBLE);
        mBtnYundianBuy.setVisibility(View.VISIBLE);
        mBtnTongBaoCharge.setVisibility(View.VISIBLE);
        mHomeRegionLayout.setVisibility(View.VISIBLE);
        mPersonRegionLayout.setVisibility(View.VISIBLE);
        mBtnNewOp.setVisibility(View.VISIBLE);
    }


    /**
     * Same reset order as showSettingLayout: clear menus, child layouts and arrows before showing
     * the overlay, so no stale panel remains. The other menu buttons are then made invisible,
     * leaving only the operator button, and the operator panel opens instead of base settings.
     */
    public void showChangeOpLayout() {
        refreshAllMenuBtn();
        hideAllChildLayout();
        hideAllArrow();
        hideHomeInfoLayout();
        mTopLayout.setVisibility(View.VISIBLE);
        mHazyLayout.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        mIvSettingArrow.setVisibility(View.VISIBLE);
        mNewSettingLayout.setVisibility(View.VISIBLE);
        mBtnHomeSetting.setSelected(true);
        mBtnHomeSetting.setVisibility(View.INVISIBLE);
        mBtnGameServerSetting.setVisibility(View.INVISIBLE);
        mBtnNewOp.setVisibility(View.VISIBLE);
        mBtnBaseSetting.setVisibility(View.INVISIBLE);
        mBtnUserCenter.setVisibility(View.INVISIBLE);
        mBtnLog.setVisibility(View.INVISIBLE);

        // Child panels are hidden before one is initialised, so only one setting panel is ever
        // shown.
        hideAllSettingChildLayout();
        initOperatorSettingLayout();
    }


    public void showSettingLayout() {
        refreshAllMenuBtn();
        hideAllChildLayout();
        hideAllArrow();
        hideHomeInfoLayout();
        mTopLayout.setVisibility(View.VISIBLE);
        mHazyLayout.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        mIvSettingArrow.setVisibility(View.VISIBLE);
        mNewSettingLayout.setVisibility(View.VISIBLE);
        mBtnHomeSetting.setSelected(true);
        mBtnGameServerSetting.setVisibility(View.VISIBLE);
        mBtnNewOp.setVisibility(View.VISIBLE);
        mBtnBaseSetting.setVisibility(View.VISIBLE);

        hideAllSettingChildLayout();
        initBaseSettingLayout();
    }


    public void doFinishQuestionnaire(String questionData) {

    }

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
            if (intent.getAction().equals("show_window")) {
                if (GlobalCache.mIsInGame == 0) {
                    mServerNoticeDialogView.show();
                    mServerNoticeDialogView.setNoticeText(intent.getStringExtra("data"));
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
}
