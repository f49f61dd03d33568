/*
 * Feeds each WeChat pay result code to a freshly built WXPayEntryActivity through onResp. For each
 * code it checks the toast, the last broadcast action and that the entry finishes. answer builds
 * and destroys its own activity every time, so only the latest toast and the last broadcast belong
 * to the code under test.
 */
package com.fenredor.cloudgame.jx3Nostalgic.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.WeGameServer;

/** WeChat's answer to a pay request, as its pay entry tells the app. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Test
    public void eachAnswerIsShownAndBroadcastAndTheEntryCloses() {
        answer(BaseResp.ErrCode.ERR_OK, "支付成功！", "wechat_success");
        answer(BaseResp.ErrCode.ERR_COMM, "支付错误！", "wechat_failed");
        // A user cancel sends the same failure broadcast as ERR_COMM. Only the toast tells the two
        // apart.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, "支付取消！", "wechat_failed");
    }

    private static void answer(int errCode, String toast, String broadcast) {
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.get().onResp(resp);

        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts pile up across the three calls in this test, so only the last one in the list
        // belongs to this code.
        assertEquals(broadcast, sent.get(sent.size() - 1).getAction());
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }
}
