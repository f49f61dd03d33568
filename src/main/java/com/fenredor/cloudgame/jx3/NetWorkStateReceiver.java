/*
 * Reacts to battery, Wi-Fi state, Wi-Fi network and connectivity broadcasts, and the connectivity
 * case does the main work. It records disconnects in GlobalCache.hasDisconnect. When a Wi-Fi or
 * mobile network becomes connected, it stamps GlobalCache.reconnectTime, notifies
 * FenredorCloudGameBridge, and sends the broken_network_reconnection and
 * finish_time_for_disconnect broadcasts; losing the network sends start_time_for_disconnect
 * instead. For a cached user, each reconnection also reports the network type through
 * uploadNetType, which logs a WhaleSDK event and posts a form to a collection endpoint chosen from
 * PrefConfig. The upload uses MyApplicationLike.sRequestQueue, so it relies on onCreate having
 * built that queue in this process.
 */
package com.fenredor.cloudgame.jx3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdetix.sdk.utils.AndroidUtil;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Sends two reports of the same change: a WhaleSDK event A0222 with a fixed body, then a
     * Volley POST carrying netType ('wifi' or 'mobile'), the time and GlobalCache identifiers.
     * When Utils.isFastDoubleClick2() returns true, neither report is sent.
     */
    private void uploadNetType(Context context,String netType) {
        if (Utils.isFastDoubleClick2()) {
            return;
        }
        Map<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("app_network_state", "切换网络状态");
        EventInfo mEventInfo = new EventInfo();
        mEventInfo.setEventId("A0222");
        mEventInfo.setEventDesc("记录用户切换的网络（WIFI、蜂窝数据）");
        mEventInfo.setEventBody(mHashMap);
        WhaleSDK.instance().onEvent(mEventInfo);

        // Chooses the endpoint: environment '2', '3' or '4' selects one of three alternative
        // hosts, while null preferences or any other value keep the default.
        PrefConfig mPrefConfig = PrefConfig.readPreferences(context);
        String testUrl = "https://collect-dev.example:8051/data/collect";
        if (mPrefConfig != null && mPrefConfig.environment.equals("2")) {
            testUrl = "https://collect-tech.example:8051/data/collect";
        } else if (mPrefConfig != null && mPrefConfig.environment.equals("3")) {
            testUrl = "https://10.11.97.195:8051/data/collect";
        } else if (mPrefConfig != null && mPrefConfig.environment.equals("4")) {
            testUrl = "https://203.0.113.10:8051/data/collect";
        }
        // The success listener only logs the response and the error listener does nothing, so a
        // failed upload is neither retried nor reported.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,testUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "upLoadDataNetType onResponse s = " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {

            /**
             * 具体需要post的数据通过getParams这个方法的返回值Map提交
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds these form fields when it sends the request, so the GlobalCache
                // values are read at send time rather than when uploadNetType was called.
                Map<String, String> mMap = new HashMap<String, String>();
                mMap.put("user", GlobalCache.userName);
                String sourceString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

                JSONObject mJsonObject = new JSONObject();
                // If a put throws, the exception is only printed, and the partly filled object is
                // still sent as the data field.
                try {
                    mJsonObject.put("type",netType);
                    mJsonObject.put("time",sourceString);
                    mJsonObject.put("taskId", GlobalCache.taskId);
                    mJsonObject.put("launcherVersion", "0.0.678");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The JSON travels as a string inside one form field, not as the request body.
                mMap.put("data",mJsonObject.toString());
                mMap.put("eventId", "netType");
                mMap.put("eventName", "网络类型");
                mMap.put("source", "android");
                mMap.put("deviceId", AndroidUtil.getDeviceId(context));
                mMap.put("token",GlobalCache.token);
                mMap.put("gameId",GlobalCache.gameId);
                return mMap;
            }
        };
        // A 5000 ms timeout, zero retries and a backoff multiplier of 1.0 mean exactly one
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // Cancelling requests with this tag before adding the new one leaves only the latest
        // report queued. For example, after a quick Wi-Fi then mobile switch, only the 'mobile'
        // upload survives if the first has not finished.
        MyApplicationLike.sRequestQueue.cancelAll("upLoadDataNetType");
        stringRequest.setTag("upLoadDataNetType");
        MyApplicationLike.sRequestQueue.add(stringRequest);
    }

    @Override
    public void onReceive(Context mContext, Intent mIntent) {

        if (Intent.ACTION_BATTERY_CHANGED.equals(mIntent.getAction())) {
            /*level：当前的电量 scale：手机电池的最大容量*/
            int level = mIntent.getExtras().getInt("level");
            int scale = mIntent.getExtras().getInt("scale");
            /*得到电量的百分比*/
            if (scale != 0) {
                int percent = (level * 100) / scale;

            }
        }

        /*获取简单的wifi变化信息*/
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(mIntent.getAction())) {
            /*获取wifi的变化信息*/
            int wifiState = mIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
            // Only the disabled and disabling states mark a disconnect; the enabled states leave
            // the flag for the connectivity branch to clear.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    GlobalCache.hasDisconnect = true;
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    GlobalCache.hasDisconnect = true;
                    break;
                default:
                    break;

            }
        }
        /*获取wifi的连接信息*/
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(mIntent.getAction())) {
            // Any Wi-Fi network state other than CONNECTED counts as a disconnect; a missing extra
            // is ignored.
            Parcelable parcel = mIntent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcel != null) {
                /*获取connected state*/
                NetworkInfo netInfo = (NetworkInfo) parcel;
                boolean connected = netInfo.getState() == NetworkInfo.State.CONNECTED;
                if (!connected) {
                    GlobalCache.hasDisconnect = true;
                }
            }
        }
        /*获取网络连接状态*/
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(mIntent.getAction())) {
            // There are three outcomes. An active, connected network clears the disconnect flag
            // after its Wi-Fi or mobile handling. An active network that is not connected, or no
            // active network at all, sets the flag and sends start_time_for_disconnect.
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) { // connected to the internet
                if (activeNetwork.isConnected()) {
                    // networkState '0' is written for any connected type, including types other
                    // than Wi-Fi and mobile, which get no broadcasts or upload.
                    GlobalCache.networkState = "0";
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Logs hasDisconnect before it is cleared at the end of the branch, which
                        // shows whether this connection follows a recorded loss.
                        Log.e("test","当前WiFi连接可用 mHasDisconnect = " + GlobalCache.hasDisconnect);
                        GlobalCache.reconnectTime = System.currentTimeMillis();

                        Log.e("test","sendBroadcast broken_network_reconnection");
                        // The native bridge is notified first, then both broadcasts go out through
                        // the application context.
                        FenredorCloudGameBridge.NetworkChangeNotifyToRegister();
                        Intent mBroadcastReceiverIntent = new Intent("broken_network_reconnection");
                        mBroadcastReceiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().sendBroadcast(mBroadcastReceiverIntent);

                        Intent mBroadcastReceiverFinishIntent = new Intent("finish_time_for_disconnect");
                        mBroadcastReceiverFinishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().sendBroadcast(mBroadcastReceiverFinishIntent);

                        String mAccount = GlobalCache.userName;
                        // The upload runs only when GlobalCache.userName is non-null and
                        // non-empty.
                        if (mAccount != null && mAccount.length() > 0) {
                            uploadNetType(mContext,"wifi");
                        }
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.e("test","当前移动网络连接可用 mHasDisconnect = " + GlobalCache.hasDisconnect);
                        GlobalCache.reconnectTime = System.currentTimeMillis();
                        Log.e("test","sendBroadcast broken_network_reconnection");
                        FenredorCloudGameBridge.NetworkChangeNotifyToRegister();
                        Intent mBroadcastReceiverIntent = new Intent("broken_network_reconnection");
                        mBroadcastReceiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().sendBroadcast(mBroadcastReceiverIntent);

                        Intent mBroadcastReceiverFinishIntent = new Intent("finish_time_for_disconnect");
                        mBroadcastReceiverFinishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().sendBroadcast(mBroadcastReceiverFinishIntent);

                        String mAccount = GlobalCache.userName;
                        if (mAccount != null && mAccount.length() > 0) {
                            uploadNetType(mContext,"mobile");
                        }
                        // The toast appears only when Utils.isFastDoubleClick3() returns false.
                        if( !Utils.isFastDoubleClick3()){
                            Utils.showToast(mContext,"当前使用移动网络中");
                        }
                    }
                    // Cleared after the type-specific steps, so the logs above still print the
                    // earlier value.
                    GlobalCache.hasDisconnect = false;
                } else {
                    GlobalCache.hasDisconnect = true;
                    // Marks the start of a disconnect; the matching finish_time_for_disconnect
                    // broadcast is sent when a Wi-Fi or mobile network reconnects.
                    Intent mBroadcastReceiverIntent = new Intent("start_time_for_disconnect");
                    mBroadcastReceiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.getApplicationContext().sendBroadcast(mBroadcastReceiverIntent);
                    Log.e("test","当前没有网络连接，请确保你已经打开网络 mHasDisconnect = " + GlobalCache.hasDisconnect);
                }
                int connectionType = activeNetwork.getType();
            } else { // not connected to the internet
                Log.e("test","当前没有网络连接，请确保你已经打开网络 ");
                GlobalCache.hasDisconnect = true;

                // Handles the case where no network is active at all, in the same way as an active
                // network that is not connected.
                Intent mBroadcastReceiverIntent = new Intent("start_time_for_disconnect");
                mBroadcastReceiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().sendBroadcast(mBroadcastReceiverIntent);
            }
        }
    }
}
