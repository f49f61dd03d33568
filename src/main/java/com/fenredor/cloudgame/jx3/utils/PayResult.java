/*
 * Copies the two values from the map once in the constructor; a missing key leaves null, and later
 * changes to the map are not seen.
 */
package com.fenredor.cloudgame.jx3.utils;

import java.util.Map;

/**
 * The answer of Alipay's pay call: "resultStatus" ("9000" is paid), and "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
