package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.adapter.OperatorGridAdapter;
import com.fenredor.cloudgame.jx3.adapter.TongbaoChargeAdapter2;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.model.RegionInfo;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity implements View.OnSystemUiVisibilityChangeListener {
    public ImageView mIvChildOpStatus;
    // 弹窗公告内容
    private TextView mTvNotice;
    private LinearLayout mNoticeLayout;
    private PrefConfig prefConfig;
    private TongbaoChargeAdapter2 mTongbaoRechargeGridViewAdapter;
    private Spinner mTypeSp;
    private TariffPolicyDialog mTipsDialogView;
    private OperatorGridAdapter mTelComAdapter; //电信区服适配器
    private OperatorGridAdapter mMobilAdapter; //移动区服适配器
    private OperatorGridAdapter mUniconAdapter; //联通区服适配器
    private List<RegionInfo> mTelComRegionList = new ArrayList<RegionInfo>(); //电信区服列表
    private List<RegionInfo> mMobilRegionList = new ArrayList<RegionInfo>(); //移动区服列表
    private List<RegionInfo> mUniconRegionList = new ArrayList<RegionInfo>(); //联通区服列表

    private Handler mHandler = new HomeHandler(this);
    private List<RechargeProduct> mRechargeList1 = new ArrayList<RechargeProduct>();
    private List<RechargeProduct> mRechargeList2 = new ArrayList<RechargeProduct>();
    private List<RechargeProduct> mRechargeList6 = new ArrayList<RechargeProduct>();

    private void getQA() {
        String s1 = "https://api-dev.example:8051/";
        if (prefConfig != null && prefConfig.environment.equals("2")) {
            s1 = "https://api-tech.example:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("3")) {
            s1 = "https://10.11.97.195:8051/";
        } else if (prefConfig != null && prefConfig.environment.equals("4")) {
            s1 = "http://api-web-test.example/";
        }
        SsX509TrustManager.allowAllSSL();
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
        SsX509TrustManager.allowAllSSL();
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
        SsX509TrustManager.allowAllSSL();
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

        SsX509TrustManager.allowAllSSL();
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

}
