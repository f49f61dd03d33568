/*
 * Receives the result of a WeChat payment handed back to the app. It shows a toast for success,
 * error or cancel, and rebroadcasts the outcome as a "wechat_success" or "wechat_failed" action.
 * onCreate builds the IWXAPI with the app id from GlobalCache and hands it the launching intent.
 * onNewIntent does the same when the activity is reused. The SDK then calls back into onResp.
 */
package com.fenredor.cloudgame.jx3Nostalgic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        wxApi = WXAPIFactory.createWXAPI(this, GlobalCache.WX_APP_ID);
        // The SDK parses the intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this newest delivery rather
        // than the original launch intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than these three show no toast and send no broadcast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
            Intent payOK = new Intent("wechat_success");
            payOK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The broadcast carries only an action name, so receivers learn the outcome but no
            // payment details.
            this.getApplicationContext().sendBroadcast(payOK);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            Toast.makeText(this, "支付错误！", Toast.LENGTH_LONG).show();
            Intent payFailed = new Intent("wechat_failed");
            payFailed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().sendBroadcast(payFailed);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "支付取消！", Toast.LENGTH_LONG).show();
            Intent payFailed = new Intent("wechat_failed");
            payFailed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().sendBroadcast(payFailed);
        }

        // Only pay responses close the activity; other response types leave it open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
        }
    }
}
