/*
 * payNext is one-shot: the next page created clears it and answers paid.
 */
package com.quanotor.author.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JD Pay SDK's pay page (not served), which its JsBridge calls back into. There is
 * no pay page here, so it closes at once, unpaid (paid only after a test's own payNext()); its answer
 * goes back to the caller as result 1024 with "jdpay_Result".
 */
public class BrowserActivity extends Activity {
    public static final int RESULT_CODE = 1024;
    private static boolean payNext;

    /** For tests only: the next page that opens answers paid. */
    public static void payNext() {
        payNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (payNext) {
            payNext = false;
            onPayResult("JDP_PAY_SUCCESS", null, null);
        } else {
            closeBrowser(null);
        }
    }

    /** The page was closed before paying. */
    public void closeBrowser(String params) {
        onPayResult("JDP_PAY_CANCEL", null, null);
    }

    public void onPayResult(String status, String code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("payStatus", status);
            // org.json's put drops null values, so only payStatus reaches the result.
            result.put("errorCode", code);
            result.put("errorMsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_CODE, new Intent().putExtra("jdpay_Result", result.toString()));
        finish();
    }
}
