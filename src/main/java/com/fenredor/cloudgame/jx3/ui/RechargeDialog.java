/*
 * Runs a modal recharge dialog with two purchase flows. In the currency flow the user enters or
 * picks a stored account, chooses a region and product type from server lists, and pays in a web
 * page; the result is then polled every few seconds. In the card/point flow products and vouchers
 * are loaded, a price is shown on screen, and the order goes either to a QR code or to the host
 * activity's pay methods. Each server call is a tagged Volley POST to a base address picked from
 * preferences.environment. Listeners and reply callbacks share the selection, list, channel and
 * polling fields, so onCreate must run first.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.WebViewActivity;
import com.fenredor.cloudgame.jx3.adapter.ChargeItemAdapter;
import com.fenredor.cloudgame.jx3.adapter.ItemListAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.adapter.PayChannelAdapter;
import com.fenredor.cloudgame.jx3.adapter.TongbaoChargeAdapter;
import com.fenredor.cloudgame.jx3.adapter.VoucherListAdapter;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.model.GatewayInfo;
import com.fenredor.cloudgame.jx3.model.RechargeProduct;
import com.fenredor.cloudgame.jx3.model.Voucher;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all state for both flows in fields that the listeners and the Volley callbacks read and
 * write on the main thread. The constructor only inflates the layout and stores the flags and
 * handler, and onCreate applies them. The handler passed in drives the poll loop and the delayed
 * product load, and those paths call it without a null check. The currency flow therefore needs a
 * non-null handler.
 */
public class RechargeDialog extends Dialog {

    private Context context;
    private View rootView;
    /**
     * Stored by the constructor and applied in onCreate through setCancelable and
     * setCanceledOnTouchOutside, after the content view is set.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    private Button tongbaoChargeButton;
    private Button cloudChargeButton;
    private LinearLayout tongbaoChildLayout;
    private LinearLayout cloudChildLayout;
    private ImageButton dropButton;
    private ImageButton voucherTagButton;
    private EditText accountInput;
    /**
     * The voucher picker panel. voucherTagButton shows it, and the pull, no-use and confirm
     * buttons hide it again.
     */
    public RelativeLayout kabaoLayout;
    private ImageButton voucherPullButton;
    private ImageButton closeButton;
    private ImageButton backButton;
    private ListView voucherListView;
    private Button voucherConfirmButton;
    private Button voucherNoUseButton;
    private TextView voucherDescText;
    private TextView noVoucherText;

    private Button cloudAlipayButton;
    private Button cloudWechatButton;
    private Button alipayButton;
    private Button wechatPayButton;
    private Button monthCardButton;
    private LinearLayout chargeLayout;
    private LinearLayout monthChargeLayout;
    private LinearLayout monthDescLayout;
    private LinearLayout monthChargeDetailLayout;
    private TextView noMonthItemText;
    private ImageButton monthAlipayButton;
    private ImageButton monthWechatButton;

    private Handler handler;
    private VoucherListAdapter voucherAdapter;
    private RechargeProductDialog payStatusDialog;
    /**
     * Products of productType 2 from order/listProduct. This is the list behind pointCardAdapter,
     * and the list a monthGrid click reads from when month-card mode is off.
     */
    private List<RechargeProduct> pointProducts = new ArrayList<>();
    /**
     * 0 selects the Alipay labels and the payV2 path; any other value selects the WeChat ones.
     * Each pay button sets it before queueing its order, and the reply and poll callbacks read it
     * again when they run. Changing it while a request is in flight changes how that reply is
     * shown.
     */
    private int payChannel = 0;
    /**
     * Filled from externalOrderId after a successful card order. queryOrderStatus sends it, and
     * both the status dialog and showPayStatus display it.
     */
    public String orderId = "";
    /**
     * Set after a successful card order from the on-screen price text, truncated to an int; for
     * example "22.5" becomes 22.
     */
    public int paidAmount = 0;

    /**
     * Receives the click and payment events. Each event is an EventInfo with an id, a description
     * and a one-entry body map.
     */
    IWhaleSDK whaleSdk = WhaleSDK.instance();

    private CommonNoticeDialog errorDialog;

    /**
     * Filled by loadVouchers and handed to voucherAdapter. voucherAdapter.selectedPosition indexes
     * into this list, and -1 means no voucher is applied.
     */
    private List<Voucher> vouchers = new ArrayList<>();
    private QrCodeDialog qrPayDialog;
    private TextView userRuleText;
    private TextView monthNameText;
    private TextView monthProductTypeText;
    private TextView monthPriceText;
    public RelativeLayout monthTextLayout;
    /**
     * productType 8 products from order/listProduct. monthGrid shows this list only while
     * monthCardButton is selected.
     */
    private List<RechargeProduct> monthCardProducts = new ArrayList<>();
    private GridView monthGrid;

    /*通宝*/
    private List<RechargeProduct> monthChargeItems = new ArrayList<>();
    /**
     * pointChargeItems (productType 2) and coinChargeItems (productType 6) hold loadProducts
     * results for the currency flow, alongside monthChargeItems (productType 1). The type spinner
     * picks which of the three lists tongbaoGrid shows.
     */
    private List<RechargeProduct> pointChargeItems = new ArrayList<>();
    private List<RechargeProduct> coinChargeItems = new ArrayList<>();
    private GridView tongbaoGrid;
    private Spinner regionSpinner;
    private Spinner typeSpinner;
    private  TongbaoChargeAdapter chargeItemAdapter;
    /**
     * productType code of the list tongbaoGrid currently shows: 1, 2 or 6, matching the labels
     * "月卡", "点卡" and "通宝". It starts at 6 and is also used to label the A406 event in
     * createChargeOrder.
     */
    private int selectedChargeType = 6;
    /**
     * gateways and gatewayNames are parallel lists. Row i of the region spinner shows
     * gatewayNames.get(i) and selects gateways.get(i), so both must be cleared and refilled
     * together.
     */
    private List<GatewayInfo> gateways = new ArrayList<>();
    private List<String> gatewayNames = new ArrayList<>();
    /**
     * Set by the region listener. The currency pay buttons refuse to order while it is null, and
     * createChargeOrder sends its gateway.
     */
    private GatewayInfo selectedGateway;
    /**
     * The card-flow product picked in monthGrid. selectedCharge, next, is the currency-flow item
     * picked in tongbaoGrid, and it is reset to null whenever the region or type changes.
     */
    private RechargeProduct selectedProduct;
    private RechargeProduct selectedCharge;
    private ArrayAdapter<String> typeAdapter;
    private ArrayAdapter<String> regionAdapter;

    private TextView childChargeUserText;
    private GridView pointCardGrid;
    private PayChannelAdapter pointCardAdapter;
    private ChargeItemAdapter productGridAdapter;

    /*轮询查询*/
    private String voucherCode = "";
    /**
     * totalAmount is the "total" from the charge/createOrder reply, and voucherCode (above) is its
     * "vouchCode". pollTask passes both to each status query. On success, totalAmount is parsed as
     * a float for the payment event.
     */
    private String totalAmount = "";
    /**
     * 3000 ms. This is both the delay between pollTask runs and the minimum gap between two status
     * queries.
     */
    private long pollIntervalMs = 3000;
    /**
     * Wall-clock time of the last status query. Because it starts at 0, the first pollTask run
     * always queries.
     */
    private long lastPollTime = 0;
    private TextView wegameTipsText;
    private TextView childChargeTipsText;
    /**
     * Counts non-success replies and failed queries while polling. It is reset to 0 whenever polling
     * stops.
     */
    private int pollCount = 0;

    /**
     * Inflates the layout now so rootView exists when onCreate calls setContentView. The flags and
     * handler are only stored here, since the dialog applies them in onCreate.
     */
    public RechargeDialog(Context paramContext, boolean paramCancelable, boolean paramCanceledOnTouchOutside, Handler handler) {
        super(paramContext, R.style.MyDialog);
        context = paramContext;
        rootView = LayoutInflater.from(context).inflate(R.layout.yundian_recharge_layout, null);
        this.cancelable = paramCancelable;
        this.canceledOnTouchOutside = paramCanceledOnTouchOutside;
        this.handler = handler;
    }

    /**
     * Tears down everything tied to an order before closing. It closes both child dialogs, removes
     * pending pollTask runs, resets the failure count and cancels any status query, so no poll
     * reply updates the screen after close. Other tagged requests are left running.
     */
    @Override
    public void dismiss() {
        if (payStatusDialog != null && payStatusDialog.isShowing()) {
            payStatusDialog.dismiss();
        }
        if (qrPayDialog != null && qrPayDialog.isShowing()) {
            qrPayDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
        pollCount = 0;
        // pollChargeStatus and queryOrderStatus both use this tag, so this call cancels either
        // kind of status query.
        MyApplicationLike.sRequestQueue.cancelAll("charge/queryOrder");
        super.dismiss();
    }

    /**
     * Read in onCreate. If it is null, every base-address chain falls through to its last branch.
     */
    private PrefConfig preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Centres the dialog; its size is set a few steps below.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        preferences = PrefConfig.readPreferences(context);

        // Fixes the window at 550 × 340 dp, converted to pixels with Utils.dip2px, whatever the
        // screen size.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Utils.dip2px(context, 550);
        lp.height = Utils.dip2px(context, 340);
        window.setAttributes(lp);

        // Opens the account store by name with version 5. loadRecentAccounts reads its account
        // table at the end of onCreate.
        dbHelper = new AccountDbHelper(context, "fenredorDB", null, 5);
        // The child dialogs are created once and reused for every order, and dismiss closes them
        // with this dialog.
        errorDialog = new CommonNoticeDialog(context, true, true);
        qrPayDialog = new QrCodeDialog(context, false, false);
        payStatusDialog = new RechargeProductDialog(context,false,false,1);
        chargeLayout = (LinearLayout) rootView.findViewById(R.id.new_login_charge_layout);
        wegameTipsText = (TextView) rootView.findViewById(R.id.tv_wegame_tips);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_charge_close);

