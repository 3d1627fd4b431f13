/*
 * Hands a payment request to a separate activity through public statics. payForProduct copies the
 * signed order fields into those statics, sets bNeedSendReq to say whether they hold a new
 * request, and starts AndroidApi.intentWXPayEntryActivity. The constructor creates that intent
 * only if none exists yet, so AndroidApi.mainActivity must be set before the first construction.
 * Each construction replaces mContext and s_iapWeChat.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolix.common.AndroidApi;

import java.util.Hashtable;

public class IAPWeChat implements InterfaceIAP {

	private static final String LOG_TAG = "IAPWeChat";
	private static Activity mContext = null;
	/**
	 * Defaults to true, so LogD output appears until setDebugMode(false) is called.
	 */
	private static boolean bDebug = true;
	/**
	 * Returned by getIsAppInstalled; nothing in this class changes it.
	 */
	public static boolean bAppInstalled = true;

	public static IAPWeChat s_iapWeChat = null;
	public static int iIconWxPackagePhonecell = 0; // the weixin logo
	public static int iIconWxWebviewPhonecell = 0; // the weixin logo
	public static boolean bNeedSendReq = false;
	/**
	 * Filled only by configDeveloperInfo; payForProduct uses the per-order appid instead.
	 */
	public static String strWeChatAppId = "";
	public static String strAppId=""; 
	public static String strPartnerId=""; 
	public static String strPrepayId=""; 
	public static String strNonceStr=""; 
	public static String strTimeStamp=""; 
	public static String strPackage=""; 
	public static String strSign=""; 

	public IAPWeChat(Context context) {
		mContext = (Activity) context;
		System.out.println("IAPWeChat=============");
		s_iapWeChat = this;
		// The intent is shared in AndroidApi, so later instances reuse the one built first.
		if(AndroidApi.intentWXPayEntryActivity == null){
			AndroidApi.intentWXPayEntryActivity  = AndroidApi.mainActivity.createWXPayEntryActivity(mContext);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(IAPWeChat.LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("IAPWeChat configDeveloperInfo:" + cpInfo.toString());
		try {
			strWeChatAppId = cpInfo.get("weixinAppId");
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	@Override
	/*
	 * cpInfo: Appid - 公众账号ID partnerid - 商户号prepayid - 预支付交易会话ID noncestr -
	 * 随机字符串 timestamp - 时间戳 package - 扩展字段 sign - 签名
	 */
	public void payForProduct(Hashtable<String, String> cpInfo) {
		LogD("IAPWeChat payForProduct:" + cpInfo.toString());
		try {
			strAppId = cpInfo.get("appid");
			// A missing "appid" makes this line throw; the catch then logs, and no activity is
			// started. An empty appid clears bNeedSendReq but still launches the activity.
			if (strAppId.length() > 0) {
				bNeedSendReq = true;
				strPartnerId = cpInfo.get("partnerid");
				strPrepayId = cpInfo.get("prepayid");
				strNonceStr = cpInfo.get("noncestr");
				strTimeStamp = cpInfo.get("timestamp");
				strPackage = cpInfo.get("package");
				strSign = cpInfo.get("sign");
			} else
				bNeedSendReq = false;		
			// The launch happens in both branches whenever the intent exists.
			if(AndroidApi.intentWXPayEntryActivity != null)
				mContext.startActivity(AndroidApi.intentWXPayEntryActivity);
		} catch (Exception e) {
			LogE("payForProduct info is wrong!", e);
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public boolean getIsAppInstalled() {
		return IAPWeChat.bAppInstalled;
	}

	@Override
	public String getAppInstallUrl() {
		return null;
	}

	@Override
	public String getSDKVersion() {
		return "v1.0";
	}

	@Override
	public String getPluginVersion() {
		return "v1.0";
	}
}
