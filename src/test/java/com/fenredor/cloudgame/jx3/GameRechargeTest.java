/*
 * Checks the recharge dialog that the Game screen shows when the stream's bridge asks for it,
 * across its three payment paths. A player logged in through ActivityHomeTest opens a game, and
 * FenredorCloudGameBridge opens RechargeDialog. Each path then picks a product and pays, and the
 * result is checked in the order dialog, RechargeProductDialog, and in GameApiServer's order
 * records. PayTask.payNext decides the next Alipay answer, and closeScreens resets the recharge
 * records so tests don't see each other's orders.
 */
package com.fenredor.cloudgame.jx3;

import static com.fenredor.cloudgame.jx3.ActivityHomeTest.pass;
import static com.fenredor.cloudgame.jx3.ActivityHomeTest.text;
import static com.fenredor.cloudgame.jx3.HomeRechargeTest.payReport;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.dialogOf;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitForStart;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.adapter.TongbaoChargeAdapter;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.ui.QrCodeDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeProductDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import standin.GameApiServer;

/** The game screen's recharge dialog, opened by the stream, for a player logged in against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameRechargeTest {

    /**
     * Reused for its login, passport and closeHome, so this test shares ActivityHomeTest's setup
     * and teardown.
     */
    private final ActivityHomeTest home = new ActivityHomeTest();
    private ActivityController<Game> screen;

    @BeforeClass
    public static void startTheStandIns() {
        ActivityHomeTest.startTheStandIns();
    }

    @After
    public void closeScreens() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        home.closeHome();
        GameApiServer.resetRecharge();
    }

    @Test
    public void eachModeOrdersAndIsUnpaidUntilPaid() {
        home.login(true);
        // The voucher for product mc30 is what the month-card order further down uses.
        GameApiServer.giveVoucher(home.passport, "mc30", 500);
        screen = GameTest.openGame("127.0.0.1");
        Game game = screen.get();
        FenredorCloudGameBridge.bridgeShowYunDianCharge();
        waitUntil(() -> dialogOf(game, RechargeDialog.class) != null);
        RechargeDialog recharge = dialogOf(game, RechargeDialog.class);

        // cloud points by Alipay: unpaid, then paid once Alipay pays
        pickProduct(recharge, 2, 0);
        assertEquals("6.0", text(recharge, R.id.tv_month_charge_price));
        recharge.findViewById(R.id.btn_month_alipay).performClick();
        // Alipay answers with a failure unless payNext was called first, so this order stays
        // unpaid.
        RechargeProductDialog order = status(game, "订单支付失败");
        String unpaid = text(order, R.id.tv_order_number);
        PayTask.payNext();
        pickProduct(recharge, 2, 0);
        recharge.findViewById(R.id.btn_month_alipay).performClick();
        // The order dialog is reused, so the wait needs a new order number as well as the success
        // text. Otherwise the old order's shown state could pass the check.
        waitUntil(() -> !text(order, R.id.tv_order_number).equals(unpaid) && text(order, R.id.tv_result).equals("订单支付成功"));
        String paid = text(order, R.id.tv_order_number);
        assertFalse(GameApiServer.isPaid(unpaid));
        assertTrue(GameApiServer.isPaid(paid));
        waitUntil(() -> payReport(paid) != null);
        // The payment report for the paid order gives money 6, which matches the 6.0 price shown.
        assertEquals(6, payReport(paid).optInt("money"));

        // the month card with the player's voucher, by WeChat's QR code (no WeChat here): unpaid
        pass();
        recharge.findViewById(R.id.btn_month_recharge).performClick();
        pickProduct(recharge, 1, 0);
        assertEquals("25.0", text(recharge, R.id.tv_month_charge_price));
        recharge.findViewById(R.id.btn_month_wechat).performClick();
        waitUntil(() -> dialogOf(game, QrCodeDialog.class) != null);
        QrCodeDialog qr = dialogOf(game, QrCodeDialog.class);
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
        qr.findViewById(R.id.btn_confirm).performClick();
        // Confirming the QR code leaves the new order unpaid, and its number must differ from the
        // paid order's.
        waitUntil(() -> text(order, R.id.tv_result).equals("订单支付失败") && !text(order, R.id.tv_order_number).equals(paid));
        List<String> orders = GameApiServer.ordersOf(home.passport);
        // The newest order line starts with the shown order number, the product mc30 and 2500.
        assertTrue(orders.get(orders.size() - 1).startsWith(text(order, R.id.tv_order_number) + " mc30 2500 "));

        // game currency for a typed account, on the pay page: waits unpaid
        recharge.findViewById(R.id.btn_new_login_tongbao_charge).performClick();
        GridView currency = recharge.findViewById(R.id.tongbao_gridview);
        // Three amount rows load into the currency grid, and row 2 holds the typed-amount field.
        waitUntil(() -> currency.getAdapter().getCount() == 3);
        // the amount row drawn again keeps one watcher: a typed amount is reported once
        TongbaoChargeAdapter amounts = (TongbaoChargeAdapter) currency.getAdapter();
        // Binding row 2 and then binding that same view again as a recycled row is how the grid
        // redraws it.
        View row = amounts.getView(2, null, currency);
        amounts.getView(2, row, currency);
        final OnItemActionListener shown = amounts.listener;
        final int[] reported = {0};
        // The wrapper counts reports and still passes each one to the adapter's own listener. It
        // is swapped back out after the single edit.
        amounts.listener = new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                reported[0]++;
                shown.onItemClick(position);
            }

            @Override
            public void onDeleteClick(int position) {
            }
        };
        ((EditText) row.findViewById(R.id.ed_money)).setText("250");
        amounts.listener = shown;
        assertEquals(1, reported[0]);
        ((EditText) recharge.findViewById(R.id.ed_tongbao_name)).setText("jx3ingame");
        // Row 1 is picked after the account name is typed. The order is then recorded under that
        // name as tb100 100.
        currency.getAdapter().getView(1, null, currency).findViewById(R.id.btn_click_item).performClick();
        pass();
        recharge.findViewById(R.id.btn_new_login_alipay).performClick();
        Intent page = waitForStart(WebViewActivity.class.getName());
        String vouchCode = text(order, R.id.tv_order_number);
        // This path opens the pay page in WebViewActivity with the order's vouchCode and payType
        // alih5, rather than calling Alipay.
        assertEquals(GameApiServer.PAY_PAGE + "?vouchCode=" + vouchCode + "&payType=alih5", page.getStringExtra("url"));
        assertEquals(List.of(vouchCode + " tb100 100 jx3ingame"), GameApiServer.ordersOf("jx3ingame"));
        // Once the page opens, the app keeps asking GameApiServer about the order, and the result
        // text shows it waiting.
        waitUntil(() -> GameApiServer.queriesOf(vouchCode) >= 1);
        assertEquals("正在跳转支付...", text(order, R.id.tv_result));

        // closing the recharge screen stops asking after the order
        recharge.dismiss();
        int asked = GameApiServer.queriesOf(vouchCode);
        // Four steps of 3 s run 12 s of main-looper time, and the query count taken before must
        // not grow.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            pass();
        }
        assertEquals(asked, GameApiServer.queriesOf(vouchCode));
    }

    /** Picks a product of the cloud-point (2) or month-card (1) grid once it holds that many. */
    private static void pickProduct(RechargeDialog recharge, int count, int position) {
        GridView grid = recharge.findViewById(R.id.month_recharge_gridview);
        // Waits until the grid holds that many products, then binds the row at that position and
        // taps its button. The description layout must show afterwards.
        waitUntil(() -> grid.getAdapter().getCount() == count);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_month_charge_item).performClick();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.month_desc_layout).getVisibility());
        pass();
    }

    private static RechargeProductDialog status(Game game, String result) {
        // Waits until the order dialog exists and shows that result, then returns it for later
        // checks.
        waitUntil(() -> dialogOf(game, RechargeProductDialog.class) != null
                && text(dialogOf(game, RechargeProductDialog.class), R.id.tv_result).equals(result));
        return dialogOf(game, RechargeProductDialog.class);
    }
}
