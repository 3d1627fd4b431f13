/*
 * Stand-in for the Testin crash agent: the agent's settings.
 */
package com.testin.agent.util;

import android.content.Context;

public class ConfigUtil {
    public static int getTimeout(Context context) {
        return 30000;
    }
}
