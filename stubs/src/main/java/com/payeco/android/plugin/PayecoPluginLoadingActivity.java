/*
 * Stand-in for the PayEco payment plug-in's activity (not available here). No payment can be
 * made: it answers unpaid by sending the broadcast named in the "Broadcast" extra with an
 * "upPay.Rsp" JSON whose respCode is not "0000", then finishes.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PayecoPlugin", "upPay.Req " + getIntent().getStringExtra("upPay.Req"));
		JSONObject rsp = new JSONObject();
		try {
			rsp.put("respCode", "9999");
			rsp.put("respDesc", "未支付");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent(getIntent().getStringExtra("Broadcast")).putExtra("upPay.Rsp", rsp.toString()));
		finish();
	}
}
