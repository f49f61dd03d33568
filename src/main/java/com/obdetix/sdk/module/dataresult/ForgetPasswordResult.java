/*
 * Reads the contact details returned for password recovery. After the base class takes code and
 * msg, the same string is parsed again for phone, email and their display forms. Each value is set
 * only when present and non-empty, so an absent one keeps its earlier value, null on a new
 * instance. Malformed input makes both parses print a stack trace and leaves the fields unchanged.
 */
package com.obdetix.sdk.module.dataresult;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取忘记密码的参数信息
 * 
 */
public class ForgetPasswordResult extends BaseResult {
    public String email;
    public String emailDisplay;
    public String phone;
    public String phoneDisplay;

    @Override
    public void fromJSON(String result) {
        super.fromJSON(result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.has("phone") && !TextUtils.isEmpty(jsonObj.getString("phone"))) {
                setPhone(jsonObj.getString("phone"));
            }
            if (jsonObj.has("email") && !TextUtils.isEmpty(jsonObj.getString("email"))) {
                setEmail(jsonObj.getString("email"));
            }
            if (jsonObj.has("phoneDisplay") && !TextUtils.isEmpty(jsonObj.getString("phoneDisplay"))) {
                setPhoneDisplay(jsonObj.getString("phoneDisplay")); // 绑定的手机号（只是用于前端显示）
            }
            if (jsonObj.has("emailDisplay") && !TextUtils.isEmpty(jsonObj.getString("emailDisplay"))) {
                setEmailDisplay(jsonObj.getString("emailDisplay"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEmail() {
        return email;
    }

    public String getEmailDisplay() {
        return emailDisplay;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneDisplay() {
        return phoneDisplay;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailDisplay(String emailDisplay) {
        this.emailDisplay = emailDisplay;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneDisplay(String phoneDisplay) {
        this.phoneDisplay = phoneDisplay;
    }

    /**
     * Writes code, msg, phone and email only; the display values are not serialized, and null
     * values are dropped by JSONObject.put.
     */
    @Override
    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", getReturnCode());
            obj.put("msg", getMsg());
            obj.put("phone", getPhone());
            obj.put("email", getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
