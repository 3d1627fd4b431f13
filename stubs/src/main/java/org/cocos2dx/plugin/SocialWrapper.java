/*
 * Stand-in for the Cocos2d-x plug-in protocol's share result path. The engine hands the result to
 * the game; here it is logged (tag "SocialWrapper") as the game's side would receive it.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class SocialWrapper {
	public static void onShareResult(InterfaceSocial obj, int ret, String msg) {
		Log.d("SocialWrapper", "onShareResult " + (obj == null ? "null" : obj.getClass().getSimpleName()) + " " + ret + " " + msg);
	}
}
