package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/** Stand-in for the QQ wallet open-pay SDK: a pay request, signed by the merchant's server. */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** The fields QQ needs to find and check the order are present. */
    public boolean checkParams() {
        // serialNumber, callbackScheme, sigType and pubAcc aren't checked, and sig isn't verified.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce)
                && !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && timeStamp > 0;
    }
}
