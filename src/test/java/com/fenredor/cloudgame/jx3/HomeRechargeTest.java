/*
 * Each test logs in through a shared ActivityHomeTest instance, drives the recharge panel or the
 * user centre, then checks the effects through GameApiServer's orders, payments, queries and
 * feedback, WhaleServer's reports, and started activities. Payments and loads finish
 * asynchronously, so results are awaited with waitUntil on the order dialog's result text rather
 * than asserted at once. After each test, closeHome and GameApiServer.resetRecharge run so that
 * orders and gateway state do not carry over.
 */
package com.fenredor.cloudgame.jx3;

import static com.fenredor.cloudgame.jx3.ActivityHomeTest.idle;
import static com.fenredor.cloudgame.jx3.ActivityHomeTest.pass;
import static com.fenredor.cloudgame.jx3.ActivityHomeTest.select;
import static com.fenredor.cloudgame.jx3.ActivityHomeTest.text;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.dialogOf;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.saveAccount;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.type;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitForStart;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.FeedbackDialog;
import com.fenredor.cloudgame.jx3.ui.RealNameAuthDialog;
import com.fenredor.cloudgame.jx3.ui.ReceiveVouchersDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3.ui.VouchersListDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.cloudgame.jx3Nostalgic.wxapi.WXPayEntryActivity;
import com.ksyun.ks3.services.Ks3Client;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.GameApiServer;
import standin.SignInApps;
import standin.WhaleServer;

