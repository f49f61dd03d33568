package com.fenredor.cloudgame.jx3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void theNetworkStateTellsNoneWifiAndMobileApart() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, NetUtils.getNetworkState(context));
        assertTrue(NetUtils.isNetConnected(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetUtils.NETWORK_MOBILE, NetUtils.getNetworkState(context));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(NetUtils.NETWORK_NONE, NetUtils.getNetworkState(context));
        assertFalse(NetUtils.isNetConnected(context));
    }

    @Test
    public void aSecondTapWithinASecondIsDroppedEachGuardOnItsOwn() throws Exception {
        Thread.sleep(1100);
        assertFalse(Utils.isFastDoubleClick());
        assertTrue(Utils.isFastDoubleClick());
        // the second guard keeps its own time
        assertFalse(Utils.isFastDoubleClick2());
        Thread.sleep(1100);
        assertFalse(Utils.isFastDoubleClick());
    }
}
