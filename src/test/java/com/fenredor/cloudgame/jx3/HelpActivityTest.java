/*
 * Robolectric test of HelpActivity. The intent's data uri is loaded into a WebView that is the
 * screen's whole content. The WebView client shows one progress dialog while a page loads and
 * hides it when loading finishes, and back finishes the screen.
 */
package com.fenredor.cloudgame.jx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Test
    public void theHelpPageLoadsItsAddressWithASpinnerUntilItIsShown() {
        String page = "https://support.example/help";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).setData(Uri.parse(page));
        ActivityController<HelpActivity> screen = Robolectric.buildActivity(HelpActivity.class, intent).setup();
        // The content view is the WebView itself, so it can be cast directly.
        WebView web = (WebView) shadowOf(screen.get()).getContentView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the page as the web view reports it: started, then finished
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started twice on purpose: only one dialog may be shown, not one for each start.
        client.onPageStarted(web, page, null);
        client.onPageStarted(web, page, null);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Finishing the page hides the same dialog that the first start showed.
        client.onPageFinished(web, page);
        assertFalse(spinner.isShowing());

        // Back on this screen finishes the activity.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
