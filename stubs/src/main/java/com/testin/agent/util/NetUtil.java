/*
 * Stand-in for the Testin crash agent: network state and the crash server's address. The address
 * is the setting "testin.server" (a system property) and points at this machine by default.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String buildUrl(String path) {
        return System.getProperty("testin.server", "http://127.0.0.1:8180") + path;
    }

    static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
