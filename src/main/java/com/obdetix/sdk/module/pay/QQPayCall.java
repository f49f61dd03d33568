/*
 * Starts a QQ wallet payment from a server-issued JSON and remembers when the attempt began. call
 * stores the start time, parses eleven fields, checks that mobile QQ is installed and supports
 * "pay", then builds a PayApi and executes it. CallbackActivity later reads getLastTime to time
 * the result. Each failure before launch shows a toast and reports pay/qqPayFailure with the
 * orderId of the current PayRequest, so PayRequest.setPayRequest must have been called.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.widget.Toast;

import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.CommonMethod;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QQPayCall {

    private IOpenApi openApi;
    private static QQPayCall qqPayCall;
    private long lastTime;
    private QQPayCall() {
    }

    /**
     * Creates the instance lazily under a class lock, so two threads calling first at once still
     * share one QQPayCall.
     */
    public static QQPayCall getInstance() {
        synchronized (QQPayCall.class) {
            if (qqPayCall == null) {
                qqPayCall = new QQPayCall();
            }
        }
        return qqPayCall;
    }

    private void setLastTime(long time) {
        lastTime = time;
    }

    public void call(final Activity activity, String qqPayJson, final long time) {
        if (activity == null) {
            return;
        }
        // Set before parsing, so even a call that aborts on bad JSON updates lastTime.
        setLastTime(time);
        String appId = "";
        String serialNumber = "";
        String callbackScheme = "";
        String tokenId = "";
        String pubAcc = "";
        String pubAccHint = "";
        String nonce = "";
        String timeStamp = "";
        String bargainorId = "";
        String sig = "";
        String sigType = "";
        try {
            JSONObject jsonObject = new JSONObject(qqPayJson);
            appId = jsonObject.getString("appId");
            serialNumber = jsonObject.getString("serialNumber");
            callbackScheme = jsonObject.getString("callbackScheme");
            tokenId = jsonObject.getString("tokenId");
            pubAcc = jsonObject.getString("pubAcc");
            pubAccHint = jsonObject.getString("pubAccHint");
            nonce = jsonObject.getString("nonce");
            timeStamp = jsonObject.getString("timeStamp");
            bargainorId = jsonObject.getString("bargainorId");
            sig = jsonObject.getString("sig");
            sigType = jsonObject.getString("sigType");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Rebuilt on each call with the appId from the JSON, so it always matches the current
        // order.
        openApi = OpenApiFactory.getInstance(activity, appId);
        if (!openApi.isMobileQQInstalled()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    String show = CommonMethod.getString(activity, "COM_KINGSOFT_QQ_IS_NOT_INSTALL");
                    CommonMethod.runOnUiToast(activity, show, Toast.LENGTH_SHORT);
                    // Elapsed time here is measured when the UI runnable runs, whereas the
                    // not-supported branch below measures it before posting.
                    long quash = System.currentTimeMillis() - time;
                    HttpReport.logstatDataReport(activity.getApplicationContext(), "pay/qqPayFailure", show, PayRequest.getPayRequest().getOrderId(), quash);
                }
            });
            return;
        }

        if (!openApi.isMobileQQSupportApi("pay")) {
            final long finaltime = System.currentTimeMillis() - time;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    String show = CommonMethod.getString(activity, "COM_KINGSOFT_QQ_IS_NOT_SUPPORT");
                    CommonMethod.runOnUiToast(activity, show, Toast.LENGTH_SHORT);
                    HttpReport.logstatDataReport(activity.getApplicationContext(), "pay/qqPayFailure", show, PayRequest.getPayRequest().getOrderId(), finaltime);
                }
            });
            return;

        }

        final PayApi api = new PayApi();
        api.appId = appId;
        api.serialNumber = serialNumber;
        api.callbackScheme = callbackScheme;
        api.tokenId = tokenId;
        api.pubAcc = pubAcc;
        api.pubAccHint = pubAccHint;
        api.nonce = nonce;
        // Long.parseLong throws NumberFormatException on a non-numeric timeStamp, and nothing in
        // this method catches it.
        api.timeStamp = Long.parseLong(timeStamp);
        api.bargainorId = bargainorId;
        api.sig = sig;
        api.sigType = sigType;
        boolean paramsOk = api.checkParams();
        // When checkParams fails the method just returns, with no toast, report or callback.
        if (paramsOk) {
            openApi.execApi(api);
        }
    }

    public long getLastTime() {
        return lastTime;
    }
}
