/*
 * Hands a share request to the activity in AndroidApi.intentWXEntryActivity through public
 * statics. doSocialMode parses weixinMode. Only modes 0 and 1 fill the title, text, URL, image and
 * icon ids, set bShare and start that activity. bNeedSendReq is set before any parsing, so it
 * stays true even when the request is rejected. The constructor builds the entry intent once
 * through AndroidApi.mainActivity and replaces mContext and s_socialWeChat on every construction.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolix.common.AndroidApi;

import java.util.Hashtable;

public class SocialWeChat implements InterfaceSocial {

	private static final String LOG_TAG = "SocialWeChat";
	/**
	 * Compared against the parsed weixinMode; only the two non-negative values trigger a share.
	 */
	public static final int SOCIAL_TYPE_NONE = -1;
	public static final int SOCIAL_TYPE_SHARE_WECHAT = 0;
	public static final int SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS = 1;
	/**
	 * Possible values of iWeChatShareType, which is parsed from weixinShareType without range
	 * checking.
	 */
	public static final int WECHAT_SHARE_TYPE_NONE= -1;
	public static final int WECHAT_SHARE_TYPE_PACKAGE_PHONECELL = 0;
	public static final int WECHAT_SHARE_TYPE_WEBVIEW_PHONECELL =1;
	public static final int WECHAT_SHARE_TYPE_IM_RECOMMEND =2;
	public static final int WECHAT_SHARE_TYPE_DONGBEI_TITLE=3;
	
	private static Activity mContext = null;
	/**
	 * Stays true, because setDebugMode ignores its argument.
	 */
	private static boolean bDebug = true;
	public static boolean bAppInstalled = true;

	public static SocialWeChat s_socialWeChat = null;
	/**
	 * Set true only when the share activity is launched; nothing here resets it.
	 */
	public static boolean bShare = false;
	public static int iIconWxPackagePhonecell = 0; //the weixin logo
	public static int iIconWxWebviewPhonecell = 0; //the weixin logo
	public static int iIconWxIMRecommend = 0; //the weixin logo
	public static int iIconWXDongBeiTitle =0; //the weixin logo
	public static boolean bNeedSendReq = false;
	public static int iWeChatType = SOCIAL_TYPE_NONE;
	public static String strWeChatAppId = "";
	
	public static int iWeChatShareType = WECHAT_SHARE_TYPE_NONE;
	public static String strTitle = "";
	public static String strSharedText = "";
	public static String strUrl = "";
	public static String strImg = "";

	public SocialWeChat(Context context) {
		mContext = (Activity) context;
		System.out.println("SocialWeChat=============");
		s_socialWeChat = this; // 当插件为单例时设置将该变量
		// Built once and shared, so later instances reuse the intent.
		if(AndroidApi.intentWXEntryActivity == null){
			AndroidApi.intentWXEntryActivity  = AndroidApi.mainActivity.createWXEntryActivity(mContext);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(SocialWeChat.LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("SocialWeChat configDeveloperInfo:" + cpInfo.toString());			
		try {
			strWeChatAppId = cpInfo.get("weixinAppId");	
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	@Override
	public void doSocialMode(Hashtable<String, String> cpInfo) {		
		LogD("SocialWeChat share:" + cpInfo.toString());
		try {
			bNeedSendReq = true;
			// A missing or non-numeric weixinMode throws NumberFormatException; the catch logs it,
			// and no activity is started.
			iWeChatType = Integer.parseInt(cpInfo.get("weixinMode"));
			// Other modes, such as -1 or 2, keep the previous share fields and launch nothing.
			if (SocialWeChat.SOCIAL_TYPE_SHARE_WECHAT == SocialWeChat.iWeChatType || SocialWeChat.SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS == SocialWeChat.iWeChatType) 
			{
				iWeChatShareType =Integer.parseInt(cpInfo.get("weixinShareType"));
				strTitle =  cpInfo.get("weixinTitle");
				strSharedText  = cpInfo.get("weixinShareText");         
				strUrl  = cpInfo.get("weixinURL");         
				strImg  = cpInfo.get("weixinImg");
				// Icon ids are copied at share time, so changes made in AndroidApi before each
				// share are picked up.
				iIconWxPackagePhonecell = AndroidApi.iconWxPackagePhonecell;
				iIconWxWebviewPhonecell = AndroidApi.iconWxWebviewPhonecell;
				iIconWxIMRecommend = AndroidApi.iconWxIMRecommend;	
				iIconWXDongBeiTitle = AndroidApi.iconWxDongBeiTitle;
				if(AndroidApi.intentWXEntryActivity != null){
					bShare = true;
					mContext.startActivity(AndroidApi.intentWXEntryActivity);
				}
			}		
		} catch (Exception e) {
			LogE("share info is wrong!", e);
		}
	}
	

	@Override
	public void setDebugMode(boolean debug) {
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
