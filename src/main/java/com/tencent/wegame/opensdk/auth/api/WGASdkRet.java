/*
 * Holds the result code, messages and extra JSON of an SDK call. It converts a native login result
 * into this form, copies between instances and serializes to a JSON object, which toString also
 * returns.
 */
package com.tencent.wegame.opensdk.auth.api;

import com.tencent.wegame.opensdk.nativelogin.NativeLoginBaseRet;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkRet implements Serializable {

    public int methodNameID;
    public int retCode;
    public String retMsg;
    public int thirdCode;
    public String thirdMsg;
    public String extraJson = "";

    /**
     * Null strings are written as empty, so every key is present in the output.
     */
    public JSONObject jsonBody() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("methodNameID", methodNameID);
            jsonObj.putOpt("retCode", retCode);
            jsonObj.putOpt("retMsg", retMsg == null ? "" : retMsg);
            jsonObj.putOpt("thirdCode", thirdCode);
            jsonObj.putOpt("thirdMsg", thirdMsg == null ? "" : thirdMsg);
            jsonObj.putOpt("extraJson", extraJson == null ? "" : extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * A null native result yields an instance with zero codes, null messages and empty extraJson.
     */
    public static WGASdkRet fromNativeRet(NativeLoginBaseRet nativeRet) {
        WGASdkRet ret = new WGASdkRet();
        if (nativeRet != null) {
            ret.methodNameID = nativeRet.methodNameID;
            ret.retCode = nativeRet.retCode;
            ret.retMsg = nativeRet.retMsg;
            ret.thirdCode = nativeRet.thirdCode;
            ret.thirdMsg = nativeRet.thirdMsg;
            // String concatenation turns a null extraJson into the text "null" rather than null;
            // copy does the same.
            ret.extraJson = "" + nativeRet.extraJson;
        }
        return ret;
    }

    public void copy(WGASdkRet another) {
        // A null source leaves this instance unchanged.
        if (another == null) return;
        this.methodNameID = another.methodNameID;
        this.retCode = another.retCode;
        this.retMsg = another.retMsg;
        this.thirdCode = another.thirdCode;
        this.thirdMsg = another.thirdMsg;
        this.extraJson = "" + another.extraJson;
    }

    @Override
    public String toString() {
        return jsonBody().toString();
    }
}
