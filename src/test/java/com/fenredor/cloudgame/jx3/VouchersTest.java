package com.fenredor.cloudgame.jx3;

import static com.fenredor.cloudgame.jx3.LoginScreensTest.dialogOf;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fenredor.cloudgame.jx3.ui.ReceiveVouchersDialog;
import com.fenredor.cloudgame.jx3.ui.VouchersListDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.GameApiServer;

/** Claiming the vouchers on offer, for a player logged in against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    private final ActivityHomeTest home = new ActivityHomeTest();

    @BeforeClass
    public static void startTheStandIns() {
        ActivityHomeTest.startTheStandIns();
    }

    @After
    public void closeHome() {
        home.closeHome();
        GameApiServer.resetRecharge();
    }

    @Test
    public void theVouchersOnOfferAreReceivedOnceAndListed() {
        ActivityHome screen = home.login(true);
        GameApiServer.offerVoucher("mc30", 500);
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
}
