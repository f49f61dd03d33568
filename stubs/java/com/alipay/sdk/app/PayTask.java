/*
 * payV2 never opens a pay page. It answers from a one-shot flag, and when that flag is set it
 * posts Alipay's payment notice itself.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's pay call, which no registry serves. No Alipay app is here, so an
 * order answers "6001" (the user left the pay page): unpaid. Only after a test's own payNext() does
 * the next order answer paid ("9000"), once Alipay's notice of the payment (the order's out_trade_no
 * and total_amount, to the order's notify_url) has been taken by the merchant's server; a notice it
 * refuses answers "4000" (the order failed).
 */
public class PayTask {
    private static boolean payNext;

    /**
     * The activity is ignored here, while the real PayTask uses it to show Alipay's pay page.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the next order is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** orderInfo is the merchant's signed order string: app_id=...&biz_content={...}&notify_url=... */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        result.put("resultStatus", takePayNext() ? notifyPaid(orderInfo) : "6001");
        return result;
    }

    private static String notifyPaid(String orderInfo) {
        try {
            Uri order = Uri.parse("alipay://pay?" + orderInfo);
            JSONObject content = new JSONObject(order.getQueryParameter("biz_content"));
            String notice = "trade_status=TRADE_SUCCESS&out_trade_no=" + Uri.encode(content.getString("out_trade_no"))
                    + "&total_amount=" + Uri.encode(content.getString("total_amount"));
            HttpURLConnection connection = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(notice.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == 200 ? "9000" : "4000";
        } catch (Exception e) {
            return "4000";
        }
    }
}
