/*
 * Stand-in for the Testin crash agent: the agent's state, set by TestinAgent.
 */
package com.testin.agent.crash;

import android.content.Context;

public class AgentState {
    public static Context appContext = null;
    public static boolean localDebug = false;
    public static String userInfo = "";
    public static final Config config = new Config();

    public static class Config {
        public boolean isReportOnlyWifi() {
            return false;
        }
    }
}
