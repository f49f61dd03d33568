package com.quanotor.author;

import android.app.Activity;
import android.content.Intent;

import com.quanotor.author.browser.BrowserActivity;

/**
 * Stand-in for the JD Pay SDK's entry (not served by any registry), under the name the passport
 * SDK's JingdongPayCallActivity uses: opens the pay page for the order, whose answer comes back to
 * the caller as onActivityResult(100, 1024, "jdpay_Result"). There is no JD Pay here: the page
 * answers unpaid.
 */
public class a_2 {
    public static final int REQUEST_CODE = 100;

    public void a(Activity activity, String orderId, String merchant, String appId, String signData) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("merchant", merchant);
        intent.putExtra("appId", appId);
        intent.putExtra("signData", signData);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
