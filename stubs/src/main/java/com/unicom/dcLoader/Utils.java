/*
 * Stand-in for the Unicom billing SDK (not available here). No payment can be made: payOnline
 * always answers unpaid, flag 2, through the listener.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static Utils instance = null;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void payOnline(Context context, String serviceId, String uid, String orderId, UnipayPayResultListener listener) {
		Log.d("UnicomUtils", "payOnline " + serviceId + " " + orderId);
		listener.PayResult(serviceId, 2, 0, "stand-in: no Unicom billing here");
	}
}
