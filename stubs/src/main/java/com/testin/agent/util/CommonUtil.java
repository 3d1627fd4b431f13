/*
 * Stand-in for the Testin crash agent: helpers for the report's content and time.
 */
package com.testin.agent.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.testin.agent.crash.AgentState;

public class CommonUtil {
    /** The time that the next record carries. */
    public static long time = 0;

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** null means now. */
    public static void updateTime(Long t) {
        time = (t == null) ? System.currentTimeMillis() : t;
    }

    public static boolean isWifi() {
        NetworkInfo info = NetUtil.activeNetwork(AgentState.appContext);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
