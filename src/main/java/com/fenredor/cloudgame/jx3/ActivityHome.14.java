package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.utils.AESUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    String mFloatText = "";
    private TextView mTvFloatCoin;
    public FloatWindowService mFloatWindowService;
    private RelativeLayout mTopLayout;
    private RelativeLayout mHazyLayout;
    private LinearLayout mHomeRegionLayout;
    private LinearLayout mPersonRegionLayout;
    private LinearLayout mArrowLayout;
    private ImageButton mBtnHomeBuy;
    private ImageButton mBtnYundianBuy;
    private ImageButton mBtnActivateAccount;
    private Button mBtnNewOp;
    private Button mBtnTongBaoCharge;
    private ImageButton mBtnUserCenterActivateAccount;
    private Button mBtnLog;
    private Button mBtnYundianCharge;
    private Button mBtnQuestions;
    private Button mBtnRecharge;
    private ImageButton mBtnStartGame;
    private Button mBtnHomeSetting;
    private Button mBtnBaseSetting;
    private Button mBtnUserCenter;
    private Button mBtnGameServerSetting;
    private boolean mHasShowTips = false;

    private LinearLayout mNewSettingLayout;

    public ImageView mIvSettingArrow;
    private TextView mTvUserCenterYunDian;
    private TextView mTvYunDian;

    private PrefConfig prefConfig;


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
}