        cloudChargeButton = (Button) rootView.findViewById(R.id.btn_new_login_cloud_charge);
        tongbaoChargeButton = (Button) rootView.findViewById(R.id.btn_new_login_tongbao_charge);

        tongbaoChildLayout = (LinearLayout) rootView.findViewById(R.id.tongbao_child_layout);
        cloudChildLayout = (LinearLayout) rootView.findViewById(R.id.yun_child_layout);
        accountInput = (EditText) rootView.findViewById(R.id.ed_tongbao_name);
        dropButton = (ImageButton) rootView.findViewById(R.id.btn_drop);
        regionSpinner = (Spinner) rootView.findViewById(R.id.sp_region);
        typeSpinner = (Spinner) rootView.findViewById(R.id.sp_type);
        tongbaoGrid = (GridView)rootView.findViewById(R.id.tongbao_gridview);
        alipayButton =  (Button) rootView.findViewById(R.id.btn_new_login_alipay);
        wechatPayButton = (Button) rootView.findViewById(R.id.btn_new_login_wechatpay);

        childChargeTipsText = (TextView) rootView.findViewById(R.id.tv_child_charge_tips);
        pointCardGrid = (GridView)rootView.findViewById(R.id.child_recharge_listview);
        childChargeUserText = (TextView) rootView.findViewById(R.id.tv_child_charge_user);
        cloudAlipayButton = (Button) rootView.findViewById(R.id.btn_new_login_yun_alipay);
        cloudWechatButton = (Button) rootView.findViewById(R.id.btn_new_login_yun_wechatpay);

        monthCardButton = (Button) rootView.findViewById(R.id.btn_month_recharge);
        monthChargeLayout  = (LinearLayout)rootView.findViewById(R.id.month_charge_layout);
        monthGrid = (GridView)rootView.findViewById(R.id.month_recharge_gridview);
        monthNameText = (TextView)rootView.findViewById(R.id.tv_month_charge_name);
        monthProductTypeText = (TextView) rootView.findViewById(R.id.tv_month_charge_product_type);
        monthPriceText = (TextView)rootView.findViewById(R.id.tv_month_charge_price);
        monthDescLayout = (LinearLayout)rootView.findViewById(R.id.month_desc_layout);
        userRuleText = (TextView)rootView.findViewById(R.id.btn_user_rule);
        monthAlipayButton = (ImageButton)rootView.findViewById(R.id.btn_month_alipay);
        monthWechatButton = (ImageButton)rootView.findViewById(R.id.btn_month_wechat);

        monthChargeDetailLayout = (LinearLayout)rootView.findViewById(R.id.month_charge_detail_layout);
        noMonthItemText = (TextView)rootView.findViewById(R.id.tv_no_month_charge_item);
        monthTextLayout = (RelativeLayout)rootView.findViewById(R.id.month_text_layout);


        backButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        voucherListView = (ListView) rootView.findViewById(R.id.voucher_listview);
        // The adapter shares the vouchers list. Its click handler only moves the list selection;
        // the chosen voucher is always read from voucherAdapter.selectedPosition.
        voucherAdapter = new VoucherListAdapter(context, vouchers, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                voucherListView.setSelection(position);
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
        voucherListView.setAdapter(voucherAdapter);
        voucherPullButton = (ImageButton) rootView.findViewById(R.id.btn_voucher_pull);
        voucherConfirmButton = (Button) rootView.findViewById(R.id.btn_voucher_confirm);
        voucherNoUseButton = (Button) rootView.findViewById(R.id.btn_voucher_no_use);
        kabaoLayout = (RelativeLayout) rootView.findViewById(R.id.kabao_layout);
        voucherTagButton = (ImageButton) rootView.findViewById(R.id.btn_voucher_tag);
        voucherDescText = (TextView) rootView.findViewById(R.id.tv_voucher_des);
        noVoucherText = (TextView) rootView.findViewById(R.id.tv_no_voucher);

        // Starts on monthCardProducts. loadCardProducts later swaps it between the month-card list
        // (type 8) and the point list (type 2) according to monthCardButton.
        productGridAdapter = new ChargeItemAdapter(context, monthCardProducts, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {

                // The list read here must be the one the grid shows, otherwise position indexes
                // the wrong product. loadCardProducts keeps the two in step by choosing both from
                // monthCardButton.isSelected().
                if(monthCardButton.isSelected()){
                    selectedProduct = monthCardProducts.get(position);
                }else{
                    selectedProduct = pointProducts.get(position);
                }

                double price = selectedProduct.getPrice();
                String promoDesc = "暂无可用优惠券";
                // Applies the first voucher whose '|'-separated productIds contains the product
                // id. For example, ids "P1|P2" match product "P2" at j = 1. With no vouchers the
                // loop does not run, and the adapter's selection is left as it was.
                for(int i=0;i<vouchers.size();i++){
                    String[] productIds = vouchers.get(i).getProductIds().split("\\|");
                    for(int j=0;j<productIds.length;j++){
                        if(selectedProduct.getProductId().equals(productIds[j])){
                            promoDesc = vouchers.get(i).getDescription();
                            // Subtracts the voucher's price, then scales by its discount. For
                            // example, price 3000 with a voucher of 500 at 0.9 gives (3000 − 500)
                            // × 0.9 = 2250, which showProductSummary shows as "22.5".
                            price = (selectedProduct.getPrice() - vouchers.get(i).getPrice())*vouchers.get(i).getDiscount();
                            voucherAdapter.selectedPosition = i;
                            voucherAdapter.notifyDataSetChanged();
                            break;
                        }else{
                            // A non-matching id clears the selection, but a later id in the same
                            // voucher can set it again. After the inner loop, the selection is
                            // either i or -1, and the outer loop stops on the first i.
                            voucherAdapter.selectedPosition = -1;
                            voucherAdapter.notifyDataSetChanged();
                        }
                    }
                    if(voucherAdapter.selectedPosition != -1){
                        break;
                    }
                }
                // The text before the first ";;;" in gameId is the display name, for example
                // "A;;;B" gives "A". An empty first part falls back to the "月卡" label.
                String[] gameDescs = selectedProduct.getGameId().split(";;;");
                if(gameDescs.length > 0 && gameDescs[0]  != null && gameDescs[0].length() > 0)
                    showProductSummary(gameDescs[0],price,promoDesc);
                else
                    showProductSummary("月卡",price,promoDesc);
            }

            @Override
            public void onDeleteClick(int position) {

            }
        },1,2);
        monthGrid.setAdapter(productGridAdapter);

