package com.fenredor.cloudgame.jx3;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.adapter.ItemListAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.model.RegionInfo;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener{

    AlertDialog alertDialog;
    AlertDialog.Builder builder;//对话框
    private PrefConfig prefConfig;
    private String mTestId = ""; //测速id
    private String mBitrateConfig = "";
    private String mMaxDelay = "";
    private String mMaxNetSpeed = "";
    private List<RegionInfo> mTelComRegionList = new ArrayList<>();
    IWhaleSDK dataSDK = WhaleSDK.instance();

    private Handler mHandler = new HomeHandler(this);

    private LoadingDialog mTestSpeedLoadingDialogView;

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
        SsX509TrustManager.allowAllSSL();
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
        SsX509TrustManager.allowAllSSL();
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

    private PopupWindow mPopupWindow;
    private View mPopView;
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

    public List<AccountInfo2> mUserList = new ArrayList<>();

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

    private ImageButton mBtnStartGame;

    //账号、服务器部分
    private Button mBtnGameServerSetting;
    private Button mBtnNewOp;
    private Button mBtnPicSetting;
    private Button mBtnBaseSetting;
    private EditText mEdName;
    private LinearLayout mPicChooseLayout;
    private RelativeLayout mNewBaseSettingLayout;
    private LinearLayout mOperatorLayout;
    private LinearLayout mGameServerListLayout;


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

    public FloatWindowService mFloatWindowService;
    public Intent mFloatWindowServiceIntent;
    public FloatServiceConnection mFloatWindowServiceConnection;

    class FloatServiceConnection implements ServiceConnection {

        WeakReference<ActivityHome> activityRef;

        public FloatServiceConnection(ActivityHome activityHome) {
            activityRef = new WeakReference<ActivityHome>(activityHome);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().mFloatWindowService = ((FloatWindowService.ServiceBinder) binder).getService();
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
    String mFloatText = "";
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
}
