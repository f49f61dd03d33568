/*
 * The constructor copies resultStatus as it is and scans the result string for the result_code
 * pair. Both getters return null when their value was absent.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of Alipay's auth call: "resultStatus" plus a "result" of key=value pairs joined by
 * '&', among them "result_code" ("200" is authorised). With removeBrackets the quotes around each
 * value are dropped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // Stops early on an empty or absent result, so resultCode stays null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Every matching pair overwrites the code, so with duplicates the last one wins.
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // "result_code=\"200\"" gives "200" when removeBrackets is set; the length check
                // keeps a lone quote character as it is instead of failing on substring(1, 0).
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
