/*
 * Stand-in for the Cocos2d-x plug-in protocol's payment result path. The engine hands the result
 * to the game; here it is logged (tag "IAPWrapper") as the game's side would receive it.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
	public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
		Log.d("IAPWrapper", "onPayResult " + (obj == null ? "null" : obj.getClass().getSimpleName()) + " " + ret + " " + msg);
	}
}
