/*
 * Starts a JD Pay request and turns its activity result into game listener callbacks, backend
 * notices and timing reports. onCreate reads the serialized PayRequest, a JSON extra and a start
 * time from the intent, and call parses orderId, merchant, appId and signData from that JSON and
 * hands them to a_2.a with this activity. The outcome arrives in onActivityResult: request code
 * 100 with result code 1024 carries a "jdpay_Result" JSON whose payStatus selects success, cancel,
 * nothing or failure. The activity finishes after any result.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanotor.author.a_2;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;

import org.json.JSONException;
import org.json.JSONObject;

public class JingdongPayCallActivity extends Activity {
    /**
     * Source of the orderId and tradeNo passed to every listener callback and report.
     */
    private PayRequest mPayRequest;
    private String mExtra;
    /**
     * Start time from the intent; each report's duration is now minus this value.
     */
    private long lastTime;
    /**
     * If any of the four keys is missing, the JSONException returns early without starting a
     * payment, and the activity stays open.
     */
    public void call(PayRequest payRequest, String jingdongpayJson) {
        String orderId = "";
        String merchant = "";
        String appId = "";
        String signData = "";
        try {
            JSONObject jsonObject = new JSONObject(jingdongpayJson);

            orderId = jsonObject.getString("orderId");

            merchant = jsonObject.getString("merchant");

            appId = jsonObject.getString("appId");

            signData = jsonObject.getString("signData");

        } catch (JSONException e) {
            return;
        }
        a_2 jDPayAuthor = new a_2();
        jDPayAuthor.a(this, orderId, merchant, appId, signData);
    }

    /**
     * Only request code 100 is handled; any other request code goes straight to finish.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 1024) {
            String payResult = null;
            // With result code 1024 but null data, nothing is reported and the activity simply
            // finishes.
            if (data != null) {
                String result = data.getStringExtra("jdpay_Result");
                if (result != null) {
                    JSONObject resultJson;
                    try {
                        resultJson = new JSONObject(result);
                        // A result that fails to parse leaves payResult null, which matches none
                        // of the statuses and falls through to the PAY_FAIL branch.
                        payResult = resultJson.getString("payStatus");
                    } catch (JSONException e1) {
                        payResult = null;
                    }

                    if (TextUtils.equals("JDP_PAY_SUCCESS", payResult)) {
                        // Success notifies the listener first, then sends the raw result JSON to
                        // the backend, then reports timing.
                        GameAccount.getInstance().getEventListener().onPaySuccess(KPayParamsUtil.PAY_SUCCESS, mPayRequest.getOrderId(), mPayRequest.getTradeNo(), payResult);
                        PayNoticeResult.sendRechargeResult(this, result, mPayRequest);
                        long quash = System.currentTimeMillis() - lastTime;
                        HttpReport.logstatDataReport(getApplicationContext(), "pay/jdPaySuccess", null, mPayRequest.getOrderId(), quash);
                    } else if (TextUtils.equals("JDP_PAY_CANCEL", payResult)) {
                        GameAccount.getInstance().getEventListener().onPayFail(KPayParamsUtil.PAY_CANCEL, mPayRequest.getOrderId(), mPayRequest.getTradeNo(), payResult);
                        long quash = System.currentTimeMillis() - lastTime;
                        HttpReport.logstatDataReport(getApplicationContext(), "pay/jdPayCancel", null, mPayRequest.getOrderId(), quash);

                    } else if (TextUtils.equals("JDP_PAY_NOTHING", payResult)) {
                        // JDP_PAY_NOTHING maps to PAY_UNKNOWN and, unlike the other outcomes,
                        // sends no report.
                        GameAccount.getInstance().getEventListener().onPayFail(KPayParamsUtil.PAY_UNKNOWN, mPayRequest.getOrderId(), mPayRequest.getTradeNo(), payResult);
                    } else {
                        GameAccount.getInstance().getEventListener().onPayFail(KPayParamsUtil.PAY_FAIL, mPayRequest.getOrderId(), mPayRequest.getTradeNo(), payResult);
                        long quash = System.currentTimeMillis() - lastTime;
                        HttpReport.logstatDataReport(getApplicationContext(), "pay/jdPayFailure", null, mPayRequest.getOrderId(), quash);
                    }
                } else {
                    // A missing "jdpay_Result" extra counts as a failure with a fixed message.
                    GameAccount.getInstance().getEventListener().onPayFail(KPayParamsUtil.PAY_FAIL, mPayRequest.getOrderId(), mPayRequest.getTradeNo(), "JDPayAuthor.JDPAY_RESULT is null");
                    long quash = System.currentTimeMillis() - lastTime;
                    HttpReport.logstatDataReport(getApplicationContext(), "pay/jdPayFailure", null, mPayRequest.getOrderId(), quash);
                }
            }

        }else if (requestCode == 100 && resultCode != 1024){
            // Any result code other than 1024 for request 100 is passed on as PAY_UNKNOWN without
            // a report.
            GameAccount.getInstance().getEventListener().onPayFail(KPayParamsUtil.PAY_UNKNOWN, mPayRequest.getOrderId(), mPayRequest.getTradeNo(),"Pay result unknown");
        }
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayRequest = (PayRequest) getIntent().getSerializableExtra("payRequest");
        // getExtras() is dereferenced directly, so the launching intent must carry extras
        // containing "extra" and "time".
        mExtra = getIntent().getExtras().getString("extra");
        lastTime = getIntent().getExtras().getLong("time");
        // Payment starts on every onCreate, straight from the intent data.
        call(mPayRequest, mExtra);
    }
}
