/*
 * Boots the app through the Application class named in the manifest and checks what its start-up
 * leaves behind: MyApplicationLike's base context and the Tinker install, the sign-in SDK's
 * application and channel, and one shared request queue. It then moves a plain activity through
 * its lifecycle to show that the app's lifecycle callbacks switch
 * FenredorCloudGameBridge.isForeground off and back on. WeGameServer is started once before the
 * test.
 */
package com.fenredor.cloudgame.jx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.utils.RequestQueueUtil;
import com.fenredor.cloudgame.jx3.utils.SampleApplicationContext;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Test
    public void theAppStartsThroughItsManifestsApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);

        // MyApplicationLike's state, Tinker installed for it
        assertSame(app.getBaseContext(), MyApplicationLike.getContext());
        assertSame(app, SampleApplicationContext.application);
        assertTrue(Tinker.with(app).isTinkerInstalled());
        // the sign-in SDK inited, the Volley queue made
        assertSame(app, WGASdkPlatform.getApplicationContext());
        assertEquals("seasungame", WGASdkPlatform.getCustomChannel());
        assertNotNull(MyApplicationLike.sRequestQueue);
        // RequestQueueUtil hands back the very queue made at start-up rather than building a
        // second one.
        assertSame(MyApplicationLike.sRequestQueue, RequestQueueUtil.getRequestQueue(app));

        // the lifecycle callbacks tell the stream bridge whether the app is in front
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and stopping the only activity is what marks the app as in the background.
        screen.pause().stop();
        assertFalse(FenredorCloudGameBridge.isForeground);
        screen.start().resume();
        assertTrue(FenredorCloudGameBridge.isForeground);
        // The activity is destroyed so that no screen is left open after the test.
        screen.pause().stop().destroy();
    }
}