        // Backs pointCardGrid with pointProducts. Its click callback does nothing here; the cloud
        // pay buttons read its getSelectedPosition() instead.
        pointCardAdapter = new PayChannelAdapter(context, pointProducts, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onDeleteClick(int position) {

            }
        });

        // Starts with monthChargeItems and type 6. setItems in loadProducts and setupTypeSpinner
        // later replaces both the list and the type.
        chargeItemAdapter = new TongbaoChargeAdapter(context,monthChargeItems, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {

                // The selected type label decides which list position indexes. This matches the
                // grid because setupTypeSpinner and loadProducts fill the grid from the list for
                // that same label.
                if(typeSpinner != null){
                    String  type = (String) typeSpinner.getSelectedItem();
                    if(type != null && type.equals("月卡")){
                        selectedCharge = monthChargeItems.get(position);
                    }
                    if(type != null && type.equals("点卡")){
                        selectedCharge = pointChargeItems.get(position);
                    }
                    if(type != null && type.equals("通宝")){
                        selectedCharge = coinChargeItems.get(position);
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("click_pay_money", "选择充值金额");
                    EventInfo info = new EventInfo();
                    info.setEventId("A407");
                    // Items priced 10 are ordered by quantity (see the pay buttons), so for them
                    // the logged amount is payNum rather than price.
                    if(selectedCharge != null && selectedCharge.getPrice() == 10)
                        info.setEventDesc("记录用户金额 " + selectedCharge.getPayNum());
                    else if(selectedCharge != null)
                        info.setEventDesc("记录用户金额 " + selectedCharge.getPrice());

                    info.setEventBody(map);
                    whaleSdk.onEvent(info);
                }

            }

            @Override
            public void onDeleteClick(int position) {

            }
        },selectedChargeType);

        tongbaoGrid.setAdapter(chargeItemAdapter);
        pointCardGrid.setAdapter(pointCardAdapter);

        loadRecentAccounts();
        setListeners();
    }

    /**
     * Fetches the region list. On code 0 it parses "data" as a JSON array, replaces gateways and
     * gatewayNames, and rebuilds the region spinner. A non-zero code is ignored, a parse error is
     * only logged, and a network error shows a toast.
     */
    private void loadGateways(){
        String uri = "";
        // Environment "2", "3" and "4" each pick their own host, and any other value or null
        // preferences picks the default. The same chain is repeated in every request method, so a
        // host change must be made in each one.
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest loadGatewayInfoRequest = new StringRequest(Request.Method.POST, uri + "charge/loadJx3GatewayInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    try {
                        JSONObject  gatewayJson = new JSONObject(response);
                        int code = gatewayJson.getInt("code");
                        if(code == 0){
                            String dataJson = gatewayJson.getString("data");
                            JSONArray jsonArray = new JSONArray(dataJson);
                            // Both lists are cleared before filling, so repeated loads do not
                            // duplicate rows. If an element lacks a field, the JSONException stops
                            // the loop partway, leaving the lists partly filled and the spinner
                            // not rebuilt.
                            gateways.clear();
                            gatewayNames.clear();
                            for(int i=0;i<jsonArray.length();i++){
                                GatewayInfo gatewayInfo = new GatewayInfo();
                                JSONObject om = jsonArray.getJSONObject(i);
                                gatewayInfo.setGatewayDesc(om.getString("gatewayDesc"));
                                gatewayInfo.setGameType(om.getString("gameType"));
                                gatewayInfo.setNewZone(om.getString("newZone"));
                                gatewayInfo.setGtype(om.getString("gtype"));
                                gatewayInfo.setOrderId(om.getString("orderid"));
                                gatewayInfo.setPaysysFlag(om.getString("paysys_flag"));
                                gatewayInfo.setGateway(om.getString("gateway"));
                                gateways.add(gatewayInfo);
                                gatewayNames.add(gatewayInfo.getGateway());
                            }
                            // The spinner is rebuilt only after both lists are complete, because
                            // the region listener indexes gateways by the spinner position.
                            setupRegionSpinner();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(context, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            // Volley calls this when it builds the form body. The gameId JSON is AES-encrypted
            // into "param" next to the token. If encryption throws, neither key is added and an
            // empty form is sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("gameId", GlobalCache.gameId);
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                    map.put("token", GlobalCache.token);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        // 10 s timeout with zero retries, so one slow or failed attempt goes straight to the error
        // listener.
        loadGatewayInfoRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // Cancelling by tag first means only the newest region request can deliver a reply, so
        // overlapping loads cannot refill the lists twice.
        MyApplicationLike.sRequestQueue.cancelAll("charge/loadJx3GatewayInfo");
        loadGatewayInfoRequest.setTag("charge/loadJx3GatewayInfo");
        MyApplicationLike.sRequestQueue.add(loadGatewayInfoRequest);
    }

    /**
     * Fetches the currency-flow products and splits them into the three type lists. On code 0 it
     * also refreshes tongbaoGrid for the type now selected.
     */
    private void loadProducts(){

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest loadProductsRequest = new StringRequest(Request.Method.POST, uri + "charge/listProduct", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null && response.length() > 0){

                    try {
                        JSONObject  productsJson = new JSONObject(response);
                        int code = productsJson.getInt("code");
                        if(code == 0){
                            String dataJson = productsJson.getString("data");
                            // All three lists are cleared together, so a reply replaces the
                            // previous catalogue instead of adding to it.
                            monthChargeItems.clear();
                            pointChargeItems.clear();
                            coinChargeItems.clear();
                            JSONArray jsonArray = new JSONArray(dataJson);
                            for(int i=0;i<jsonArray.length();i++){

                                JSONObject om = jsonArray.getJSONObject(i);
                                RechargeProduct product = new RechargeProduct();
                                product.setDeleteFlag(om.getInt("deleteFlag"));
                                product.setDiscount(om.getDouble("discount"));
                                product.setGameId(om.getString("gameId"));
                                product.setId(om.getInt("id"));
                                product.setPayNum(om.getInt("payNum"));
                                product.setPresent(om.getInt("present"));
                                product.setPrice(om.getInt("price"));
                                product.setDescription(om.getString("productDesc"));
                                product.setProductId(om.getString("productId"));
                                product.setProductName(om.getString("productName"));
                                product.setProductType(om.getInt("productType"));
                                product.setQuantity(om.getInt("quantity"));
                                product.setTotalNum(om.getInt("totalNum"));
                                // Only productType 1, 2 and 6 are kept; items of any other type
                                // are dropped.
                                if(product.getProductType() == 1){
                                    monthChargeItems.add(product);
                                }
                                if(product.getProductType() == 2){
                                    pointChargeItems.add(product);
                                }
                                if(product.getProductType() == 6){
                                    coinChargeItems.add(product);
                                }

                            }

                            // Before the type spinner has an adapter, getSelectedItem() is null
                            // and nothing is shown. In that case setupTypeSpinner fills the grid
                            // once the regions arrive. In either arrival order, the grid ends on
                            // the list for the current type.
                            if(chargeItemAdapter != null && typeSpinner != null){

                                String type  = (String) typeSpinner.getSelectedItem();
                                if(type != null && type.equals("月卡")){
                                    chargeItemAdapter.setItems(monthChargeItems,1);
                                }
                                if(type != null && type.equals("点卡")){
                                    chargeItemAdapter.setItems(pointChargeItems,2);
                                }
                                if(type != null && type.equals("通宝")){
                                    chargeItemAdapter.setItems(coinChargeItems,6);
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
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(context,"信号不佳，可尝试更换网络环境",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP,0,0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("gameId",GlobalCache.gameId);
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                    map.put("token", GlobalCache.token);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        loadProductsRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("charge/listProduct");
        loadProductsRequest.setTag("charge/listProduct");
        MyApplicationLike.sRequestQueue.add(loadProductsRequest);
    }


    /**
     * A new adapter is built over gatewayNames on each call, so the spinner reflects the list as
     * it is at this moment.
     */
    private void setupRegionSpinner(){

        regionAdapter = new ArrayAdapter<String>(context,R.layout.my_spinner_item2,gatewayNames);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Valid because gatewayNames and gateways share indices.
                GatewayInfo info = gateways.get(position);
                selectedGateway = info;
                // Changing region drops any picked amount, so an item chosen under the old region
                // cannot be ordered.
                chargeItemAdapter.clearSelection();
                selectedCharge = null;
                // gameType is a comma list of type codes; for example "1,6" yields ["月卡", "通宝"].
                // Codes other than 1, 2 and 6 are skipped, so a region can end up with an empty
                // type spinner.
                String [] types = info.getGameType().split(",");
                List<String> typeNames = new ArrayList<>();
                for(int i=0;i<types.length;i++){
                    if(types[i].equals("1")){
                        typeNames.add("月卡");
                    }else if(types[i].equals("2")){
                        typeNames.add("点卡");
                    }else if(types[i].equals("6")){
                        typeNames.add("通宝");
                    }
                }
                // The type spinner is rebuilt for every region pick, and its own listener then
                // fills tongbaoGrid.
                setupTypeSpinner(typeNames);
                Map<String, String> map = new HashMap<>();
                map.put("click_pay_service", "选择区服");
                EventInfo info1 = new EventInfo();
                info1.setEventId("A405");
                info1.setEventDesc("记录用户点击次数");
                info1.setEventBody(map);
                whaleSdk.onEvent(info1);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        regionAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item2);
        regionSpinner.setAdapter(regionAdapter);
        // Selects the first region so a gateway and type list are set up without user action.
        regionSpinner.setSelection(0);
    }

    /**
     * Fills the type spinner with the labels allowed by the chosen region. Its listener maps each
     * label back to a productType code and swaps the grid to the matching list.
     */
    private void setupTypeSpinner(List<String> typeNames){

        typeAdapter = new ArrayAdapter<String>(context,R.layout.my_spinner_item2,typeNames);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection is cleared before the list changes, because a position from the old
                // list would point into the new one.
                chargeItemAdapter.clearSelection();
                selectedCharge = null;
                if(chargeItemAdapter != null && typeSpinner != null){
                    String type = (String) typeSpinner.getSelectedItem();
                    // The labels map to the same codes loadProducts uses: "月卡" → 1, "点卡" → 2, "通宝"
                    // → 6.
                    if(type.equals("月卡")){
                        selectedChargeType = 1;
                        chargeItemAdapter.setItems(monthChargeItems,selectedChargeType);
                    }
                    if(type.equals("点卡")){
                        selectedChargeType = 2;
                        chargeItemAdapter.setItems(pointChargeItems,selectedChargeType);
                    }
                    if(type.equals("通宝")){
                        selectedChargeType = 6;
                        chargeItemAdapter.setItems(coinChargeItems,selectedChargeType);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("click_pay_type", "选择充值类型");
                    EventInfo info = new EventInfo();
                    info.setEventId("A406");
                    info.setEventDesc("记录用户点击次数 " + type);
                    info.setEventBody(map);
                    whaleSdk.onEvent(info);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        typeAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item2);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(0);
    }

    /**
     * Wires every button once, from onCreate. The pay buttons share the double-click guard and set
     * payChannel before creating an order.
     */
    private void setListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils.isFastDoubleClick filters a second tap close to the first, so one press
                // cannot queue two orders.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Checks account, then region, then amount. The first missing one shows a toast
                // and stops.
                String inputName = accountInput.getText().toString();
                if(inputName == null || inputName.length() <= 0){
                    Toast.makeText(context,"请先输入账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedGateway == null){
                    Toast.makeText(context,"请选择大区",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedCharge == null){
                    Toast.makeText(context,"请选择充值金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Items priced 10 are bought in units of 10 by payNum. payNum must be a non-zero
                // multiple of 10 no larger than 30000; for example 150 gives quantity 15 and 35 is
                // refused. Any other item uses quantity 1.
                int quantity = 1;
                if(null != selectedCharge && selectedCharge.getPrice() == 10){
                    if(selectedCharge.getPayNum()%10 != 0 || selectedCharge.getPayNum() > 30000 || selectedCharge.getPayNum() == 0){
                        Toast.makeText(context,"请输入10的倍数，最多充值30000元",Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        quantity = selectedCharge.getPayNum()/10;
                        if(quantity == 0)
                            quantity = 1;
                    }
                }
                // Set before the order because the createChargeOrder reply reads payChannel to
                // label the status dialog.
                payChannel = 0;
                createChargeOrder("alih5",quantity);
            }
        });

        wechatPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                String inputName = accountInput.getText().toString();
                if(inputName == null || inputName.length() <= 0){
                    Toast.makeText(context,"请先输入账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedGateway == null){
                    Toast.makeText(context,"请选择大区",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedCharge == null){
                    Toast.makeText(context,"请选择充值金额",Toast.LENGTH_SHORT).show();
                    return;
                }

                int quantity = 1;
                if(null != selectedCharge && selectedCharge.getPrice() == 10){
                    if(selectedCharge.getPayNum()%10 != 0 || selectedCharge.getPayNum() > 30000 || selectedCharge.getPayNum() == 0){
                        Toast.makeText(context,"请输入10的倍数，最多充值30000元",Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        quantity = selectedCharge.getPayNum()/10;
                        if(quantity == 0)
                            quantity = 1;
                    }
                }
                // Without WeChat installed only a toast is shown. Unlike the cloud buttons, there
                // is no QR fallback here.
                if (Utils.isWeixinAvilible(context)) {
                    payChannel = 1;
                    createChargeOrder("wxh5",quantity);
                } else {
                    Toast.makeText(context, "请安装微信或使用其他支付方式！", Toast.LENGTH_LONG).show();
                }
            }
        });

        cloudAlipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // -1 means no tier is selected in pointCardGrid.
                if (pointCardAdapter.getSelectedPosition() == -1) {
                    Toast.makeText(context, "请先选择充值档位！", Toast.LENGTH_SHORT).show();
                    return;
                }
                payChannel = 0;
                // The third argument is the price integer-divided by 100; for example 600 gives 6
                // and 650 also gives 6.
                createProductOrder(pointProducts.get(pointCardAdapter.getSelectedPosition()),"alisdk",pointProducts.get(pointCardAdapter.getSelectedPosition()).getPrice()/100);
            }
        });

        cloudWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (pointCardAdapter.getSelectedPosition() == -1) {
                    Toast.makeText(context, "请先选择充值档位！", Toast.LENGTH_SHORT).show();
                    return;
                }
                payChannel = 1;
                // With WeChat installed the order uses "wxsdk" and pays in the app. Otherwise it
                // uses "wxapi", which createProductOrder shows as a QR code.
                if(Utils.isWeixinAvilible(context.getApplicationContext())){
                    createProductOrder(pointProducts.get(pointCardAdapter.getSelectedPosition()),"wxsdk",pointProducts.get(pointCardAdapter.getSelectedPosition()).getPrice()/100);
                }else{
                    createProductOrder(pointProducts.get(pointCardAdapter.getSelectedPosition()),"wxapi",pointProducts.get(pointCardAdapter.getSelectedPosition()).getPrice()/100);
                }

            }
        });

        dropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens only when accountsWithPassword has entries, even though for
                // loginType 0 it lists accountsWithoutPassword.
                if (accountsWithPassword != null && accountsWithPassword.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("click_pay_accout", "选择账号");
                    EventInfo info = new EventInfo();
                    info.setEventId("A404");
                    info.setEventDesc("记录用户点击次数");
                    info.setEventBody(map);
                    whaleSdk.onEvent(info);
                    showAccountPicker();
                }

            }
        });

        // Tapping the field only logs an event; typing in it is unaffected.
        accountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("click_pay_accout", "选择账号");
                EventInfo info = new EventInfo();
                info.setEventId("A404");
                info.setEventDesc("记录用户点击次数");
                info.setEventBody(map);
                whaleSdk.onEvent(info);
            }
        });

        tongbaoChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               showTongbaoPanel();
            }
        });


        // false shows the point list and hides the rules link; monthCardButton below passes true
        // for month cards.
        cloudChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switchPayMode(false);
            }
        });

        monthCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switchPayMode(true);
            }
        });

        monthAlipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Without a picked product the tap does nothing, with no message.
                if (selectedProduct == null) {
                    return;
                }
                payChannel = 0;
                // The amount subtracts the applied voucher's price before integer division by 100,
                // so for example (3000 − 500) / 100 = 25. The voucher's discount is not applied
                // here, and the voucher id itself is added in createProductOrder.getParams.
                if(voucherAdapter.selectedPosition != -1){
                    createProductOrder(selectedProduct, "alisdk", (selectedProduct.getPrice() - vouchers.get(voucherAdapter.selectedPosition).getPrice())/100);
                }else{
                    createProductOrder(selectedProduct, "alisdk", (selectedProduct.getPrice())/100);
                }
            }
        });

        monthWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (selectedProduct == null) {
                    return;
                }
                payChannel = 1;
                // The same channel rule as the cloud button: "wxsdk" when WeChat is installed,
                // otherwise "wxapi" with a QR code.
                if (Utils.isWeixinAvilible(context.getApplicationContext())) {
                    if(voucherAdapter.selectedPosition != -1){
                        createProductOrder(selectedProduct, "wxsdk", (selectedProduct.getPrice() - vouchers.get(voucherAdapter.selectedPosition).getPrice())/100);
                    }else{
                        createProductOrder(selectedProduct, "wxsdk", (selectedProduct.getPrice() )/100);
                    }
                } else {
                    if(voucherAdapter.selectedPosition != -1) {
                        createProductOrder(selectedProduct, "wxapi", (selectedProduct.getPrice() - vouchers.get(voucherAdapter.selectedPosition).getPrice())/100);
                    }else{
                        createProductOrder(selectedProduct, "wxapi", (selectedProduct.getPrice() )/100);
                    }
                }
            }
        });


        // Opens the voucher panel over the product view.
        voucherTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (kabaoLayout != null) {
                    kabaoLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        voucherPullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (kabaoLayout != null) {
                    kabaoLayout.setVisibility(View.GONE);
                }
            }
        });

        // Clears the applied voucher and shows the full price again. It dereferences
        // selectedProduct, so it relies on a product having been picked in monthGrid.
        voucherNoUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kabaoLayout != null) {
                    kabaoLayout.setVisibility(View.GONE);
                }
                voucherAdapter.selectedPosition = -1;
                voucherAdapter.notifyDataSetChanged();

                String promoDesc = "暂无可用优惠券";
                boolean flag = false;
                // Only checks whether any voucher lists this product. The result only picks the
                // note: "不使用优惠券" when one could apply, "暂无可用优惠券" when none could.
                for(int i=0;i<vouchers.size();i++){
                    String[] productIds = vouchers.get(i).getProductIds().split("\\|");
                    for(int j=0;j<productIds.length;j++){
                        if(selectedProduct.getProductId().equals(productIds[j])){
                            promoDesc = "不使用优惠券";
                            flag = true;
                            break;
                        }
                    }
                    if(flag){
                        break;
                    }
                }
                String[] gameDescs = selectedProduct.getGameId().split(";;;");
                if(gameDescs.length > 0 && gameDescs[0]  != null && gameDescs[0].length() > 0)
                    showProductSummary(gameDescs[0],selectedProduct.getPrice(),promoDesc);
                else
                    showProductSummary("月卡",selectedProduct.getPrice(),promoDesc);
            }
        });

        voucherConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses isFastDoubleClick2, a different guard from the pay buttons.
                if (Utils.isFastDoubleClick2()) {
                    return;
                }
                if (voucherAdapter.selectedPosition == -1) {
                    Toast.makeText(context, "请先选择优惠券！", Toast.LENGTH_LONG).show();
                } else {
                    // Checks the chosen voucher against the product before applying it. For
                    // example, ids "A|B" with product "B": i = 0 misses but is not last, and i = 1
                    // matches. Product "C" misses at the last index i = 1, so a toast shows and
                    // the panel stays open.
                    String[] productIds = vouchers.get(voucherAdapter.selectedPosition).getProductIds().split("\\|");
                    String promoDesc = "";
                    double price = selectedProduct.getPrice();
                    for(int i=0;i<productIds.length;i++){

                        if(productIds[i].equals(selectedProduct.getProductId())){
                            promoDesc = vouchers.get(voucherAdapter.selectedPosition).getDescription();
                            // Same formula as the automatic match: (product price − voucher price)
                            // × discount, shown divided by 100.0.
                            price = (selectedProduct.getPrice() - vouchers.get(voucherAdapter.selectedPosition).getPrice())*vouchers.get(voucherAdapter.selectedPosition).getDiscount();
                            break;
                        }
                        if(i == productIds.length -1){
                            Toast.makeText(context, "该优惠券不满足使用条件！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (kabaoLayout != null) {
                        kabaoLayout.setVisibility(View.GONE);
                    }
                    String[] gameDescs = selectedProduct.getGameId().split(";;;");
                    if(gameDescs.length > 0 && gameDescs[0]  != null && gameDescs[0].length() > 0)
                        showProductSummary(gameDescs[0],price,promoDesc);
                    else
                        showProductSummary("月卡",price,promoDesc);
                }
            }
        });

        // Replaces the product details with the rules text loaded for type "monthCard", and shows
        // the back button that restores them.
        userRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                monthChargeDetailLayout.setVisibility(View.GONE);
                monthTextLayout.setVisibility(View.VISIBLE);
                loadGameDescription("使用规则","monthCard");
                backButton.setVisibility(View.VISIBLE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthChargeDetailLayout.setVisibility(View.VISIBLE);
                monthTextLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilt on every showAccountPicker call, so each opening lists the accounts as they are now.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog accountDialog;
    /**
     * Up to three stored accounts each with and without a password, newest first.
     * GlobalCache.loginType 0 uses the list without passwords and any other value the list with
     * them.
     */
    public List<AccountInfo2> accountsWithPassword = new ArrayList<>();
    public List<AccountInfo2> accountsWithoutPassword = new ArrayList<>();

    AccountDbHelper dbHelper;

    /**
     * Reloads both account lists from the local account table. Both lists are cleared first, so
     * with no helper or an empty table they stay empty.
     */
    private void loadRecentAccounts() {
        accountsWithPassword.clear();
        accountsWithoutPassword.clear();
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Ordering by id descending reads the newest rows first, so the caps below keep the
            // three most recent of each kind.
            cursor = db.query("account", new String[]{"name", "password", "writeTime"}, null, null, null, null, "id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String pwd = cursor.getString(cursor.getColumnIndex("password"));
                    long time = cursor.getLong(cursor.getColumnIndex("writeTime"));
                    long currentTime = System.currentTimeMillis();
                    // Rows with an empty or null name are skipped and count toward neither list.
                    if (name != null && name.length() > 0) {
                        AccountInfo2 account = new AccountInfo2();
                        account.setName(name);
                        account.setPassword(pwd);
                        if (pwd != null && pwd.length() > 0) {
                            // Each list stops growing at three, while the other can keep filling.
                            if (accountsWithPassword.size() < 3) {
                                accountsWithPassword.add(account);
                            }
                        } else {
                            if (accountsWithoutPassword.size() < 3) {
                                accountsWithoutPassword.add(account);
                            }
                        }
                        // Stops reading once both lists are full, so the rest of the table is not
                        // scanned.
                        if (accountsWithPassword.size() == 3 && accountsWithoutPassword.size() == 3) {
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Shows a 300 dp wide list of recent accounts. Picking one writes its name into accountInput.
     * The list is chosen by loginType, the same way as in showTongbaoPanel.
     */
    protected void showAccountPicker() {

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.ip_dialog_view, (ViewGroup) rootView.findViewById(R.id.layout_myview));
        ListView listView = (ListView) view.findViewById(R.id.mylistview);
        OnItemActionListener listener = new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {

                if (accountDialog != null && accountDialog.isShowing()) {
                    accountDialog.dismiss();
                }
                // The list read here must match the one given to the adapter below. A position
                // beyond it clears the field.
                if (GlobalCache.loginType == 0) {
                    if (accountsWithoutPassword != null && position < accountsWithoutPassword.size()) {
                        accountInput.setText(accountsWithoutPassword.get(position).getName());
                    } else {
                        accountInput.setText("");
                    }
                } else {
                    if (accountsWithPassword != null && position < accountsWithPassword.size()) {
                        accountInput.setText(accountsWithPassword.get(position).getName());
                    } else {
                        accountInput.setText("");
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {
            }
        };
        ItemListAdapter adapter = null;
        if (GlobalCache.loginType == 0) {
            adapter = new ItemListAdapter(context, accountsWithoutPassword, listener, false);
        } else {
            adapter = new ItemListAdapter(context, accountsWithPassword, listener, false);
        }

        listView.setAdapter(adapter);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
        accountDialog = dialogBuilder.create();
        accountDialog.show();

        ((Activity) context).getWindowManager().getDefaultDisplay();
        // The width is set after show(), once the dialog window has its attributes.
        WindowManager.LayoutParams params = accountDialog.getWindow().getAttributes();
        params.width = Utils.dip2px(context, 300);
        accountDialog.getWindow().setAttributes(params);
    }

    /**
     * Fetches the user's vouchers, decrypts "data", and replaces the vouchers list. It then shows
     * the list with confirm and no-use buttons, or the empty-state text, depending on the result.
     */
    private void loadVouchers() {

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest loadVouchersRequest = new StringRequest(Request.Method.POST, uri + "order/listRecVouchers", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null && response.length() > 0) {

                    try {
                        JSONObject vouchersJson = new JSONObject(response);
                        int code = vouchersJson.getInt("code");
                        if (code == 0) {
                            // Cleared on any code-0 reply, so empty or "null" data leaves no
                            // vouchers and no stale selection target.
                            vouchers.clear();
                            String dataJson = vouchersJson.getString("data");
                            // An empty string or the literal "null" is treated as no vouchers, and
                            // only other values are decrypted and parsed.
                            if(dataJson != null && dataJson.length() > 0 && !dataJson.equals("null")){
                                String enqDataJson = AESUtil.aesDecrypt(dataJson);
                                JSONArray jsonArray = new JSONArray(enqDataJson);
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject om = jsonArray.getJSONObject(i);
                                    Voucher voucher = new Voucher();

                                    voucher.setActivityId(om.getInt("activityId"));
                                    voucher.setDescription(om.getString("description"));
                                    voucher.setEndEffectTime(om.getLong("endEffectTime"));
                                    voucher.setId(om.getInt("id"));
                                    voucher.setName(om.getString("name"));
                                    voucher.setNum(om.getInt("num"));
                                    voucher.setPrice(om.getInt("price"));
                                    voucher.setProductIds(om.getString("productId"));
                                    voucher.setStartEffectTime(om.getLong("startEffectTime"));
                                    voucher.setUpPrice(om.getInt("upPrice"));
                                    voucher.setUser(om.getString("user"));
                                    voucher.setUserVoucherId(om.getInt("userVoucherId"));
                                    voucher.setVoucherId(om.getInt("voucherId"));
                                    // Without a discount field the factor is 1.0, so the shown
                                    // price is simply product price minus voucher price; for
                                    // example 3000 − 500 = 2500.
                                    if(om.has("discount"))
                                        voucher.setDiscount(om.getDouble("discount"));
                                    else
                                        voucher.setDiscount(1.0);
                                    vouchers.add(voucher);
                                }
                                // The adapter is given the same list object that the price code
                                // indexes by selectedPosition.
                                voucherAdapter.setVouchers(vouchers);

                                if (vouchers != null && vouchers.size() > 0) {
                                    voucherListView.setVisibility(View.VISIBLE);
                                    noVoucherText.setVisibility(View.GONE);
                                    voucherConfirmButton.setVisibility(View.VISIBLE);
                                    voucherNoUseButton.setVisibility(View.VISIBLE);
                                } else {
                                    voucherListView.setVisibility(View.GONE);
                                    noVoucherText.setVisibility(View.VISIBLE);
                                    voucherConfirmButton.setVisibility(View.GONE);
                                    voucherNoUseButton.setVisibility(View.GONE);
                                }
                            }else{
                                voucherListView.setVisibility(View.GONE);
                                noVoucherText.setVisibility(View.VISIBLE);
                                voucherConfirmButton.setVisibility(View.GONE);
                                voucherNoUseButton.setVisibility(View.GONE);
                           }


                        } else {
                            String message = vouchersJson.getString("message");
                            if (message != null && message.length() > 0) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            } else {

                                Toast.makeText(context, "优惠券获取失败", Toast.LENGTH_LONG).show();
                            }
                            voucherListView.setVisibility(View.GONE);
                            noVoucherText.setVisibility(View.VISIBLE);
                            voucherConfirmButton.setVisibility(View.GONE);
                            voucherNoUseButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "优惠券获取失败", Toast.LENGTH_LONG).show();
                        voucherListView.setVisibility(View.GONE);
                        noVoucherText.setVisibility(View.VISIBLE);
                        voucherConfirmButton.setVisibility(View.GONE);
                        voucherNoUseButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "优惠券获取失败", Toast.LENGTH_LONG).show();
                        voucherListView.setVisibility(View.GONE);
                        noVoucherText.setVisibility(View.VISIBLE);
                        voucherConfirmButton.setVisibility(View.GONE);
                        voucherNoUseButton.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "网络异常，请检查您的网络！", Toast.LENGTH_LONG).show();
                voucherListView.setVisibility(View.GONE);
                noVoucherText.setVisibility(View.VISIBLE);
                voucherConfirmButton.setVisibility(View.GONE);
                voucherNoUseButton.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user", GlobalCache.userName);
                    object.put("gameId", GlobalCache.gameId);
                    object.put("source", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                map.put("token", GlobalCache.token);
                try {
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return map;
            }
        };

        // 5 s timeout with no retry. A slow reply goes to the error listener, which hides the
        // voucher list.
        loadVouchersRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("order/listRecVouchers");
        loadVouchersRequest.setTag("order/listRecVouchers");
        MyApplicationLike.sRequestQueue.add(loadVouchersRequest);
    }

    /**
     * Checks a card order once, by orderId. It runs after the user confirms the QR dialog, and
     * shows success or failure in the status dialog.
     */
    private void queryOrderStatus() {

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest queryOrderStatusRequest = new StringRequest(Request.Method.POST, uri + "order/queryOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject orderJson = new JSONObject(response);
                        int code = orderJson.getInt("code");
                        String dataJson = orderJson.getString("data");
                        // "data" is decrypted before the code is checked. An undecryptable or
                        // non-JSON value throws, is caught, and shows nothing.
                        String enqDataJson = AESUtil.aesDecrypt(dataJson);
                        JSONObject datDataJson = new JSONObject(enqDataJson);
                        if (code == 0 && enqDataJson != null && enqDataJson.length() > 0 && !enqDataJson.equals("null")) {
                            String status = datDataJson.getString("payStatus");
                            // Only payStatus "1" counts as success. Any other status, or a
                            // non-zero code, is shown as a failed payment.
                            if (status.equals("1")) {
                                if (payStatusDialog != null) {
                                    payStatusDialog.show();
                                    if (payChannel == 0) {
                                        payStatusDialog.setOrderDetails(orderId, "支付宝", "订单支付成功");
                                    } else {
                                        payStatusDialog.setOrderDetails(orderId, "微信", "订单支付成功");
                                    }
                                }
                            } else {
                                payStatusDialog.show();
                                if (payChannel == 0) {
                                    payStatusDialog.setOrderDetails(orderId, "支付宝", "订单支付失败");
                                } else {
                                    payStatusDialog.setOrderDetails(orderId, "微信", "订单支付失败");
                                }
                            }
                        } else {
                            payStatusDialog.show();
                            if (payChannel == 0) {
                                payStatusDialog.setOrderDetails(orderId, "支付宝", "订单支付失败");
                            } else {
                                payStatusDialog.setOrderDetails(orderId, "微信", "订单支付失败");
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
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", orderId);
                    object.put("source", "android");
                    object.put("user", GlobalCache.userName);
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                    map.put("token", GlobalCache.token);
                    map.put("gameId", GlobalCache.gameId);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };

        queryOrderStatusRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // Shares the "charge/queryOrder" tag with pollChargeStatus, so a new query here cancels a
        // pending poll query and the other way round.
        MyApplicationLike.sRequestQueue.cancelAll("charge/queryOrder");
        queryOrderStatusRequest.setTag("charge/queryOrder");
        MyApplicationLike.sRequestQueue.add(queryOrderStatusRequest);
    }

    /**
     * Switches the dialog to the currency panel. It fills in the newest stored account and clears
     * any voucher selection. On first use it also starts the region and product loads.
     */
    public void showTongbaoPanel(){
        cloudChargeButton.setSelected(false);
        monthCardButton.setSelected(false);
        tongbaoChargeButton.setSelected(true);
        chargeLayout.setVisibility(View.VISIBLE);
        cloudChildLayout.setVisibility(View.GONE);
        monthChargeLayout.setVisibility(View.GONE);
        // WeGame 渠道不显示通宝充值面板，只显示提示
        if (GlobalCache.channelName.startsWith("WeGame")) {
            wegameTipsText.setVisibility(View.VISIBLE);
            tongbaoChildLayout.setVisibility(View.GONE);
        } else {
            wegameTipsText.setVisibility(View.GONE);
            tongbaoChildLayout.setVisibility(View.VISIBLE);
        }
        // The prefill uses the same loginType rule as the account picker.
        if (GlobalCache.loginType == 0) {
            if (accountsWithoutPassword != null && accountsWithoutPassword.size() > 0) {
                accountInput.setText(accountsWithoutPassword.get(0).getName());
            }
        } else {
            if (accountsWithPassword != null && accountsWithPassword.size() > 0) {
                accountInput.setText(accountsWithPassword.get(0).getName());
            }
        }
        voucherAdapter.selectedPosition = -1;
        voucherAdapter.notifyDataSetChanged();

        // Loads only while the region list is empty, so later visits reuse the loaded lists.
        // Products follow 500 ms after the regions, and either reply order ends with the grid
        // matching the selected type.
        if(gateways.size() <= 0){

            loadGateways();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProducts();
                }
            },500);
        }


    }

    /**
     * Updates the status text for the current orderId without showing the dialog. The caller must
     * show it if it is hidden.
     */
    public void showPayStatus(String payType, String statusStr){
        if (payStatusDialog != null) {
            payStatusDialog.setOrderDetails(orderId, payType, statusStr);
        }
    }

    /**
     * Fetches the card/point catalogue, decrypts it, and keeps productType 2 in pointProducts and
     * 8 in monthCardProducts. It then points both grids at the right list and shows the detail
     * view.
     */
    public void loadCardProducts() {

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest loadProductsRequest = new StringRequest(Request.Method.POST, uri + "order/listProduct", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject productJson = new JSONObject(response);
                        int code = productJson.getInt("code");
                        if (code == 0) {
                            String dataJson = productJson.getString("data");
                            String enqDataJson = AESUtil.aesDecrypt(dataJson);

                            // Both lists are cleared together before parsing, so the adapters
                            // never mix old and new items.
                            pointProducts.clear();
                            monthCardProducts.clear();

                            JSONArray jsonArray = new JSONArray(enqDataJson);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject om = jsonArray.getJSONObject(i);
                                RechargeProduct product = new RechargeProduct();
                                product.setDeleteFlag(om.getInt("deleteFlag"));
                                product.setDiscount(om.getDouble("discount"));
                                product.setGameId(om.getString("gameId"));
                                product.setId(om.getInt("id"));
                                product.setPayNum(om.getInt("payNum"));
                                product.setPresent(om.getInt("present"));
                                product.setPresentCount(om.getInt("presentCount"));
                                product.setPrice(om.getInt("price"));
                                product.setDescription(om.getString("productDesc"));
                                product.setProductId(om.getString("productId"));
                                product.setProductName(om.getString("productName"));
                                product.setProductType(om.getInt("productType"));
                                product.setQuantity(om.getInt("quantity"));
                                product.setTotalNum(om.getInt("totalNum"));

                                // Missing "canbuy" defaults to 1 and missing "promoDesc" to an
                                // empty string, so older replies still parse.
                                if(om.has("canbuy"))
                                    product.setCanBuy(om.getInt("canbuy"));
                                else
                                    product.setCanBuy(1);

                                if(om.has("promoDesc"))
                                    product.setPromoDesc(om.getString("promoDesc"));
                                else
                                    product.setPromoDesc("");

                                if(product.getProductType() == 2){
                                    pointProducts.add(product);
                                }

                                if(product.getProductType() == 8 ){
                                    monthCardProducts.add(product);
                                }
                                // Set once per item that has promoDesc, so the last such item in
                                // the array decides the tip shown.
                                if(childChargeTipsText != null && om.has("promoDesc")){
                                    childChargeTipsText.setText(product.getPromoDesc());
                                }
                                }

                            // pointCardAdapter always gets the point list, whichever mode is on.
                            if (pointCardAdapter != null) {
                                pointCardAdapter.setItems(pointProducts);

                            }

                            if (productGridAdapter != null) {
                                // Month cards use three columns and points four. The adapter gets
                                // the matching list and type code, which keeps the grid click
                                // handler's list choice in step.
                                if(monthCardButton.isSelected()){
                                    monthGrid.setNumColumns(3);
                                    productGridAdapter.updateItems(monthCardProducts,8);

                                }else{
                                    monthGrid.setNumColumns(4);
                                    productGridAdapter.updateItems(pointProducts,2);
                                }
                            }
                            // Returns from the rules text to the product view whenever a catalogue
                            // arrives.
                            monthChargeDetailLayout.setVisibility(View.VISIBLE);
                            monthTextLayout.setVisibility(View.GONE);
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
                Toast toast = Toast.makeText(context, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", GlobalCache.token);
                try {
                    JSONObject object = new JSONObject();
                    object.put("gameId", GlobalCache.gameId);
                    object.put("user", GlobalCache.userName);
                    object.put("source", "android");
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return map;
            }
        };
        loadProductsRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("order/listProduct");
        loadProductsRequest.setTag("order/listProduct");
        MyApplicationLike.sRequestQueue.add(loadProductsRequest);
    }


    /**
     * 创建云计费商品订单
     *
     * @param type    支付渠道
     */
    private void createProductOrder(RechargeProduct product, String type ,int quantity) {

        // Logs the call, then posts order/newCreateOrder. On code 0 it decrypts the reply and
        // starts the payment for the chosen channel. It then reloads products and vouchers and
        // clears both selections; other codes show the server message.
        Map<String, String> map = new HashMap<>();
        map.put("click_cloudpay", "云计费充值调用");
        EventInfo info = new EventInfo();
        info.setEventId("A410");
        info.setEventDesc("记录调用次数");
        info.setEventBody(map);
        whaleSdk.onEvent(info);

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest createOrderRequest = new StringRequest(Request.Method.POST, uri + "order/newCreateOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject orderJson = new JSONObject(response);
                        int code = orderJson.getInt("code");
                        String message = orderJson.getString("message");
                        if (message == null || message.length() <= 0) {
                            message = "创建订单失败";
                        }
                        if (code == 0) {
                            String dataJson = orderJson.getString("data");
                            JSONObject jsonData = null;
                            if (dataJson != null && dataJson.length() > 0) {

                                String encDataJson = AESUtil.aesDecrypt(dataJson);
                                jsonData = new JSONObject(encDataJson);
                                // "attach" depends on the channel. For Alipay it is passed to
                                // payV2, for "wxapi" it is QR content, and for "wxsdk" it is a
                                // JSON object of app-pay fields.
                                String skipUrl = jsonData.getString("attach");
                                orderId = jsonData.getString("externalOrderId");
                                if (monthPriceText != null) {
                                    String money = monthPriceText.getText().toString();
                                    // The shown price text is parsed back to a number; for example
                                    // "22.5" gives 22. If the text is empty, the
                                    // NumberFormatException is caught by the outer handler and the
                                    // payment steps below are skipped.
                                    Double totalMoney = Double.valueOf(String.valueOf(money));
                                    Integer totalM = totalMoney.intValue();
                                    paidAmount = totalM;
                                }
                                // Both payV2 and payByWechat require the dialog's context to be a
                                // Game activity.
                                if (payChannel == 0) {
                                    payStatusDialog.show();
                                    payStatusDialog.setRechargeDetails(GlobalCache.channelName, product.getProductName(), monthPriceText.getText().toString() + "元", product.getPromoDesc());
                                    payStatusDialog.setOrderDetails(orderId, "支付宝", "正在跳转支付...");
                                    ((Game) context).payV2(skipUrl);
                                } else {
                                    // For "wxapi" the QR dialog's confirm button closes it, shows
                                    // the status dialog and runs a single queryOrderStatus. No
                                    // poll loop is started for this path.
                                    if (type.equals("wxapi")) {
                                        qrPayDialog.showQrCode(skipUrl);
                                        qrPayDialog.setConfirm(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                qrPayDialog.dismiss();
                                                payStatusDialog.show();
                                                payStatusDialog.setRechargeDetails(GlobalCache.channelName, product.getProductName(), monthPriceText.getText().toString() + "元", product.getPromoDesc());
                                                queryOrderStatus();
                                            }
                                        });
                                    } else {
                                        payStatusDialog.show();
                                        payStatusDialog.setRechargeDetails(GlobalCache.channelName, product.getProductName(), monthPriceText.getText().toString() + "元", product.getPromoDesc());
                                        payStatusDialog.setOrderDetails(orderId, "微信", "正在跳转支付...");
                                        // The "wxsdk" attach JSON must contain all seven keys. A
                                        // missing one throws before payByWechat runs, which also
                                        // skips the refresh below.
                                        JSONObject jsonObject = new JSONObject(skipUrl);
                                        String appid = jsonObject.getString("appid");
                                        String nonceStr = jsonObject.getString("noncestr");
                                        String aPakage = jsonObject.getString("package");
                                        String partnerid = jsonObject.getString("partnerid");
                                        String prepayid = jsonObject.getString("prepayid");
                                        String sign = jsonObject.getString("sign");
                                        String timestamp = jsonObject.getString("timestamp");
                                        ((Game) context).payByWechat(appid, partnerid, prepayid, aPakage, nonceStr, timestamp, sign);
                                    }

                                }

                                // Runs after any successful order, so the catalogue and vouchers
                                // reflect the purchase and a spent voucher cannot be applied
                                // again.
                                loadCardProducts();
                                loadVouchers();
                                voucherAdapter.selectedPosition = -1;
                                voucherAdapter.notifyDataSetChanged();
                                productGridAdapter.selectedPosition = -1;
                                productGridAdapter.notifyDataSetChanged();
                                monthDescLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Codes 25011 to 25015 open the error dialog, titled "购买失败", with the
                            // server message, but only if it is not already open. Any other code
                            // shows a toast.
                            if (code >= 25011 && code <= 25015) {
                                if (errorDialog != null && !errorDialog.isShowing()) {
                                    errorDialog.show();
                                    errorDialog.setTexts("购买失败", message);
                                }
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The voucher is read from voucherAdapter.selectedPosition when Volley builds the
                // body, so the selection at send time is what is sent. voucherUserId is omitted
                // when it is -1.
                JSONObject object = new JSONObject();
                try {
                    object.put("user", GlobalCache.userName);
                    object.put("gameId", GlobalCache.gameId);
                    object.put("productId", product.getProductId());
                    object.put("price", product.getPrice());
                    object.put("subject", product.getProductName());
                    object.put("payType", type);
                    object.put("source", "android");
                    object.put("appName", "jx3yq");
                    if(voucherAdapter.selectedPosition != -1)
                        object.put("voucherUserId", vouchers.get(voucherAdapter.selectedPosition).getUserVoucherId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<>();
                map.put("token", GlobalCache.token);
                try {
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        createOrderRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("order/newCreateOrder");
        createOrderRequest.setTag("order/newCreateOrder");
        MyApplicationLike.sRequestQueue.add(createOrderRequest);
    }

    /**
     * Logs four events, then posts charge/createOrder for the typed account, the selected gateway
     * and selectedCharge. On success it opens skip_url in a web page and starts pollTask.
     */
    private void createChargeOrder(String payType, int quantity) {

        Map<String, String> map = new HashMap<>();
        map.put("click_coin_recharge", "点击充值");
        EventInfo info = new EventInfo();
        info.setEventId("A0201");
        info.setEventDesc("记录用户点击次");
        info.setEventBody(map);
        whaleSdk.onEvent(info);

        Map<String, String> map1 = new HashMap<>();
        map1.put("click_payway", "支付方式");
        EventInfo info1 = new EventInfo();
        info1.setEventId("A409");
        info1.setEventDesc("支付方式 " + payType);
        info1.setEventBody(map1);
        whaleSdk.onEvent(info1);

        Map<String, String> map3 = new HashMap<>();
        map3.put("click_pay_Currency", "通宝充值调用");
        EventInfo info3 = new EventInfo();
        info3.setEventId("A414");
        info3.setEventDesc("记录通宝订单调用");
        info3.setEventBody(map3);
        whaleSdk.onEvent(info3);

        Map<String, String> map2 = new HashMap<>();
        map2.put("click_pay_type", "选择充值类型");
        EventInfo info2 = new EventInfo();
        info2.setEventId("A406");

        // The event label follows selectedChargeType. Any code other than 1 or 2 is logged with
        // the "通宝" label.
        if(selectedChargeType == 6){
            info2.setEventDesc("记录用户点击次数 通宝");
        }else if(selectedChargeType == 1){
            info2.setEventDesc("记录用户点击次数 月卡");
        }else if(selectedChargeType == 2){
            info2.setEventDesc("记录用户点击次数 点卡");
        }else{
            info2.setEventDesc("记录用户点击次数 通宝");
        }

        info2.setEventBody(map2);
        whaleSdk.onEvent(info2);

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest createOrderRequest = new StringRequest(Request.Method.POST, uri + "charge/createOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject orderJson = new JSONObject(response);
                        int code = orderJson.getInt("code");
                        String message = orderJson.getString("message");
                        if (code == 0) {
                            String dataJson = orderJson.getString("data");
                            JSONObject jsonData = null;
                            // Unlike the card flow, "data" is parsed as plain JSON here, with no
                            // decryption step.
                            jsonData = new JSONObject(dataJson);
                            String skipUrl = jsonData.getString("skip_url");
                            voucherCode = jsonData.getString("vouchCode");
                            totalAmount = jsonData.getString("total");

                            // The web page opens only for a non-empty skip_url. The status dialog
                            // and polling start either way.
                            if(skipUrl != null && skipUrl.length() > 0){
                                Intent intent = new Intent(context,WebViewActivity.class);
                                intent.putExtra("url",skipUrl);
                                context.startActivity(intent);
                            }

                            payStatusDialog.show();
                            // The amount shown is payNum for items priced 10 and price otherwise,
                            // the same rule as in the pay buttons.
                            if(selectedCharge != null && selectedCharge.getPrice() == 10)
                                payStatusDialog.setRechargeDetails(accountInput.getText().toString(),selectedCharge.getProductName(),selectedCharge.getPayNum() + "元","");
                            else if(selectedCharge != null)
                                payStatusDialog.setRechargeDetails(accountInput.getText().toString(),selectedCharge.getProductName(),selectedCharge.getPrice() + "元","");

                            if(payChannel == 0)
                                payStatusDialog.setOrderDetails(voucherCode,"支付宝","正在跳转支付...");
                            else
                                payStatusDialog.setOrderDetails(voucherCode,"微信","正在跳转支付...");

                            // The first poll runs after one interval. From then on pollTask
                            // reschedules itself until success, the failure limit or dismiss.
                            handler.postDelayed(pollTask, pollIntervalMs);

                        } else {
                            // 4013, 4014 and 4016 each get their own fixed message. Other codes
                            // show the server message, or "下单失败！" when it is empty.
                            if(code == 4013){
                                Toast.makeText(context,"该账号未实名认证",Toast.LENGTH_LONG).show();
                            }else if(code == 4014){
                                Toast.makeText(context,"账号用户年龄未满18岁",Toast.LENGTH_LONG).show();
                            }else if(code == 4016){
                                Toast.makeText(context,"账号充值金额已超过防沉迷监管限额",Toast.LENGTH_LONG).show();
                            }else if(message != null && message.length() > 0){
                                Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(context,"下单失败！",Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"下单失败！",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(context, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For quantity above 1 the total payNum is sent as price; for example payNum 150
                // sends price 150 with productQty 15. Otherwise the item's own price is sent with
                // productQty 1.
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user", accountInput.getText().toString());
                    object.put("gateway", selectedGateway.getGateway());
                    object.put("productId", selectedCharge.getProductId());
                    object.put("payType", payType);
                    object.put("gameId", GlobalCache.gameId);
                    if(quantity > 1)
                        object.put("price", selectedCharge.getPayNum());
                    else
                        object.put("price", selectedCharge.getPrice());
                    object.put("source", "android");
                    object.put("productQty",quantity);
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                    map.put("token", GlobalCache.token);
                }catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        createOrderRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("charge/createOrder");
        createOrderRequest.setTag("charge/createOrder");
        MyApplicationLike.sRequestQueue.add(createOrderRequest);
    }

    /**
     * Queries a currency order by its vouchCode. Status "2" ends polling as success; a non-zero
     * code, any other status and network errors go through countPollFailure. JSON errors are only
     * logged and are not counted.
     */
    private void pollChargeStatus(String tradeNo,String amount) {

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest queryOrderStatusRequest = new StringRequest(Request.Method.POST, uri + "charge/queryOrder", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject orderJson = new JSONObject(response);
                        int code = orderJson.getInt("code");
                        if (code == 0) {
                            String dataJson = orderJson.getString("data");
                            JSONObject jsonData = null;
                            jsonData = new JSONObject(dataJson);
                            String status = jsonData.getString("status");

                            // Success also logs A415. The payment event, with CNY and the
                            // truncated total, is sent only on the channel 0 path.
                            if (status.equals("2")) {
                                if (payStatusDialog != null) {
                                    payStatusDialog.show();
                                    if (payChannel == 0) {
                                        payStatusDialog.setOrderDetails(voucherCode, "支付宝", "订单支付成功");
                                        PayInfo payInfo = new PayInfo();
                                        payInfo.setCurrency("CNY");
                                        // totalAmount must parse as a float; for example "150.00"
                                        // reports 150. A non-numeric value throws
                                        // NumberFormatException, which the JSONException catch
                                        // does not handle.
                                        Float totalAmt =  Float.parseFloat(amount);
                                        payInfo.setMoney(totalAmt.intValue());
                                        payInfo.setGameTradeNo(tradeNo);
                                        whaleSdk.onPayFinish(payInfo);
                                    }else{
                                        payStatusDialog.setOrderDetails(voucherCode, "微信", "订单支付成功");
                                    }
                                }
                                // Clearing the count and removing pollTask stops the loop before
                                // the next scheduled run.
                                pollCount = 0;
                                if (handler != null) {
                                    handler.removeCallbacks(pollTask);
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("click_pay_Finish", "通宝充值成功");
                                EventInfo info = new EventInfo();
                                info.setEventId("A415");
                                info.setEventDesc("记录通宝充值成功");
                                info.setEventBody(map);
                                whaleSdk.onEvent(info);

                            } else {
                                countPollFailure();
                            }
                        } else {
                            countPollFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                countPollFailure();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("vouchCode", tradeNo);
                    map.put("param", AESUtil.aesEncrypt(object.toString()));
                    map.put("token", GlobalCache.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };

        queryOrderStatusRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("charge/queryOrder");
        queryOrderStatusRequest.setTag("charge/queryOrder");
        MyApplicationLike.sRequestQueue.add(queryOrderStatusRequest);
    }

    /**
     * Posted by createChargeOrder and reposted by itself on every run. Only removeCallbacks stops
     * it. The elapsed-time check keeps queries at least pollIntervalMs apart even if the task was
     * posted more than once, because the extra runs just reschedule.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if ((System.currentTimeMillis() - lastPollTime) >= pollIntervalMs) {
                pollChargeStatus(voucherCode,totalAmount);
                lastPollTime = System.currentTimeMillis();
            }
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    /**
     * A non-success reply, a failed query and a network error count toward the same limit; at the
     * limit, polling stops and the order is shown as failed.
     */
    private void countPollFailure() {
        // The limit is checked before the increment. After a start or stop, failures raise
        // pollCount from 0 to 10, and the eleventh counted failure ends polling as failed.
        if(pollCount >= 10){
            if (payChannel == 0) {
                payStatusDialog.setOrderDetails(voucherCode, "支付宝", "订单支付失败");
            }else{
                payStatusDialog.setOrderDetails(voucherCode, "微信", "订单支付失败");
            }
            if (handler != null) {
                handler.removeCallbacks(pollTask);
            }
            pollCount = 0;
            Map<String, String> map = new HashMap<>();
            map.put("click_pay_fail", "通宝充值失败/超时");
            EventInfo info = new EventInfo();
            info.setEventId("A416");
            info.setEventDesc("记录通宝充值失败");
            info.setEventBody(map);
            whaleSdk.onEvent(info);
        }
        pollCount++;
    }

    /**
     * 展示商品购买信息界面
     */
    private void showProductSummary(String productName, double price,String promoDesc) {
        // Fills the summary panel. The channel name is shown as the title, the product name
        // appears only in month-card mode, and the price is shown in units of 100.
        monthDescLayout.setVisibility(View.VISIBLE);
        monthNameText.setText(GlobalCache.channelName);

        if(monthCardButton.isSelected())
            monthProductTypeText.setText(productName);
        else
            monthProductTypeText.setText("云点");

        // The price is divided by 100.0, so 2250 shows as "22.5" and 3000 as "30.0".
        // createProductOrder later parses this text back into paidAmount.
        monthPriceText.setText("" + (price)/100.0);
        voucherDescText.setText(promoDesc);
    }

    /**
     * Switches between the month-card view (true) and the point view (false). It empties both
     * product lists, clears the product and voucher selections, and reloads the catalogue and
     * vouchers.
     */
    public void switchPayMode(boolean isCard){

        if(isCard){
            monthCardButton.setSelected(true);
            cloudChargeButton.setSelected(false);
            userRuleText.setVisibility(View.VISIBLE);
        }else{
            monthCardButton.setSelected(false);
            cloudChargeButton.setSelected(true);
            userRuleText.setVisibility(View.GONE);
        }
        tongbaoChargeButton.setSelected(false);
        chargeLayout.setVisibility(View.VISIBLE);
        monthChargeLayout.setVisibility(View.VISIBLE);
        cloudChildLayout.setVisibility(View.GONE);
        tongbaoChildLayout.setVisibility(View.GONE);
        // The lists are emptied before the reload, so the grid does not show the other mode's
        // products while loadCardProducts is pending.
        pointProducts.clear();
        monthCardProducts.clear();
        productGridAdapter.selectedPosition = -1;
        productGridAdapter.notifyDataSetChanged();
        monthDescLayout.setVisibility(View.GONE);

        // Shows the newest stored account under the same loginType rule as the account picker.
        if (GlobalCache.loginType == 0) {
            if (accountsWithoutPassword != null && accountsWithoutPassword.size() > 0) {
                childChargeUserText.setText(accountsWithoutPassword.get(0).getName());
            }
        } else {
            if (accountsWithPassword != null && accountsWithPassword.size() > 0) {
                childChargeUserText.setText(accountsWithPassword.get(0).getName());
            }
        }
        voucherAdapter.selectedPosition = -1;
        voucherAdapter.notifyDataSetChanged();

        loadCardProducts();
        loadVouchers();
    }

    /**
     * Loads the rules text of the given type into noMonthItemText, and shows "暂无此类说明" when the
     * reply is empty, has a non-zero code, or fails to parse.
     */
    public void loadGameDescription(String title, final String type) {

        String uri = "";
        if (preferences != null && preferences.environment.equals("2")) {
            uri = "https://alpha.example:8051/";
        } else if (preferences != null && preferences.environment.equals("3")) {
            uri = "https://203.0.113.10:8051/";
        } else if (preferences != null && preferences.environment.equals("4")) {
            uri = "http://beta.example/";
        } else {
            uri = "https://gamma.example:8051/";
        }
        StringRequest loadGameDescriptionRequest = new StringRequest(Request.Method.POST, uri + "app/gameInfo/getInfo", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (response != null && response.length() > 0) {
                    try {
                        JSONObject orderJson = new JSONObject(response);
                        int code = orderJson.getInt("code");
                        if (code == 0) {
                            String dataJson = orderJson.getString("data");

                            if (dataJson != null && dataJson.length() > 0) {

                                JSONArray data = new JSONArray(dataJson);
                                String module_1_desc = "";
                                // Only the first array element's "data" is rendered, as HTML. An
                                // empty array leaves the text empty.
                                if(data.length() > 0){
                                    JSONObject data1 = data.getJSONObject(0);
                                    module_1_desc = data1.getString("data");
                                }

                                noMonthItemText.setText(Html.fromHtml(module_1_desc));
                            } else {
                                noMonthItemText.setText("暂无此类说明");
                            }

                        } else {
                            noMonthItemText.setText("暂无此类说明");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noMonthItemText.setText("暂无此类说明");
                    } catch (Exception e) {
                        e.printStackTrace();
                        noMonthItemText.setText("暂无此类说明");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(context, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as plain form fields, without encryption or a token, unlike the other
                // requests.
                Map<String, String> map = new HashMap<>();
                map.put("gameId", GlobalCache.gameId);
                map.put("type", type);
                return map;
            }
        };

        loadGameDescriptionRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfo");
        loadGameDescriptionRequest.setTag("app/gameInfo/getInfo");
        MyApplicationLike.sRequestQueue.add(loadGameDescriptionRequest);
    }
}
