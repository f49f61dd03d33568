/*
 * getNetworkState reads the active network once and reduces it to three codes; isNetConnected only
 * asks whether that code is not NETWORK_NONE.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's network: 0 none, 1 Wi-Fi, 2 mobile or any other connected network.
 */
public class NetUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network and a network that is present but not connected both count as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only Wi-Fi gets its own code; Ethernet, for example, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetConnected(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
