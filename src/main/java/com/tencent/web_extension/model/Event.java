/*
 * An immutable record of one page call that parses its JSON parameters once, at construction.
 */
package com.tencent.web_extension.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call from the page: the api name, its JSON parameters and the id its reply goes back to.
 */
public class Event {
    private final String name;
    private final JSONObject param;
    private final String callbackId;

    /**
     * An empty parameter string gives an empty object; text that is not a JSON object throws.
     */
    public Event(String name, String paramJson, String callbackId) throws JSONException {
        this.name = name;
        // TextUtils.isEmpty treats null like an empty string, so a call without parameters gets an
        // empty object instead of failing.
        this.param = TextUtils.isEmpty(paramJson) ? new JSONObject() : new JSONObject(paramJson);
        this.callbackId = callbackId;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParam() {
        return param;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