/** The home screen's recharge, pay, feedback and account pages, from a real login against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeRechargeTest {

    /**
     * Used as a helper rather than run here: its login gives the home screen, and its passport
     * field gives the logged-in id that the server checks use.
     */
    private final ActivityHomeTest home = new ActivityHomeTest();

    @BeforeClass
    public static void startTheStandIns() {
        ActivityHomeTest.startTheStandIns();
    }

    @After
    public void closeHome() {
        home.closeHome();
        // Also reopens gateways closed by closeGateways, which the amount test relies on partway
        // through.
        GameApiServer.resetRecharge();
    }

    @Test
    public void cloudPointsByAlipayAreUnpaidUntilAlipayPays() {
        ActivityHome screen = home.login(true);
        ListView products = openCloudPoints(screen);
        screen.findViewById(R.id.btn_alipay).performClick();
        buy(products, 0);
        // With no Alipay success queued, the pay fails and the order stays unpaid on the server.
        RechargeProductDialog order = result(screen, "订单支付失败");
        String unpaid = text(order, R.id.tv_order_number);
        assertFalse(GameApiServer.isPaid(unpaid));

        // PayTask.payNext lets the next Alipay call succeed.
        PayTask.payNext();
        pass();
        buy(products, 0);
        // Waits for a new order number as well as the success text, so the earlier failed order's
        // dialog is not mistaken for this one.
        waitUntil(() -> !text(order, R.id.tv_order_number).equals(unpaid) && text(order, R.id.tv_result).equals("订单支付成功"));
        String paid = text(order, R.id.tv_order_number);
        assertTrue(GameApiServer.isPaid(paid));
        // The report arrives asynchronously. Product 0 is reported with 600 in its money field.
        waitUntil(() -> payReport(paid) != null);
        assertEquals(600, payReport(paid).optInt("money"));
        // The row's purchase count starts with 1/: only the paid order counts, not the failed one.
        waitUntil(() -> viewText(row(products, 0), R.id.tv_new_pay_num).startsWith("1/"));
    }

    @Test
    public void cloudPointsByWeChatGoToWeChatWhoseAnswerIsShown() throws Exception {
        // Makes WeChat look installed, so the WeChat button leads to its pay screen.
        SignInApps.installWeChat();
        ActivityHome screen = home.login(true);
        ListView products = openCloudPoints(screen);
        screen.findViewById(R.id.btn_wechat).performClick();
        buy(products, 1);
        RechargeProductDialog order = result(screen, "正在跳转支付...");
        String orderId = text(order, R.id.tv_order_number);
        // The request carries a prepay id that the server maps back to this order, plus the app's
        // WX_APP_ID.
        Intent toWeChat = waitForStart(SignInApps.WECHAT_PAY_SCREEN);
        PayReq request = new PayReq();
        request.fromBundle(toWeChat.getExtras());
        assertEquals(orderId, GameApiServer.orderOfPrepayId(request.prepayId));
        assertEquals(GlobalCache.WX_APP_ID, request.appId);

        // A reply of -2 leads to the failure text. After the order is paid on the server, a reply
        // of 0 leads to success.
        answer(SignInApps.weChatPayReply(toWeChat, -2));
        result(screen, "订单支付失败");
        GameApiServer.payOrder(orderId);
        answer(SignInApps.weChatPayReply(toWeChat, 0));
        result(screen, "订单支付成功");
        waitUntil(() -> payReport(orderId) != null);
        waitUntil(() -> viewText(row(products, 1), R.id.tv_new_pay_num).startsWith("1/"));
    }

    @Test
    public void gameCurrencyForASavedAccountIsPaidOnThePayPage() {
        // Saves one account in version 5 of fenredorDB so that the saved-accounts list has a
        // single row.
        saveAccount(new AccountDbHelper(RuntimeEnvironment.getApplication(), "fenredorDB", null, 5).getWritableDatabase(),
                "jx3saved", "pw-s", System.currentTimeMillis());
        ActivityHome screen = home.login(true);
        openGameCurrency(screen);
        // Empties the name so that it has to come from the saved list.
        type(screen, R.id.ed_tongbao_name, "");
        screen.findViewById(R.id.btn_drop).performClick();
        ListView saved = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mylistview);
        // Clicking the row's ll_btn fills the account name into the field.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.ll_btn).performClick();
        assertEquals("jx3saved", text(screen, R.id.ed_tongbao_name));
        pick(screen, 0);

        RechargeProductDialog order = chargeByAlipay(screen);
        assertEquals("50元", text(order, R.id.tv_recharge_price));
        String vouchCode = text(order, R.id.tv_order_number);
        Intent page = waitForStart(WebViewActivity.class.getName());
        // The Alipay page gets the order number as vouchCode and payType alih5.
        assertEquals(GameApiServer.PAY_PAGE + "?vouchCode=" + vouchCode + "&payType=alih5", page.getStringExtra("url"));
        // The server records order number, product code, amount and account as one line.
        assertEquals(List.of(vouchCode + " tb50 50 jx3saved"), GameApiServer.ordersOf("jx3saved"));

        // Paying on the server is enough; the dialog learns of it by querying.
        GameApiServer.payOrder(vouchCode);
        result(screen, "订单支付成功");
        waitUntil(() -> payReport(vouchCode) != null);
        assertEquals(50, payReport(vouchCode).optInt("money"));
    }

    @Test
    public void aGameCurrencyOrderNotPaidTimesOut() {
        ActivityHome screen = home.login(true);
        openGameCurrency(screen);
        type(screen, R.id.ed_tongbao_name, "jx3player");
        select(screen, R.id.sp_region, 1);
        select(screen, R.id.sp_type, 1);
        assertEquals("月卡", ((Spinner) screen.findViewById(R.id.sp_type)).getSelectedItem());
        pick(screen, 0);

        RechargeProductDialog order = chargeByAlipay(screen);
        assertEquals("15元", text(order, R.id.tv_recharge_price));
        // Allows 60 seconds, because the dialog keeps querying an unpaid order before giving up.
        waitUntil(() -> text(order, R.id.tv_result).equals("订单支付失败"), Duration.ofSeconds(60));
        // The order was queried 11 times before the failure was shown.
        assertEquals(11, GameApiServer.queriesOf(text(order, R.id.tv_order_number)));
    }

    @Test
    public void theAmountMustBeAMultipleOfTenUpTo30000AndAnAccountAndAGatewayAreNeeded() {
        // With gateways closed no region can be chosen, so after the name check the region check
        // fails.
        GameApiServer.closeGateways();
        ActivityHome screen = home.login(true);
        screen.findViewById(R.id.btn_yundian_charge).performClick();
        View chargeNow = screen.findViewById(R.id.btn_charge_now);
        type(screen, R.id.ed_tongbao_name, "");
        pass();
        chargeNow.performClick();
        assertEquals("请先输入账号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.ed_tongbao_name, "jx3amount");
        pass();
        chargeNow.performClick();
        assertEquals("请选择大区", ShadowToast.getTextOfLatestToast());

        // Reopens the gateways so that the game-currency grid fills with its three products.
        GameApiServer.resetRecharge();
        screen.findViewById(R.id.btn_tongbao_recharge).performClick();
        waitUntil(() -> gridCount(screen) == 3);
        // 25 is not a multiple of ten, 30010 is above 30000 and 0 is refused too. Each gives the
        // same toast and opens no order dialog.
        for (String amount : new String[]{"25", "30010", "0"}) {
            type(screen, R.id.ed_money, amount);
            pass();
            chargeNow.performClick();
            assertEquals(amount, "请输入10的倍数，最多充值30000元", ShadowToast.getTextOfLatestToast());
            assertNull(dialogOf(screen, RechargeProductDialog.class));
        }
        // 250 passes both rules, and the recorded product is tb10 with the typed amount 250.
        type(screen, R.id.ed_money, "250");
        RechargeProductDialog order = chargeByAlipay(screen);
        assertEquals("250元", text(order, R.id.tv_recharge_price));
        assertEquals(List.of(text(order, R.id.tv_order_number) + " tb10 250 jx3amount"), GameApiServer.ordersOf("jx3amount"));
    }

    @Test
    public void anAccountWithoutRealNameIsSentToTheAuthPage() {
        // A null second argument logs in an account without real name, so starting the game opens
        // the auth dialog.
        ActivityHome screen = home.login(true, null);
        screen.findViewById(R.id.btn_start_game).performClick();
        RealNameAuthDialog ask = dialogOf(screen, RealNameAuthDialog.class);
        assertTrue(ask.isShowing());
        ask.dismiss();
        pass();
        // The charge button shows the same dialog again and keeps the charge layout hidden.
        screen.findViewById(R.id.btn_yundian_charge).performClick();
        assertTrue(ask.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.new_charge_layout).getVisibility());
        ask.findViewById(R.id.btn_left).performClick();

        Intent auth = waitForStart(WebViewActivity.class.getName());
        // The url carries the passport id and a percent-encoded redirect_uri, and the intent has
        // XoyoAuth set to 1.
        assertEquals(GameApiServer.AUTH_PAGE + "?passportId=" + home.passport + "&redirect_uri=https%3A%2F%2Faccount.example%2Fanti-addiction",
                auth.getStringExtra("url"));
        assertEquals(1, auth.getIntExtra("XoyoAuth", 0));
        // Sending the account to auth also finishes home and stops MyService.
        assertTrue(screen.isFinishing());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, auth).setup();
        assertEquals(auth.getStringExtra("url"), loadedUrl(page.get()));
        // Finishing the auth page starts ActivityLogin.
        page.get().finish();
        waitForStart(ActivityLogin.class.getName());
        page.pause().stop().destroy();
    }

    @Test
    public void aMinorIsRefusedTheGame() {
        // The id given here is refused, as the dialog's text shows.
        ActivityHome screen = home.login(true, "110105201501011239");
        screen.findViewById(R.id.btn_start_game).performClick();
        RealNameAuthDialog refusal = dialogOf(screen, RealNameAuthDialog.class);
        assertEquals("抱歉，当前账号为未成年账号，无法使用云游戏服务。", text(refusal, R.id.tv_center_text));
    }

    @Test
    public void feedbackIsSentWithItsLogsThenNotAgainWithinAMinute() throws Exception {
        // Storage permissions let the feedback read the log folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File logs = new File(Environment.getExternalStorageDirectory(), "fenredorCloudGameLog");
        logs.mkdirs();
        // The log file's name becomes the last segment of the upload key.
        File log = new File(logs, "20260101120000.dat");
        Files.write(log.toPath(), "E/test: 连接中断".getBytes(StandardCharsets.UTF_8));
        ActivityHome screen = home.login(true);
        screen.findViewById(R.id.btn_user_center).performClick();
        screen.findViewById(R.id.btn_feed_back).performClick();
        FeedbackDialog feedback = dialogOf(screen, FeedbackDialog.class);
        Spinner kind = feedback.findViewById(R.id.feedback_spinner);
        kind.setSelection(1);
        // The listener is called directly as well, so the chosen kind is set before submit.
        kind.getOnItemSelectedListener().onItemSelected(kind, null, 1, 1);
        ((TextView) feedback.findViewById(R.id.ed_content)).setText("进副本时画面卡住");
        feedback.findViewById(R.id.btn_submit).performClick();

        waitUntil(() -> "反馈提交成功。".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> sent = GameApiServer.feedbackOf(home.passport);
        assertEquals(1, sent.size());
        assertEquals("游戏卡顿", sent.get(0).getString("types"));
        assertEquals("进副本时画面卡住", sent.get(0).getString("detail"));
        // The logs array is filled in after the feedback arrives, so its length is awaited on the
        // same object.
        waitUntil(() -> sent.get(0).optJSONArray("logs").length() == 1);
        String key = sent.get(0).getJSONArray("logs").getString(0);
        // The key is mobile/, Utils.getDate, the passport id and the file name; the object sits in
        // the cg-userlog-bj bucket.
        assertEquals("mobile/" + com.fenredor.cloudgame.jx3.utils.Utils.getDate() + "/" + home.passport + "/20260101120000.dat", key);
        assertEquals("E/test: 连接中断", new String(Ks3Client.OBJECTS.get("ks3-cn-beijing.ksyun.com/cg-userlog-bj/" + key), StandardCharsets.UTF_8));
        // The log file is deleted once it has been uploaded.
        assertFalse(log.exists());

        // A second submit right away is refused with the too-fast toast and sends nothing.
        screen.findViewById(R.id.btn_feed_back).performClick();
        ((TextView) feedback.findViewById(R.id.ed_content)).setText("又卡住了");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("反馈提交过快，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GameApiServer.feedbackOf(home.passport).size());
    }

    @Test
    public void theAccountDeletionPageOpens() {
        ActivityHome screen = home.login(true);
        screen.findViewById(R.id.btn_user_center).performClick();
        screen.findViewById(R.id.btn_account_cancellation).performClick();
        Intent intent = waitForStart(WebViewActivity.class.getName());

        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        assertEquals("https://support.example/index.php?r=map&ac=common:72", loadedUrl(page.get()));
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // Back finishes the page and starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.pause().stop().destroy();
    }

    @Test
    public void theVouchersOnOfferAreReceivedOnceAndListed() {
        ActivityHome screen = home.login(true);
        // The server offers one voucher, so the first claim lists exactly one entry.
        GameApiServer.offerVoucher("mc30", 500);
        // The dialog is built, shown and filled directly rather than waiting for home to show it.
        ReceiveVouchersDialog offer = new ReceiveVouchersDialog(screen, true, true);
        offer.show();
        offer.showPages(List.of("<p>云端月卡立减5元</p>"));

        offer.findViewById(R.id.btn_op_right).performClick();
        waitUntil(() -> dialogOf(screen, VouchersListDialog.class) != null);
        VouchersListDialog received = dialogOf(screen, VouchersListDialog.class);
        ListView list = received.findViewById(R.id.voucher_listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        // a second claim is refused with the server's message
        received.dismiss();
        offer.show();
        offer.findViewById(R.id.btn_op_right).performClick();
        waitUntil(() -> "没有可领取的优惠券".equals(ShadowToast.getTextOfLatestToast()));
        offer.dismiss();
    }

    /** Opens the recharge panel's cloud points and waits for their list. */
    private static ListView openCloudPoints(ActivityHome screen) {
        screen.findViewById(R.id.btn_yundian_charge).performClick();
        screen.findViewById(R.id.btn_yun_recharge).performClick();
        ListView products = screen.findViewById(R.id.child_recharge_listview);
        // Three cloud-point products are expected before any row is used.
        waitUntil(() -> products.getAdapter().getCount() == 3);
        pass();
        return products;
    }

    /** Opens the recharge panel, whose game currency shows first, and waits for its gateways and products. */
    private static void openGameCurrency(ActivityHome screen) {
        screen.findViewById(R.id.btn_yundian_charge).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tongbao_child_layout).getVisibility());
        Spinner gateways = screen.findViewById(R.id.sp_region);
        // Two regions and a non-empty grid mean both loads have finished.
        waitUntil(() -> gateways.getAdapter() != null && gateways.getAdapter().getCount() == 2 && gridCount(screen) > 0);
    }

    private static int gridCount(ActivityHome screen) {
        GridView grid = screen.findViewById(R.id.tongbao_gridview);
        return grid.getAdapter().getCount();
    }

    /** Picks a product of the game-currency grid. */
    private static void pick(ActivityHome screen, int position) {
        GridView grid = screen.findViewById(R.id.tongbao_gridview);
        waitUntil(() -> grid.getAdapter().getCount() > position);
        // getView with a null convertView builds a fresh row whose button carries the pick
        // handler.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_click_item).performClick();
    }

    /** Charges now and pays by Alipay on the pay page; gives the order dialog. */
    private static RechargeProductDialog chargeByAlipay(ActivityHome screen) {
        pass();
        screen.findViewById(R.id.btn_charge_now).performClick();
        RechargeProductDialog order = dialogOf(screen, RechargeProductDialog.class);
        pass();
        // The left button pays by Alipay, and the helper waits for the jump-to-pay text.
        order.findViewById(R.id.btn_left).performClick();
        return result(screen, "正在跳转支付...");
    }

    private static String loadedUrl(WebViewActivity page) {
        return shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String viewText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void buy(ListView products, int position) {
        row(products, position).findViewById(R.id.btn_new_buy).performClick();
    }

    /** WeChat answers the app's pay entry; the entry closes. */
    private static void answer(Intent reply) {
        // Builds WXPayEntryActivity from WeChat's reply; it must finish by itself, then idle lets
        // the answer reach home.
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, reply).setup();
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
        idle();
    }

    /** The order dialog once it shows that result. */
    private static RechargeProductDialog result(ActivityHome screen, String result) {
        // dialogOf is asked again on every poll, because the dialog may not exist yet.
        waitUntil(() -> dialogOf(screen, RechargeProductDialog.class) != null
                && text(dialogOf(screen, RechargeProductDialog.class), R.id.tv_result).equals(result));
        return dialogOf(screen, RechargeProductDialog.class);
    }

    /** The reporting SDK's report of the payment of that order, or null. */
    static JSONObject payReport(String orderId) {
        // Scans every report for a role.recharge whose gameTradeNo is the order, and returns null
        // when none has arrived, which the callers poll on.
        for (JSONObject report : WhaleServer.reports()) {
            if ("role.recharge".equals(report.optString("msgType")) && orderId.equals(report.optString("gameTradeNo"))) {
                return report;
            }
        }
        return null;
    }
}
