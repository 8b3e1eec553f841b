/*
 * Reports whether the device has a connected active network, and whether that network is Wi-Fi,
 * from ConnectivityManager's active network info.
 */
package com.ixvenor.sem.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: any connection, or a Wi-Fi one.
 */
public class NetsUtil {

    public static boolean hasNetWorkConnection(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        // A null info means there is no active network, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean hasWifiConnection(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static ConnectivityManager manager(Context context) {
        // Goes through the application context, so the lookup does not depend on the caller's
        // context.
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
