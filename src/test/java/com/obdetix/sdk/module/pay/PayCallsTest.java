/*
 * Tests the passport SDK's pay calls for a player who logs in fresh before each test. Setup opens
 * a bare activity, initialises the SDK, registers and logs in a new passport, binds the Game
 * listener and builds a PayRequest whose ids come from the shared counter. Each test then drives
 * one pay screen. It reads what the game heard from `events`, and waits for the stats reports or
 * the recharge notice among the requests recorded by `StandInServer.get()`. Every activity opened
 * through `open` is tracked so teardown can destroy it.
 */
package com.obdetix.sdk.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.obdetix.sdk.KSGameSdk;
import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.Session;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.quanotor.author.browser.BrowserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.PassportServer;
import standin.StandInServer;
import standin.WeGameServer;

/** The passport SDK's pay calls for a logged-in player: QQ wallet, JD Pay and the WeChat pay code, then the recharge notice. */
@RunWith(RobolectricTestRunner.class)
public class PayCallsTest {

    /**
     * Seeded from the clock modulo 10,000,000 and bumped once per test, it gives each test a new
     * passport name, order id and trade number. For example, 4321 becomes 4322, giving payer4322,
     * O4322 and T4322.
     */
    private static int next = (int) (System.currentTimeMillis() % 10_000_000);
    /**
     * Filled by the Game listener's callbacks and read by the tests. The copy-on-write list lets
     * the writes and the reads happen on different threads. It is an instance field, so each test
     * starts with it empty and `events.get(0)` is that test's first pay result.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Kept in opening order so teardown can destroy the newest screen first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Activity activity;
    private PayRequest order;

    @BeforeClass
    public static void startTheStandIns() {
        // Started once for the whole class, before any test's login or pay call.
        WeGameServer.start();
        PassportServer.start();
    }

    @Before
    public void logInAndOrder() throws Exception {
        // This blank activity is the host for SDK init, login and the pay calls that take an
        // activity.
        activity = open(Activity.class, null);
        // The init result is ignored; the login below is what the test checks.
        KSGameSdk.getInstance().initSDK(activity, Session.isDebug(), "YOUR_APP_ID", "YOUR_APP_KEY", "", "", (code, data) -> { });
        String passport = "payer" + (++next);
        // The account must exist with this password before `doLogin` tries it.
        PassportServer.addAccount(passport, "secret", null);
        PassportLoginBean login = new PassportLoginBean();
        login.setAccount(passport);
        login.setPwd("secret");
        // `doLogin` answers through a callback that can run on another thread. Both outcomes put
        // their code in this queue, so the assertion below tells them apart.
        BlockingQueue<Integer> loggedIn = new LinkedBlockingQueue<>();
        new PassportLoginModel().doLogin(activity, login, new IDataResult() {
            @Override
            public void onSuccess(int code, String msg) {
                loggedIn.add(code);
            }

            @Override
            public void onFailure(int code, String msg) {
                loggedIn.add(code);
            }
        });
        // The poll waits up to 30 seconds and returns null on timeout. A login that never answers
        // therefore fails here as null instead of hanging, and any code other than 1 fails too.
        assertEquals(Integer.valueOf(1), loggedIn.poll(30, TimeUnit.SECONDS));
        // Every pay result the tests check reaches `events` through this listener.
        GameAccount.getInstance().bindEventListener(new Game());
        order = new PayRequest();
        order.setPassportId(passport);
        order.setChannelId("1");
        order.setProductId("month-card");
        order.setProductName("月卡");
        order.setPrice(30);
        order.setAmount(1);
        order.setPriceTitle("30元");
        // `awaitReport` and `awaitCall` match on this order id, so it must be unique per test.
        order.setOrderId("O" + next);
        order.setTradeNo("T" + next);
    }

    @Test
    public void qqPayWithoutQqTellsThePlayerAndReportsTheFailure() throws Exception {
        // The JSON below carries only the wallet parameters, with the trade number as
        // `serialNumber`. The order id that the failure report must carry therefore comes from
        // this shared PayRequest, so it is set before the call.
        PayRequest.setPayRequest(order);
        JSONObject qqPay = new JSONObject().put("appId", "YOUR_QQ_APP_ID").put("serialNumber", order.getTradeNo())
                .put("callbackScheme", "qwallet").put("tokenId", "token-" + next).put("pubAcc", "").put("pubAccHint", "")
                .put("nonce", "nonce-" + next).put("timeStamp", "1700000000").put("bargainorId", "merchant")
                .put("sig", "signed").put("sigType", "HMAC-SHA1");
        QQPayCall.getInstance().call(activity, qqPay.toString(), System.currentTimeMillis());
        // Runs the main-looper tasks the call posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // With no QQ app in the test environment, the call ends in this toast instead of opening
        // the wallet.
        assertEquals("未安装手机QQ，请换一种支付方式", ShadowToast.getTextOfLatestToast());
        awaitReport("pay/qqPayFailure", order.getOrderId());
    }

    @Test
    public void wechatH5PayPageStaysUntilItHandsThePayToWechat() {
        // WXPayCall takes the page address from this static when it is created, so it is set
        // before the screen opens.
        PayURLResult.setMweb_url("https://pay.example/h5pay?order=" + order.getOrderId());
        Activity pay = open(WXPayCall.class, null);
        // The WebView is the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PayURLResult.getMweb_url(), shadowOf(page).getLastLoadedUrl());
        // While the H5 page is loading, the screen must stay open.
        assertFalse(pay.isFinishing());

        // Acts as if the page redirected to a `weixin:` URL. The page's client must start that URL
        // as an activity for result and then finish its screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=" + order.getOrderId());
        assertEquals("weixin", shadowOf(pay).getNextStartedActivityForResult().intent.getScheme());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void jdPayClosedUnpaidTellsTheGameItWasCancelled() throws Exception {
        // Game writes its kind followed by its arguments in order. So a cancelled page must report
        // 6001, the order id, the trade number and JDP_PAY_CANCEL.
        assertEquals("failed 6001 " + order.getOrderId() + " " + order.getTradeNo() + " JDP_PAY_CANCEL", payByJd());
        awaitReport("pay/jdPayCancel", order.getOrderId());
    }

    @Test
    public void jdPayPaidSendsTheRechargeNotice() throws Exception {
        // Without this call the browser page closes unpaid, as in the cancel test. With it, the
        // same flow ends in JDP_PAY_SUCCESS.
        BrowserActivity.payNext();

        assertEquals("paid 0 " + order.getOrderId() + " " + order.getTradeNo() + " JDP_PAY_SUCCESS", payByJd());
        awaitReport("pay/jdPaySuccess", order.getOrderId());
        // The notice is found by the order id in its query; `awaitCall` fails after about ten
        // seconds without it.
        StandInServer.Call notice = awaitCall("/v3/rechargeNotice");
        assertEquals(KingSoftAccountData.getInstance().getUid(), notice.query.get("passportId"));
        assertEquals(order.getTradeNo(), notice.query.get("tradeNo"));
        // The `data` query value is Base64 of a JSON object whose `payStatus` repeats the JD
        // result.
        String result = new String(Base64.getDecoder().decode(notice.query.get("data")), StandardCharsets.UTF_8);
        assertEquals("JDP_PAY_SUCCESS", new JSONObject(result).getString("payStatus"));
    }

    @Test
    public void wechatPayCodeClosedUnpaidTellsTheGameItFailed() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Both outcomes go to the queue; a failure is queued as "failed <error>", which is not
        // JSON and makes the parse below throw.
        HttpMethod.orderAddrCall(activity, order, new Http.WxQrRequestListener() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailure(int error) {
                answers.add("failed " + error);
            }
        });
        // The poll waits up to 30 seconds for the pay-code answer, whose order id, trade number
        // and bitmap feed the screen below.
        JSONObject payCode = new JSONObject(answers.poll(30, TimeUnit.SECONDS));
        String orderId = payCode.getString("orderId");
        // The screen is given everything as extras: the order id, the trade number, the code image
        // as the server's string and the start time.
        Intent intent = new Intent(activity, WXScanPayCall.class).putExtra("orderId", orderId)
                .putExtra("tradeNo", payCode.getString("tradeNo")).putExtra("bitmap", payCode.getString("bitmap"))
                .putExtra("currentTime", System.currentTimeMillis());
        Activity screen = open(WXScanPayCall.class, intent);
        assertTrue(((TextView) screen.findViewById(R.id.qrcode_orderText)).getText().toString().contains(orderId));
        ImageView image = screen.findViewById(R.id.qrcode_imageView);
        // The code image decoded from the `bitmap` extra must be 400 pixels wide.
        assertEquals(400, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Closing the code screen unpaid must report failure code 6001 with empty extended info,
        // finish the screen and send `pay/wxPayFailure`.
        screen.findViewById(R.id.qrcode_actionbar_close).performClick();

        assertEquals("failed 6001 " + orderId + " " + payCode.getString("tradeNo") + " ", events.get(0));
        assertTrue(screen.isFinishing());
        awaitReport("pay/wxPayFailure", orderId);
    }

    @After
    public void closeTheScreens() {
        // Destroys newest first, so a screen opened on top (such as the browser over the JD pay
        // screen) goes before the one beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup()` takes the activity through create, start and resume before it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Pays the order through JD Pay's page; what the game heard. */
    private String payByJd() throws Exception {
        // These are the JD parameters passed as the `extra` string; the order itself travels as
        // the `payRequest` extra.
        JSONObject jdPay = new JSONObject().put("orderId", order.getOrderId()).put("merchant", "merchant")
                .put("appId", "jd-app").put("signData", "signed");
        Intent intent = new Intent(activity, JingdongPayCallActivity.class).putExtra("payRequest", order)
                .putExtra("extra", jdPay.toString()).putExtra("time", System.currentTimeMillis());
        Activity pay = open(JingdongPayCallActivity.class, intent);
        // The JD screen starts its browser page for result as soon as it opens. The test opens
        // that intent as a real BrowserActivity.
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        Activity browser = open(BrowserActivity.class, page.intent);
        // Hands the browser's result code and intent back to the JD screen, as the system does
        // when the page returns. The JD screen must then finish.
        shadowOf(pay).receiveResult(page.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertTrue(pay.isFinishing());
        return events.get(0);
    }

    /** Waits for the stats report of the action for the order. */
    private static void awaitReport(String action, String orderId) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds). On each pass it scans the
        // recorded `/i/kspsdk` posts for a form whose `action` matches and whose `trade_no` equals
        // the given order id.
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Call call : StandInServer.get().calls("/i/kspsdk")) {
                if (action.equals(call.form().get("action")) && orderId.equals(call.form().get("trade_no"))) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report " + action);
    }

    private StandInServer.Call awaitCall(String path) throws InterruptedException {
        // Polls like `awaitReport`, about ten seconds in all, but matches the `orderId` query
        // parameter against this test's order. It returns the call so the test can check its other
        // parameters.
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Call call : StandInServer.get().calls(path)) {
                if (order.getOrderId().equals(call.query.get("orderId"))) {
                    return call;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no call to " + path);
    }

    /** The game's listener: keeps what it heard of pays. */
    private final class Game extends GameAccount.EventListener {
        @Override
        public void onPaySuccess(int orderType, String orderId, String payType, String extendedInfo) {
            events.add("paid " + orderType + " " + orderId + " " + payType + " " + extendedInfo);
        }

        @Override
        public void onPayFail(int orderType, String orderId, String payType, String extendedInfo) {
            events.add("failed " + orderType + " " + orderId + " " + payType + " " + extendedInfo);
        }

        @Override
        public void onPayClosed(int orderType, String orderId) {
            events.add("closed " + orderType + " " + orderId);
        }

        @Override
        public void onAutoLoginSuccess() {
        }

        @Override
        public void onAutoLoginFail() {
        }

        @Override
        public void onLoginToPassportSuccess(String uid) {
        }

        @Override
        public void onLoginToPassportFail(String errorCode, String errorMsg) {
        }

        @Override
        public void onRegistToPassportSuccess(String uid) {
        }

        @Override
        public void onRegistToPassportFail(String errorCode, String errorMsg) {
        }

        @Override
        public void onLogoutSuccess() {
        }

        @Override
        public void onModifyPassportInformationSuccess() {
        }

        @Override
        public void onQuickLoginSuccess(String accountInfo) {
        }

        @Override
        public void onQuickLoginFail(String accountInfo) {
        }

        @Override
        public void onShareSuccess(String shareId) {
        }

        @Override
        public void onShareFail(String errorMsg, String shareId) {
        }
    }
}
