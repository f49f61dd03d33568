/*
 * Parses and serializes the code and msg pair of a JSON reply; subclasses run this parse first and
 * then read their own keys from the same string.
 */
package com.obdetix.sdk.module.dataresult;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult {
    public int code;
    public String msg;

    /**
     * Absent keys, an empty msg or malformed JSON leave the fields unchanged (code starts at 0,
     * msg at null); a non-integer code throws before msg is read.
     */
    public void fromJSON(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.has("code")) {
                setReturnCode(jsonObj.getInt("code"));
            }
            if (jsonObj.has("msg") && !TextUtils.isEmpty(jsonObj.getString("msg"))) {
                setMsg(jsonObj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return this.msg;
    }

    public int getReturnCode() {
        return this.code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReturnCode(int code) {
        this.code = code;
    }

    /**
     * A null msg is omitted, since JSONObject.put with a null value removes the key; code 1 and
     * msg ok give {"code":1,"msg":"ok"}.
     */
    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", getReturnCode());
            obj.put("msg", getMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
