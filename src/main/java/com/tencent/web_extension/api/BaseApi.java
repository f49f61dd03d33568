/*
 * Base for handler classes that ApisManager builds by reflection through their Context
 * constructor, keeping that Context and an optional PermissionAccessListener set by
 * ApisManager.setAccessListener. Subclasses share one static Handler bound to the main looper.
 */
package com.tencent.web_extension.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public abstract class BaseApi extends AbsApi {
    protected static final String TAG = "InnerApi";

    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private PermissionAccessListener mAccessListener;
    private Context mContext;

    public BaseApi(Context context) {
        mContext = context;
    }

    public PermissionAccessListener getAccessListener() {
        return mAccessListener;
    }

    public Context getContext() {
        return mContext;
    }

    public void setAccessListener(PermissionAccessListener listener) {
        this.mAccessListener = listener;
    }

    public interface PermissionAccessListener {
        boolean onAccess(String jsapi_name, JSONObject api_param);
    }
}
