/*
 * Every intent, whether it starts the activity or arrives at a running one, goes to the WeChat API
 * held by WXManager, with this activity as the handler. Requests are ignored and only responses
 * are passed on, to WXManager.handleAuthResult. The activity finishes right after the first intent
 * is handled, so it is never shown.
 */
package com.fenredor.cloudgame.jx3Nostalgic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.wegame.opensdk.nativelogin.wechat.WXManager;

/**
 * WeChat answers a sign-in request here (WeChat starts <package>.wxapi.WXEntryActivity); the
 * sign-in SDK's WXManager reads the answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXManager.getWXApi().handleIntent(getIntent(), this);
        finish();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it, not the intent that started
        // the activity.
        setIntent(intent);
        WXManager.getWXApi().handleIntent(intent, this);
    }

    /**
     * Requests that WeChat sends to the app are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXManager.handleAuthResult(resp);
    }
}
