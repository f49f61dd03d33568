/*
 * Receives a real-name lookup result: verification and adult flags, or failure.
 */
package com.obdetix.sdk.module.dataresult;

public interface RealNameInfoCallback {
    public void onGetRealNameInfoSucc(boolean realNameVerify, boolean isAdult);

    public void onGetRealNameInfoFailed();
}
