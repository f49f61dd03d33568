package com.fenredor.cloudgame.jx3;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.adapter.NewProductAdapter;
import com.fenredor.cloudgame.jx3.adapter.RechargeProductAdapter;
import com.fenredor.cloudgame.jx3.adapter.ServerGridAdapter;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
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

    private LinearLayout mGameOpCurrentLayout;
    private ServerGridAdapter mGameOperatorGridAdapter;
    private TextView mTvGameServerName;
    private TextView mTvGameServerChildOpName;
    private TariffPolicyDialog mTipsDialogView;

    private NewProductAdapter mRechargeListViewAdapter;
    private RechargeProductAdapter mRechargeGridViewAdapter;
    private List<RechargeProduct> mRechargeList = new ArrayList<>();

    public ImageView mIvGameServerChildOpStatus;
    public ImageView mIvGameServerOpStatus;

    private com.fenredor.cloudgame.jx3.model.ServerInfo mSelectGameServerModel;
    private int mSelectGameServerIndex = -1;

    private TextView mTvRechargeTips;
    private PrefConfig prefConfig;
    private List<GatewayInfo> mGatewayList = new ArrayList<>();
    private List<String> mGatewayNameList = new ArrayList<>();
    private List<com.fenredor.cloudgame.jx3.model.ServerInfo> mGameServerListInfo = new ArrayList<>();

    private void getGameServerInfoList() {
        String url = "https://api-dev.example:8051/";

        if (prefConfig!=null&&prefConfig.environment.equals("2")) {
            url = "https://api-tech.example:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("3")) {
            url = "https://10.11.97.195:8051/";
        } else if (prefConfig!=null&&prefConfig.environment.equals("4")) {
            url = "http://api-web-test.example/";
        }

        SsX509TrustManager.allowAllSSL(); // 调用 设置全部信任的方法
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

                                if (prefConfig.selectedServerKey.equals(GlobalCache.userName + "-" + model.getRegionGroup() + "-" + model.getRegionName())) {
                                    isHaveSelect = true;
                                    mGameOperatorGridAdapter.selectedPosition = i;
                                    mSelectGameServerIndex = i;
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

        SsX509TrustManager.allowAllSSL(); // 调用 设置全部信任的方法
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

        SsX509TrustManager.allowAllSSL(); // 调用 设置全部信任的方法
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

        SsX509TrustManager.allowAllSSL(); // 调用 设置全部信任的方法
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
}
