/*
 * Contract for an api a page can call: apis lists the event names it handles, and invoke runs one
 * with its JSON parameters and answers through the callback. onCreate and onDestroy bracket its
 * life.
 */
package com.tencent.web_extension.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A JS api served to a web page: the names it answers, its lifecycle, and one call.
 */
public interface IApi {
    String[] apis();

    /**
     * Whether this api may take a name that another api already holds.
     */
    boolean canOverrideExistingApi();

    void onCreate();

    void onDestroy();

    void invoke(String event, JSONObject param, ICallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback);
}
