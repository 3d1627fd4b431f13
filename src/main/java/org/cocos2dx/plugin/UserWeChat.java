/*
 * Fulfils InterfaceUser with fixed answers. isLogined always returns true, getSessionID and
 * getAppInstallUrl return empty strings, and login, logout and configDeveloperInfo do nothing. The
 * public statics bLogin, bNeedSendReq and strWeChatAppId are never changed by this class.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class UserWeChat implements InterfaceUser {

	private static final String LOG_TAG = "UserWeChat";
	private static Activity mContext = null;
	private static boolean bDebug = true;
	public static boolean bAppInstalled = true;

	/**
	 * Not read by isLogined, which returns true regardless.
	 */
	public static boolean bLogin = false;
	public static UserWeChat s_userWeChat = null;
	public static boolean bNeedSendReq = false;
	public static String strWeChatAppId = "";

	/**
	 * Every construction replaces both mContext and s_userWeChat; the cast requires an Activity.
	 */
	public UserWeChat(Context context) {
		mContext = (Activity) context;
		System.out.println("UserWeChat=============");
		s_userWeChat = this; // 当插件为单例时设置将该变量
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(UserWeChat.LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	public boolean getIsAppInstalled() {
		return UserWeChat.bAppInstalled;
	}

	public String getAppInstallUrl() {
		return "";
	}

	/**
	 * Controls only whether LogD writes; LogE always writes.
	 */
	@Override
	public void setDebugMode(boolean debug) {
		UserWeChat.bDebug = debug;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
	}

	@Override
	public String getSDKVersion() {
		return "v1.0";
	}

	@Override
	public String getPluginVersion() {
		return "v1.0";
	}

	@Override
	public void login() {

	}

	/**
	 * Reports logged-in even if login was never called.
	 */
	@Override
	public boolean isLogined() {
		return true;
	}

	@Override
	public String getSessionID() {
		return "";
	}

	@Override
	public void logout() {

	}

}
