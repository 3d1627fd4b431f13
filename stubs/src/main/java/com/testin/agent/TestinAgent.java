/*
 * Stand-in for the Testin crash agent (not available here): a small working replacement with only
 * the members this project calls. init installs the project's CrashHandler as the default
 * uncaught-exception handler.
 */
package com.testin.agent;

import android.content.Context;

import com.testin.agent.crash.AgentState;
import com.testin.agent.crash.CrashHandler;

public class TestinAgent {
    public static void init(Context context) {
        AgentState.appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(AgentState.appContext));
    }

    /** When on, each reported crash is also written to the log. */
    public static void setLocalDebug(boolean debug) {
        AgentState.localDebug = debug;
    }

    /** The user name that goes into each record. */
    public static void setUserInfo(String userInfo) {
        AgentState.userInfo = userInfo;
    }
}
