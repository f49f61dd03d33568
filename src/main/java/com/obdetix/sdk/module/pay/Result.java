/*
 * Parses a raw payment result made of semicolon-separated key={value} segments into resultStatus,
 * result and memo.
 */
package com.obdetix.sdk.module.pay;

public class Result {

    private String resultStatus;

    private String result;

    private String memo;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * 获取支付结果详细信息
     */
    public static Result getResult(String rawResult) {
        Result resultPay = new Result();
        try {
            // Segments are matched by prefix, and "resultStatus" also starts with "result", so a
            // resultStatus segment passes through both branches; the last matching segment decides
            // each field.
            String[] tempStr = rawResult.split(";");
            for (String str : tempStr) {
                if (str.startsWith("resultStatus")) {
                    resultPay.setResultStatus(getValue(str, "resultStatus"));
                }
                if (str.startsWith("result")) {
                    resultPay.setResult(getValue(str, "result"));
                }
                if (str.startsWith("memo")) {
                    resultPay.setMemo(getValue(str, "memo"));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception, such as a null rawResult or a segment with no "}", yields null, so
            // callers must check for it.
            return null;
        }
        return resultPay;
    }

    /**
     * Returns the text between the first "key={" and the last "}"; for example, "memo={paid}"
     * gives start 0+6 and end 10, which yields "paid".
     */
    private static String getValue(String content, String preResult) {
        String pre = preResult + "={";
        return content.substring(content.indexOf(pre) + pre.length(),
                content.lastIndexOf("}"));
    }



}
