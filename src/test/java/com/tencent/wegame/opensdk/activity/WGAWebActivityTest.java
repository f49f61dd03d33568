/*
 * Checks WGAWebActivity's JavaScript bridge. `openWebView` starts the screen from the application,
 * and the test builds that intent under Robolectric. A call made through the WGWebJSCore interface
 * must come back as a `javascript:` URL loaded into the same WebView. The answer carries the
 * caller's data plus an `errMsg`, but only while the loaded page is on the portal host, not
 * another one.
 */
package com.tencent.wegame.opensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.web_extension.web.JSInterface;
import com.tencent.wegame.opensdk.base.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.WeGameServer;

@RunWith(RobolectricTestRunner.class)
public class WGAWebActivityTest {

    @BeforeClass
    public static void startTheStandIn() {
        WeGameServer.start();
    }

    @Test
    public void pageCallsTheSdkThroughItsJsBridgeAndGetsTheAnswer() {
        String url = "https://m.portal.example/app/middle/gamesell/buy.html?game_id=" + WeGameServer.GAME_ID;
        WGAWebActivity.openWebView(url, null);
        // `openWebView` has no activity to start from, so the intent is taken from the
        // application's started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WGAWebActivity> page = Robolectric.buildActivity(WGAWebActivity.class, intent).setup();
        WebView webView = page.get().findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // the page's script: WGWebJSCore.invoke(name, data, callbackId)
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("WGWebJSCore");
        // Callback id "7" is passed as a string but comes back as the bare number 7 in the
        // `invokeCallbackHandler` call.
        bridge.invoke("weSDKJSCallBack", "{\"pay_result\":\"paid\"}", "7");
        // The answer is posted to the main looper, so the looper is idled before the last loaded
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:WGWebServiceJSBridge.invokeCallbackHandler(7,"
                + "{\"pay_result\":\"paid\",\"errMsg\":\"weSDKJSCallBack:ok\"})", shadowOf(webView).getLastLoadedUrl());

        // a page of another host gets no answer
        webView.loadUrl("https://elsewhere.example/pay.html");
        bridge.invoke("weSDKJSCallBack", "{\"pay_result\":\"paid\"}", "8");
        shadowOf(Looper.getMainLooper()).idle();
        // The last URL is still the foreign page, which means no callback script was loaded for id
        // 8.
        assertEquals("https://elsewhere.example/pay.html", shadowOf(webView).getLastLoadedUrl());
        page.pause().stop().destroy();
    }
}
