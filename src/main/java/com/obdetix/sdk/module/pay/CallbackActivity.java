/*
 * Receives the result of a QQ wallet payment through the QQ open-pay SDK's intent handling and
 * feeds it into the SDK. On success it notifies the backend, fires the game's onPaySuccess
 * listener and reports timing; otherwise it reports a failure. It reads the current order from the
 * static PayRequest.getPayRequest() and the start time from the QQPayCall singleton, so a
 * PayRequest must be set and QQPayCall.call must have run before this activity starts. Every
 * response ends with a dialog of the collected log text and the activity finishing.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class CallbackActivity extends Activity implements IOpenApiListener {
    private static final String TAG = CallbackActivity.class.getSimpleName();
    /**
     * Used only to build this activity's openApi; QQPayCall builds its own instance from the appId
     * in the server JSON.
     */
    String appId = "YOUR_QQ_APP_ID";
    IOpenApi openApi;
    private Activity mActivity = null;

    /**
     * openApi is created only here, so onNewIntent relies on onCreate having run first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        openApi = OpenApiFactory.getInstance(this, appId);
        openApi.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);

        // Replaces the stored intent so that later getIntent calls see the newest result rather
        // than the launch intent.
        setIntent(paramIntent);
        openApi.handleIntent(paramIntent, this);
    }

    public void onOpenResponse(BaseResponse response) {
        if (response == null)
            return;
        String strLog = "";
        if ((response instanceof PayResponse)) {
            PayResponse payResponse = (PayResponse) response;

            // strLog collects response fields for the dialog shown at the end, whatever the
            // outcome.
            strLog = strLog + " apiName:" + payResponse.apiName
                    + " serialnumber:" + payResponse.serialNumber
                    + " isSucess:" + payResponse.isSuccess()
                    + " retCode:" + payResponse.retCode
                    + " retMsg:" + payResponse.retMsg;
            if (payResponse.isSuccess()) {
                // Success runs in a fixed order: the backend notice, then the game listener with
                // orderId, tradeNo and ext from the shared PayRequest, then the timing report.
                PayNoticeResult.sendRechargeResult(mActivity, payResponse.toString(),PayRequest.getPayRequest());
                GameAccount.getInstance().getEventListener().onPaySuccess(KPayParamsUtil.PAY_SUCCESS, PayRequest.getPayRequest().getOrderId(), PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
                // Elapsed time is measured from the moment QQPayCall.call stored as lastTime.
                long quash = System.currentTimeMillis() - QQPayCall.getInstance().getLastTime();
                HttpReport.logstatDataReport(mActivity.getApplicationContext(), "pay/qqPaySuccess", null, PayRequest.getPayRequest().getOrderId(), quash);
                // Transaction details are appended to the log text only when the payment did not
                // go through WeChat.
                if (!payResponse.isPayByWeChat()) {
                    strLog = strLog + " transactionId:" + payResponse.transactionId
                            + " payTime:" + payResponse.payTime
                            + " callbackUrl:" + payResponse.callbackUrl
                            + " totalFee:" + payResponse.totalFee
                            + " spData:" + payResponse.spData;
                }

            } else {
                long quash = System.currentTimeMillis() - QQPayCall.getInstance().getLastTime();
                HttpReport.logstatDataReport(mActivity.getApplicationContext(), "pay/qqPayFailure", null, PayRequest.getPayRequest().getOrderId(), quash);
            }
        } else {
            // Any response that is not a PayResponse is counted as a QQ pay failure, and this text
            // becomes the report message.
            strLog = "response is not PayResponse.";
            long quash = System.currentTimeMillis() - QQPayCall.getInstance().getLastTime();
            HttpReport.logstatDataReport(mActivity.getApplicationContext(), "pay/qqPayFailure", strLog, PayRequest.getPayRequest().getOrderId(), quash);
        }
        AlertDialog.Builder bu = new AlertDialog.Builder(this);
        AlertDialog dialog = bu.setTitle("Callback from mqq demo").setMessage(strLog).create();
        dialog.show();
        // finish follows show immediately, so the dialog is attached to an activity that is
        // already finishing.
        mActivity.finish();
    }
}
