/*
 * Receives intents addressed to the app and turns them into callbacks. onCreate builds a PridaLin
 * instance from the stored app id and key, registers that id, and hands the launching intent to it
 * with this activity as the RespCallback. onNewIntent does the same for later intents, reusing
 * that instance. Responses of type 1001 are cast to SendAuthResp and passed to WeGameLoginManager,
 * and every response then closes the activity.
 */
package com.tencent.wegame.opensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pridalin.RespCallback;
import pridalin.SendAuthResp;
import pridalin.PridaLin;
import pridalin.PridaLinFactory;

import com.tencent.wegame.opensdk.BaseReq;
import com.tencent.wegame.opensdk.BaseResp;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.auth.login.WeGameLoginManager;

public class WGAEntryActivity extends Activity implements RespCallback {
    /**
     * Assigned once in onCreate and reused by onNewIntent, which relies on onCreate having run
     * first.
     */
    private PridaLin mPRIDALIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WGAEntryActivity", "onCreate");
        mPRIDALIN = PridaLinFactory.createPRIDALIN(this.getApplicationContext(), Util.getAppId(this.getApplicationContext()), Util.getAppKey(this.getApplicationContext()), true);
        mPRIDALIN.registerApp(Util.getAppId(this.getApplicationContext()));
        // An exception thrown while handling the launch intent is only logged, so onCreate still
        // completes and the activity is not finished here.
        try {
        	mPRIDALIN.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
        	Log.d("WGAEntryActivity", "onCreate exception " + e);
        }
        Log.d("WGAEntryActivity", "onCreate finish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WGAEntryActivity", "onDestroy");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WGAEntryActivity", "onNewIntent");
        // Replaces the stored intent so later getIntent calls see the newest one.
        this.setIntent(intent);
        mPRIDALIN.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("WGAEntryActivity", "onPause");

    }

    public void onReq(BaseReq request) {
        Log.d("WGAEntryActivity", "onReq");
    }

    @Override
    public void onResp(BaseResp response) {
        Log.d("WGAEntryActivity", "onResp");
        // Only type 1001 is cast to SendAuthResp; other types skip the handler but still reach
        // finish.
        if (response.getType() == 1001) {
            WeGameLoginManager.handleAuthResp((SendAuthResp) response);
        }
        Log.d("WGAEntryActivity", "finish " + Thread.currentThread());
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("WGAEntryActivity", "onStop");

    }
}
