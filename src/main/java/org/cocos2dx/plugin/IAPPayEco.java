/*
 * Payment adapter that turns an order reply from the game server into a request to the PayEco
 * plugin, and turns the plugin's end-of-payment broadcast into a result for IAPWrapper. The
 * constructor stores the activity and registers PayecoBroadcastReceiver for the pay-end action.
 * configDeveloperInfo saves the server URL and game id. payForProduct checks the network,
 * URL-decodes and parses the XML order into a SubmitOrder, packs its fields as JSON and starts the
 * plugin's loading activity. mMainActivity and mAdapter are static, so the most recently
 * constructed instance is the one every result is reported for.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPPayEco implements InterfaceIAP{

	private static final String LOG_TAG = "IAPPayEco";
	/**
	 * Used both as the receiver's filter action and as the "Broadcast" extra sent to the plugin,
	 * so the plugin's end broadcast reaches this adapter; the two uses must stay equal.
	 */
	private static final String PAYECO_PLUGIN_PAYEND_ACTION = "com.payeco.plugin.payend.broadcast";

	private String URL_IDZ_SERVER = null; 
	public static String USER_NAME = null;
	public static String USER_ID = null;
	public static String USER_TOKEN = null; 
	public static String GAME_ID = null;
	/**
	 * Static and overwritten by every constructor; both the network check and the launch of the
	 * plugin use it.
	 */
	private static Activity mMainActivity = null;
	private static boolean bDebug = false;
	/**
	 * The instance passed to IAPWrapper.onPayResult; it is null until an adapter is constructed.
	 */
	private static IAPPayEco mAdapter = null;
	
	/**
	 * Holds the order most recently parsed in payForProduct.
	 */
	private SubmitOrder orderResult;
	private BroadcastReceiver mPayecoPayEndReceiver;
	public IAPPayEco(Context context) {
		mMainActivity = (Activity)context;
		mAdapter = this;

	  mPayecoPayEndReceiver = new PayecoBroadcastReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(PAYECO_PLUGIN_PAYEND_ACTION);
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      // Registered on the activity passed in, so broadcasts are received only while that
      // registration lasts.
      mMainActivity.registerReceiver(mPayecoPayEndReceiver, intentFilter);
	}
	
    public class PayecoBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The plugin's reply is a JSON string in the "upPay.Rsp" extra.
        	String strPayResult = intent.getExtras().getString("upPay.Rsp");
        	
        	try {
				JSONObject json = new JSONObject(strPayResult);
	        	if(json.has("respCode")){
	        		String respCode = json.getString("respCode");
	        		// A respCode of "W101" means cancel (2). Any other respCode except "0000"
	        		// means failure (1).
	        		if("W101".equals(respCode)){
	        			payResult( 2, "支付取消");
	        			return;
				    }else{
				    	if(!"0000".equals(respCode)){
					    	json.getString("respDesc"); 
					    	payResult( 1, "支付异常");
		            		return;
				    	}
				    }
	        	}
	        	// Reached when respCode is missing or "0000". It builds a text summary from
	        	// whichever of OrderId, Amount, PayTime and Status are present.
	        	String strOrderInfo = "";
	        	//调用请求订单返回订单号
	        	if(json.has("OrderId")){
					strOrderInfo="订单号:"+json.getString("OrderId");
	        	}
	        	//调用请求订单返回金额
	        	if(json.has("Amount")){
					strOrderInfo=strOrderInfo+"\n"+"金额:"+json.getString("Amount")+"元";
	        	}
	        	//调用请求订单返回交易时间
	        	if(json.has("PayTime")){
					strOrderInfo=strOrderInfo+"\n"+"交易时间:"+json.getString("PayTime");
	        	}
	        	//调用请求返回支付状态
	        	if(json.has("Status")){
	        		String status = "";
	        		// Each Status code from "01" to "12" maps to a label; an unlisted code leaves
	        		// the label empty.
	        		if("01".equals(json.getString("Status"))){
	        			status = "未支付";
	        		}
	        		if("02".equals(json.getString("Status"))){
	        			status = "已支付";
	        		}
	        		if("03".equals(json.getString("Status"))){
	        			status = "已退款(全额撤销/冲正)";
	        		}
	        		if("04".equals(json.getString("Status"))){
	        			status = "已过期";
	        		}
	        		if("05".equals(json.getString("Status"))){
	        			status = "已作废";
	        		}
	        		if("06".equals(json.getString("Status"))){
	        			status = "支付中";
	        		}
	        		if("07".equals(json.getString("Status"))){
	        			status = "退款中";
	        		}
	        		if("08".equals(json.getString("Status"))){
	        			status = "已被商户撤销";
	        		}
	        		if("09".equals(json.getString("Status"))){
	        			status = "已被持卡人撤销";
	        		}
	        		if("10".equals(json.getString("Status"))){
	        			status = "调账-支付成功";
	        		}
	        		if("11".equals(json.getString("Status"))){
	        			status = "调账-退款成功";
	        		}
	        		if("12".equals(json.getString("Status"))){
	        			status = "已退货";
	        		}
	        		strOrderInfo=strOrderInfo+"\n"+"交易状态:"+status;
	        	}
            	// Success is reported whatever the Status value is.
            	payResult( 0, "支付成功");
			} catch (JSONException e) {
				e.printStackTrace();	
			}
        }
    }
    
	/**
	 * Always logs, whatever the debug flag is; LogD below logs only when bDebug is set.
	 */
	protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
	
	protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		
		LogD("Developer info is configDeveloperInfo!");
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
		try{
			// Hashtable.get returns null for a missing key, so an absent PayEcoURL or GameID
			// leaves that field null.
			URL_IDZ_SERVER = cpInfo.get("PayEcoURL");
			GAME_ID = cpInfo.get("GameID");
		}
		catch(Exception e)
		{
			LogE("Developer info is wrong!", e);
			e.printStackTrace();
		}
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
		Log.d("payForProduct invoked ", info.toString());
		// An unreachable network reports failure (1) before any order data is read.
		if(!networkReachable())
		{
			payResult( 1, "网络不可用");
			return;
        }
		
		Integer.parseInt(info.get("productPrice"));
		USER_ID = info.get("productUserID");
		USER_TOKEN = info.get("productUserToken"); 
		USER_NAME = info.get("productUserName");
		String strBuf = info.get("productPayecoResponse");
		// A missing or empty order reply reports failure (1).
		if(strBuf != null && strBuf.length() > 0){
			String xmlStr = null;
			try {
				// Decoded as UTF-8; if decoding throws, xmlStr stays null and the request ends
				// with no result reported.
				xmlStr = URLDecoder.decode(strBuf,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(xmlStr != null){
			Log.d("=====请求订单  返回报文======", xmlStr);
			// The XML is mapped onto SubmitOrder through XmlTool, and its getters supply the JSON
			// fields below.
			orderResult = (SubmitOrder) XmlTool.xmlToObject(xmlStr,SubmitOrder.class,1);
			JSONObject json = new JSONObject();
			try {
				// The request JSON carries a fixed Version along with the order's merchant id,
				// order ids, amount, time and signature.
				json.put("Version", "2.0.0");
				json.put("MerchOrderId", orderResult.getMerchantOrderId());
				json.put("MerchantId", orderResult.getMerchantId());
				json.put("Amount", orderResult.getMerchantOrderAmt());
				json.put("TradeTime", orderResult.getMerchantOrderTime());
				json.put("OrderId", orderResult.getOrderId());
				json.put("Sign", orderResult.getSign());
				Intent intent = new Intent(mMainActivity,PayecoPluginLoadingActivity.class);
				String upPayReqString = json.toString();
				Log.i("test", "请求易联支付插件，参数：" + upPayReqString);
				intent.putExtra("upPay.Req", upPayReqString);
				intent.putExtra("Broadcast", PAYECO_PLUGIN_PAYEND_ACTION);
				intent.putExtra("Environment", "01");
				// The plugin runs as its own activity; its result comes back only through the
				// pay-end broadcast.
				mMainActivity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		} else {
			Log.d("=====请求订单  返回报文======", "null");
			payResult( 1, "服务器繁忙请稍候再尝试[2]");
		}
    }

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "V2.0.0";
	}

	@Override
	public String getPluginVersion() {
		return "V2.0.0";
	}
	/**
	 * Returns false when there is no active network or when the check throws. Otherwise it returns
	 * NetworkInfo.isAvailable.
	 */
	private boolean networkReachable()
    {
        boolean bRet = false;
        try
        {
            ConnectivityManager conn = (ConnectivityManager) mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null)
            {
                bRet = false;
            }
            else
            {
                bRet = netInfo.isAvailable();
            }
        }
        catch (Exception e)
        {
            LogE("Fail to check network status", e);    
        }
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }
	/**
	 * Reports first and then logs; the log appears only in debug mode.
	 */
	public static void payResult(int ret, String msg){
    	IAPWrapper.onPayResult(mAdapter, ret, msg);
    	LogD("PayEco result : " + ret + " msg : " + msg);
    }

	@Override
	public boolean getIsAppInstalled() {
		return true;
	}

	@Override
	public String getAppInstallUrl() {
		return null;
	}

}
