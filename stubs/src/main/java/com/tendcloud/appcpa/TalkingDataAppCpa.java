/*
 * Stand-in for TalkingData's ad tracking SDK (not available here): each event is logged with its
 * values under the tag "TalkingDataAppCpa".
 */
package com.tendcloud.appcpa;

import android.util.Log;

public class TalkingDataAppCpa {
	private static final String LOG_TAG = "TalkingDataAppCpa";

	public static void onRegister(String userId) {
		Log.d(LOG_TAG, "onRegister " + userId);
	}

	public static void onLogin(String userId) {
		Log.d(LOG_TAG, "onLogin " + userId);
	}

	public static void onCreateRole(String userId) {
		Log.d(LOG_TAG, "onCreateRole " + userId);
	}

	public static void onPay(String userId, String orderId, int amount, String currency, String payType) {
		Log.d(LOG_TAG, "onPay " + userId + " " + orderId + " " + amount + " " + currency + " " + payType);
	}
}
