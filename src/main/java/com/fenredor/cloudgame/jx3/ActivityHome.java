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
import com.fenredor.cloudgame.jx3.adapter.RechargeListAdapter;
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
    private RechargeListAdapter mRechargeListViewAdapter;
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

    public static class HomeHandler extends Handler {
        private WeakReference<ActivityHome> activityRef;
        public HomeHandler(ActivityHome activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityHome activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    };


    class FloatServiceConnection implements ServiceConnection {
        WeakReference<ActivityHome> activityRef;
        public FloatServiceConnection(ActivityHome activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().mFloatWindowService = ((FloatWindowService.ServiceBinder) service).getService();
                activityRef.get().mFloatWindowService.setActivity(ActivityHome.this);
                activityRef.get().mFloatWindowService.addFloatView();
                activityRef.get().mFloatWindowService.setCenterText(mFloatText);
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
        SsX509TrustManager.allowAllSSL();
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
        SsX509TrustManager.allowAllSSL();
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
}
