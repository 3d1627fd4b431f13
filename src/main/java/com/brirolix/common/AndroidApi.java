/*
 * Static bridge between the native game layer and Android: it answers queries about the device,
 * network, screen, channel and installed apps, and it turns native requests into Android actions.
 * IniAndroidApi must run first, since almost every method reads the static mainActivity and the
 * two handlers it creates. Requests that must touch the UI (dialogs, web view, downloads,
 * installs) are packed into Message objects with the codes declared below and sent to handlerMsg,
 * whose DZMsgHandler does the work and reports results back through the native methods. Incoming
 * intents are read on each resume and their command line or "cmd" parameter is handed to native
 * code.
 */
package com.brirolix.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.testin.agent.TestinAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AndroidApi {
    public final static String LOG_TAG = "AndroidApi";
	/**
	 * Message codes for handlerMsg; each value is matched by a case in DZMsgHandler.handleMessage,
	 * so a new code needs a new case there or the message is silently ignored.
	 */
	public final static int SHOW_COUTION_DLG_MSG = 161;
	public final static int SHOW_DOWNLOAD_DLG_MSG = 162;
	public final static int SHOW_MY_WEB_VIEW_MSG = 163;
	public final static int SHOW_WEB_VIEW_MSG = 164;
	public final static int GAME_EXIT_MSG = 165;
	public final static int WEB_VIEW_QUIT_MSG = 166;
	public final static int SHOW_TIPS_MSG = 167;
	public final static int SHOW_UPDATE_DLG_MSG = 168;
	public final static int WEB_VIEW_SEND_REFRESH_USER_INFO_MSG = 169;
	public final static int WEB_VIEW_START_LOAD_PAGE_INFO_MSG = 170;
	public final static int WEB_VIEW_FINISH_LOAD_PAGE_INFO_MSG = 171;
	public final static int WEB_VIEW_SET_TITLE_TEXT = 172;
	public final static int WEB_VIEW_HANDLE_EVENT_MSG = 173;
	public final static int WEB_VIEW_HANDLE_WECHAT_SHARE = 174;
	public final static int DOWNLOAD_INSTANLL_GAME_FAILED = 175;
	public final static int DOWNLOAD_GAME_SUCCESS = 177;
	public final static int INSTALL_GAME_MSG = 193;
	public final static int DELETE_GAME_MSG = 194;
	public final static int GET_APP_VERSION = 195;
	
	/**
	 * Cache for getMacAddress: null means not yet looked up, "" means no usable address, and the
	 * background Wi-Fi thread may later replace it with a found address.
	 */
	public static String strWifiMac = null;
	private static final String CHANNEL_FILE = "mmiap.xml";
    private static final String CHANNEL_ID_DEFAULT = "android_mm";
    /**
     * Cached result of loadChannelID; it stays null when the channel file has no "channel" tag, so
     * the file is read again on the next call.
     */
    private static String CHANNEL_ID = null;

	/**
	 * Set by IniAndroidApi; nearly every method dereferences it, so calls made before
	 * initialisation throw NullPointerException.
	 */
	public static DZActivity mainActivity = null;
	/**
	 * Handler bound to the looper of the thread that calls IniAndroidApi; runOnMainThread posts to
	 * it and drops work while it is null.
	 */
	private static Handler sMainThreadHandler = null;
	/**
	 * The single web view dialog shared by all web view messages; created on first show and set
	 * back to null when WEB_VIEW_QUIT_MSG dismisses it.
	 */
	private static MyWebView myWebView = null;
    //资源id
    static public int myWebViewResIdBar = 0;
    /**
     * Drawable ids filled in by IniAndroidApi; they stay 0 until it runs.
     */
    static public int myWebViewResIdReturn0 = 0;
    static public int myWebViewResIdReturn1 = 0;
    static public int myWebViewResIdMission0 = 0;
    static public int myWebViewResIdMission1 = 0;
    static public int myWebViewResIdClose0 = 0;
    static public int myWebViewResIdClose1 = 0;
    static public int  iconWxPackagePhonecell = 0; 
    static public int  iconWxWebviewPhonecell = 0; 
    static public int  iconWxIMRecommend = 0; 
    static public int  iconWxDongBeiTitle = 0; 
    static public int webCommonViewVersionUpdate = 0; 
    static public Intent intentWXEntryActivity = null; 
    static public Intent intentWXPayEntryActivity = null; 

    /**
     * Receives every message built in this class; created in IniAndroidApi and bound to the
     * calling thread's looper.
     */
    public static Handler handlerMsg = null;
	
    protected static void LogE(String msg, Exception e) {
    	Log.e(LOG_TAG, msg, e);
    	e.printStackTrace();
    }
    protected static void LogD(String msg) {
		Log.d(LOG_TAG, msg);
    }
    
    /**
     * Walks every network interface and each of its addresses in enumeration order and returns the
     * first one that is not loopback, which may be an IPv4 or an IPv6 address depending on the
     * order the system reports. Returns "" when no such address exists or the interface list
     * cannot be read.
     */
    public static String getLocalIpAddress()
    { 
    	try { 
    		for (Enumeration<NetworkInterface> en = NetworkInterface
    				.getNetworkInterfaces(); en.hasMoreElements();) {

    			NetworkInterface intf = en.nextElement(); 
    			for (Enumeration<InetAddress> enumIpAddr = intf
    					.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
    				InetAddress inetAddress = enumIpAddr.nextElement();
    				if (!inetAddress.isLoopbackAddress()) {
    					String strIp = inetAddress.getHostAddress();
    					LogD("getLocalIpAddress:" + strIp);
    					return strIp;
    				}
    			} 
    		}
    	} 
    	catch (SocketException ex)
    	{
    		Log.e("WifiPreference IpAddress", ex.toString());
    	} 

    	return "";
    }
    

    /**
     * Synchronized on the class, the same lock the background thread below uses, so a found
     * address is written only after the current call has returned. The first call returns "" when
     * Wi-Fi is off; once the thread stores an address, later calls return it from the cache at
     * strWifiMac.
     */
    public static synchronized String getMacAddress() { 
        //获取mac地址： 
    	String strMac = "";
    	try {
    		if (strWifiMac != null) {
    			strMac = strWifiMac;
    		} else {
	    		 // Any exception here, including a null mainActivity, is swallowed by the outer
	    		 // catch and the method returns "".
	    		 final WifiManager wifi = (WifiManager) mainActivity.getSystemService(Context.WIFI_SERVICE);         
	    		 if (null == wifi){ 			 
	    			 strWifiMac = "";
	    			 strMac = strWifiMac;
	    		 } else {

	    			 WifiInfo info = wifi.getConnectionInfo();	    
	    			 strWifiMac = info.getMacAddress();
	    			 // With Wi-Fi off no address is reported, so a thread turns Wi-Fi on, polls up
	    			 // to 10 times at 500 ms (about 5 seconds at most), then turns Wi-Fi off again
	    			 // whether or not an address was found.
	    			 if ((strWifiMac == null) && (!wifi.isWifiEnabled())){
	    				 new Thread() {
	    					 @Override
	    					 public void run() {  
	    					    wifi.setWifiEnabled(true);
	    					    for (int i = 0; i < 10; i++) {
	    					    	WifiInfo info = wifi.getConnectionInfo();
	    					    	String strFoundMac = info.getMacAddress();
	    					    	if (strFoundMac != null) {
	    					    		synchronized (AndroidApi.class) {
	    					    			strWifiMac = strFoundMac;
	    					    		}
	    					    		break;
	    					    	}
	    					    	try {
		                        		Thread.sleep(500);
		                        	} catch (InterruptedException e) {
		                        		e.printStackTrace();
		                        	}
	    					    }
	    					    wifi.setWifiEnabled(false);
	    					 }			    					 
	    				 }.start();  
	    			 }
	    			 // A null or all-zero address is stored as "" so the cache is no longer null
	    			 // and the lookup is not repeated.
	    			 if ((strWifiMac == null) || "00:00:00:00:00:00".equals(strWifiMac)) {
	    				 strWifiMac = "";
	    			 }
	    			 strMac = strWifiMac; 
	    		 } 
    		}
    	} catch (Exception e) {
    	}
        return strMac; 
    } 
    
    /**
     * Returns the SIM's MCC+MNC string, replaced by a short carrier label for the listed codes;
     * any other code is returned as is, and null when the SIM operator is unavailable.
     */
    public static String getNetWorkOperator() {

      	String sim = "";
      	TelephonyManager telManager = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
      	String operator = telManager.getSimOperator();
      	if(operator!=null)
      	{
      		if (operator.equals("46000") ||operator.equals("46002") || operator.equals("46007"))
      		{
      			sim = "CMCC";
      		}else if(operator.equals("46001")){
      			sim = "CUCC";
      		}else if(operator.equals("46003")){
      			sim = "CT";
      		}
      	}
      	if(!sim.equals(""))
      		operator = sim;
      	return operator;
      }
    
    /**
     * "WIFI" for an available, connected Wi-Fi network, "3G/GPRS" for any other connected type,
     * otherwise "NO NETWORK".
     */
    public static String getNetStatusName() {
    	ConnectivityManager conMan = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		 if ((networkInfo != null) && networkInfo.isAvailable() && networkInfo.isConnected())
	      {
		 	if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		 		return "WIFI";
		 	else
		 		return "3G/GPRS";
	      }
		 return "NO NETWORK";
	}

    /**
     * Numeric form of getNetStatusName: "1" for Wi-Fi, "2" for any other connected network, "0"
     * for none.
     */
    public static String getNetStatusNameNum() {
		ConnectivityManager conMan = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		if ((networkInfo != null) && networkInfo.isAvailable()  && networkInfo.isConnected())
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return "1";
			else
				return "2";
		}
		return "0";
	}
    
    /**
     * Forwards title, message and confirm-button text to CoutionDlgMsg.ShowCoutionDlg.
     */
    public static void ShowOSMsg(final String strTitle,
			final String strMsg, 
			final String strBtnConfirm,
			final String strBtnCancel) {
    	CoutionDlgMsg.ShowCoutionDlg(strTitle,strMsg,strBtnConfirm);
	}
    
    public static String getOsVersion()
	{
		// Truncated to 31 characters before the prefix is added, so the result is at most 38
		// characters; for example, release "4.4.2" gives "Android4.4.2".
		String strVersion = Build.VERSION.RELEASE;
		if (strVersion.length() > 31 )
			strVersion = strVersion.substring(0,31);
		return "Android" + strVersion;
	}
	
	public static String getDeviceType()
	{
		// Model name truncated to at most 31 characters.
		String strType = Build.MODEL;
		if (strType.length() > 31 )
			strType = strType.substring(0,31);
		return strType;
	}
	
	/**
	 * Full-window variant; it passes "0" as the rotate flag, so the handler does not switch to
	 * portrait when showing the page.
	 */
	public static void openWebView(int iType,
			String strURL, String strTitle, int iColor)
	{
		System.out.println("openWebView  "  + iType + " "  
       	       + strURL + " " + strTitle  + " " +
       	       + iColor);
		WebViewDlgMsg.ShowWebViewDlg(iType, strTitle,strURL,"0", iColor);
	}
	
	/**
	 * Positioned variant: the handler applies the x, y, width, height and title-bar height only
	 * for SHOW_WEB_VIEW_MSG, which WebViewDlgMsg is expected to use for this overload.
	 */
	public static void openWebView(int iPosX, int iPosY, int iWidth, int iHeight, int iTitleBarHeight,
			                       int iType, String strURL, String strTitle, int iColor)
	{
		System.out.println("openWebView  " + iPosX + " " + iPosY + " " 
				+ iWidth + " " + iHeight + " " + iTitleBarHeight
     	         + " " +  iType + " "  
     	       + strURL + " " + strTitle +  " " +
     	       + iColor);
		WebViewDlgMsg.ShowWebViewDlg(iPosX, iPosY,  iWidth, iHeight, iTitleBarHeight,
				                      iType, strTitle,strURL,"0", iColor);
	}
	/**
	 * iType is only logged; the one shared web view is closed if it exists, and nothing happens
	 * otherwise.
	 */
	public static void closeWebView(int iType)
	{
    	LogD("closeWebView type=" +iType );
		if (myWebView != null)
			myWebView.closeWebView();
	}
	static public void keyBackWebView(int iType) throws IOException {
		// prepare "back key press" event
		LogD("keyBackWebView type=" +iType );
		// Runs the shell input tool in a separate process, so the key event arrives asynchronously
		// after this method returns.
		Runtime.getRuntime().exec("input keyevent 4");
	}
	/**
	 * Normalises the line number to 11 digits: a 14-character value starting with "+86" loses its
	 * first three characters (14 − 3 = 11), any other length except 11 becomes "", and null
	 * becomes "".
	 */
	public static String getPhoneNum()
	{
		TelephonyManager teleManage =  (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);   		
   		String strPhoneNum = teleManage.getLine1Number();
   		if (strPhoneNum  == null)
   			strPhoneNum = "";
   		else if ((strPhoneNum.length() == 14) && (strPhoneNum.startsWith("+86")))
   			strPhoneNum = strPhoneNum.substring(3);
   		else if (strPhoneNum.length() != 11)
   			strPhoneNum = "";
   		System.out.println("GetPhoneNum:  " + strPhoneNum);
   		return strPhoneNum;	
	}
	
	/**
	 * Returns "" when the telephony service is missing, the id is null, or reading it is refused;
	 * otherwise the id is truncated to at most 30 characters.
	 */
	public static String getIMEI()
	{
		TelephonyManager  tm =(TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceID = "";
		if (tm == null)
			strDeviceID = "";
		else
		{
			try {
				strDeviceID = tm.getDeviceId();
			} catch (SecurityException e) {
				strDeviceID = null; // 新系统不允许普通应用读取IMEI
			}
			if (strDeviceID == null)
				strDeviceID = "";
			else if (strDeviceID.length() > 30)
			{
				strDeviceID = strDeviceID.substring(0,30);
			}
		}
		return strDeviceID;
	}

	public static String getDeviceId()
	{
		String s="";
		System.out.println("null length: " + s.length());
		// The IMEI is preferred; an empty result falls back to the Wi-Fi MAC address, which may
		// itself be "".
		String str = getIMEI();
		if (str.length() < 1)
		{
			LogD("getDeviceId getIMEI fail:" + str);
			str = getMacAddress();
		}	
		LogD("getDeviceId:" + str);
		return str;
	}

    public  static String CheckNickNameCorrect(String  strName ) 
    {
    	String strReturn = "0";
    	final Pattern patternName  = Pattern.compile("^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$");
    	// A null name throws NullPointerException from matcher.
    	Matcher   mc   =   patternName.matcher(strName);   
    	if (mc.matches())
    	{
    		strReturn = "1";
    	}
    	return strReturn;
    }
    
    /**
     * Only "true" (case ignored) requests portrait; any other value requests landscape. The
     * request is skipped when that orientation is already the requested one.
     */
    public static void setScreenPortrait(String strPortrait) {
    		if (strPortrait.equalsIgnoreCase("true")) {
    			if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
	    			try {
	    				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    				Log.d("setScreenPortrait", "设置竖屏");
	    			} catch (Exception e) {
	    	            e.printStackTrace();
	    	        }
    			}
    		} else {
    			if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
	    			try {
	    				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    				Log.d("setScreenPortrait", "设置横屏");
	    			} catch (Exception e) {
	    	            e.printStackTrace();
	    	        }
    			}
    		}
    }
    
    /**
     * Reports the requested orientation, not the current physical one.
     */
    public static String getIsScreenPortrait() {
		if (mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			return  "true";
		} else {
			return "false";
		}
    }
    
    /**
     * Pixel size of the default display as a decimal string.
     */
    public static String  getScreenHeight() {
    	DisplayMetrics dm = new DisplayMetrics();
    	mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return String.valueOf(dm.heightPixels);
    }
    
    public static String  getScreenWidth() {
    	DisplayMetrics dm = new DisplayMetrics();
    	mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return String.valueOf(dm.widthPixels);
    }
    
	/**
	 * Both numeric strings are parsed with Integer.parseInt, so non-numeric input throws
	 * NumberFormatException before any message is sent. The handler starts the download with the
	 * "下载程序" label.
	 */
	public static void downloadGame (String strUrl,String strVersionCode, String strIsCurGame) {
			Message msg =  new Message();
			msg.what = SHOW_DOWNLOAD_DLG_MSG;
			msg.obj = strUrl;
			msg.arg1 = Integer.parseInt(strVersionCode);
			msg.arg2 =  Integer.parseInt(strIsCurGame);
			handlerMsg.sendMessage(msg);
	}
	
	/**
	 * Queued on handlerMsg so the install runs on the handler's thread; INSTALL_GAME_MSG hands the
	 * string to DownLoadApk.InstallGame.
	 */
	public static void InstallGame(String strUrl) {
		Message msg =  new Message();
		msg.what = INSTALL_GAME_MSG;
		msg.obj = strUrl;
		handlerMsg.sendMessage(msg);
	}
	
	public static void DeleteGame(String strUrl) {
		Message msg =  new Message();
		msg.what = DELETE_GAME_MSG;
		msg.obj = strUrl;
		handlerMsg.sendMessage(msg);
	}
	
	/**
	 * Asynchronous request; the result is read later through GetAppVersionRt.
	 */
	public static void GetAppVersion(String strVersionCode) {
		Message msg =  new Message();
		msg.what = GET_APP_VERSION;
		msg.obj = strVersionCode;
		handlerMsg.sendMessage(msg);
	}
	
	public static String  GetAppVersionRt() {
		return DownLoadApk.GetAppVersionRt();
	}
	
	/**
	 * "0" when the given version code equals the last app DownLoadApk recorded as installed,
	 * otherwise "-4".
	 */
	public static String  GetInstallRt(String strVersionCode) {
		if (DownLoadApk.m_strLastInstallApp.equals(strVersionCode)) {
			return "0";
		} else {
			return "-4";
		}
	}
	
	/**
	 * Tries the stock browser component first; if starting it throws, an implicit VIEW intent lets
	 * the system pick a handler, and that second start can still throw to the caller.
	 */
	public static void openURL(String strUrl)
	{
		try 
	    { 
		  Intent intent = new Intent(); 
		  intent.setAction(Intent.ACTION_VIEW); 
		  Uri content_url = Uri.parse(strUrl); 
		  intent.setData(content_url); 
		  intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
		  mainActivity.startActivity(intent); 
		} 
		    catch (Exception e) 
		{ 
		//万一浏览器不存在或出现异常，使用Uri.parse方法传入目标网址 
			  Uri uri = Uri.parse(strUrl); 
		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
			  mainActivity.startActivity(it); 
		} 
	}
		
	/**
	 * strUrl is used as a package name: true only when the package manager finds a package with
	 * that name.
	 */
	public static boolean canOpenApp(String strUrl) {
		boolean ret = false;
		System.out.println("canOpenApp strUrl=" +strUrl);
		PackageInfo packageInfo = null;  
        try { 	        
        	//获取指定包名的软件包信息  
            packageInfo = mainActivity.getPackageManager().getPackageInfo(strUrl, 0); 
        } catch (PackageManager.NameNotFoundException e) {  
            packageInfo = null;  
            e.printStackTrace();
        }  
        if (packageInfo != null) {
        	ret = true;
        }
        return ret;
	}
	/**
	 * Targets the exact package and activity with ACTION_SEND; a non-empty command line is
	 * attached as the "commandLine" extra, the same key parseIntent reads on the receiving side.
	 */
	public static void openApp(String strUrl, String strCommandLine, String strActivityname)
	{ 
		System.out.println("strUrl:"  + strUrl);
		System.out.println("strActivityName:"  + strActivityname);
		System.out.println("strCommandLine:"  + strCommandLine);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setComponent(new ComponentName(strUrl, strActivityname));
	    intent.setAction(Intent.ACTION_SEND);
	    if (!strCommandLine.equals("")) {
	    	intent.putExtra("commandLine", strCommandLine); 
	    	intent.setType("text/plain");
	    }
	    final PackageManager packageManager = mainActivity.getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,0);
	    // The activity is started only when at least one activity resolves the intent, so a
	    // missing app or activity is logged instead of throwing.
	    boolean isIntentSafe = list.size() > 0;
	    
	    if ( isIntentSafe) {
	    	System.out.println("isIntentSafe:"  + isIntentSafe + " startActivity");
	    	 mainActivity.startActivity(intent); 
	    } else {
	    	 System.out.println("isIntentSafe:"  + isIntentSafe + " notStartActivity !");
	    }
	}
	
	/**
	 * Brings the home screen to the front; no process is ended here.
	 */
	public static void closeAllApp() {
		LogD("--------------closeAllApp-----------");
		Intent intentHome = new Intent(Intent.ACTION_MAIN);    
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intentHome.addCategory(Intent.CATEGORY_HOME);  
		mainActivity.startActivity(intentHome);
	}
	
	public static boolean getIsFullScreen()
	{
		WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
		// Bit test of FLAG_FULLSCREEN in the window's current attributes.
		return (attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
	}

	/**
	 * The flag is checked on the calling thread, but the change is posted to the main-thread
	 * handler, which re-reads the attributes before editing them; if IniAndroidApi has not run,
	 * nothing is posted.
	 */
	public static void setFullScreen1(String strScreen) {
		LogD("setFullScreen:" + strScreen);
		WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
    	if (strScreen.equalsIgnoreCase("true")) {
    		if ((attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) <= 0) {
    			runOnMainThread(new Runnable() 
	    		{
	    			public void run() 
	    			{
		    			try {
		    				WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
		    	    		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		    				mainActivity.getWindow().setAttributes(attr);
		    				Log.d("setAttributes", "设置全屏");
		    			} catch (Exception e) {
		    	            e.printStackTrace();
		    	        }
	    			}
	    		});
	    	}
    	} else {
    		if ((attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
    			runOnMainThread(new Runnable() 
	    		{
	    			public void run() 
	    			{
		    			try {
		    				WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
		    	    		attr.flags  &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    				mainActivity.getWindow().setAttributes(attr);
		    				Log.d("setAttributes", "取消全屏");
		    			} catch (Exception e) {
		    	            e.printStackTrace();
		    	        }
	    			}
	    		});
    	    }
    	}
    }
   
   /**
    * Only logs the request; the window is not changed.
    */
   public static void setFullScreen(String strScreen) {
	   LogD("setFullScreen:" + strScreen);
   }
	
   /**
    * The top of the visible display frame, used as the status bar height; it is 0 when nothing
    * covers the top of the window, for example in full screen.
    */
   public static String  getStatusBarHeight() {
       Rect frame = new Rect(); 
       mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
       int statusBarHeight = frame.top;
       return  String.valueOf(statusBarHeight);
   }

	 /**
	  * Scans the APK's zip entries and returns the rest of the first entry name that starts with
	  * "META-INF/" plus the key; for example, key "ch" and entry "META-INF/ch_42" give "_42". Zip
	  * order decides between several matches, and "" is returned when none matches or the APK
	  * cannot be read.
	  */
	 public static String getMetaInfo(String strKey) {
		ApplicationInfo appinfo = mainActivity.getApplicationInfo();
	    String sourceDir = appinfo.sourceDir;
	    // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下路径
	    String key = "META-INF/" +strKey;
	    ZipFile zipfile = null;
	    try {
	        zipfile = new ZipFile(sourceDir);
	        Enumeration<? extends ZipEntry> entries = zipfile.entries();
	        while (entries.hasMoreElements()) {
	            ZipEntry entry = entries.nextElement();
	            String entryName = entry.getName();
	            if (entryName.startsWith(key)) {
	            	String result = entryName.substring(key.length());
	                System.out.println("getMetaInfo:result=" + result +",strKey=" +strKey);
	            	return result;
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        // Closed in finally so the APK file handle is released on the early return and on
	        // errors.
	        if (zipfile != null) {
	            try {
	                zipfile.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return "";
	    }
	 
	 public static void setLoginUserName(String userName)
	 {
		 
		 TestinAgent.setUserInfo(userName);
	 }
	 
	 public static void callPhone(String phoneNum)
	 {
		 // ACTION_CALL dials at once instead of opening the dialer, so it needs the call
		 // permission and throws SecurityException without it.
		 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		 
		 mainActivity.startActivity(intent);
	 }
	 
	 
		/**
		 * Loads the named resource through the class loader of the context's class; returns null
		 * when it is missing or reading fails.
		 */
		public static String getResFileContent(String filename,Context context)
	    {
			String ref = null;
			InputStream is = context.getClass().getClassLoader().getResourceAsStream(filename);
			if(is != null)
			{
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				try {
					// Lines are appended without separators, so the result is one string with the
					// line breaks removed; the reader is closed only on the success path.
					while(br.ready())
					{
						String line = br.readLine();
						sb.append(line);
					}
					br.close();
					ref = sb.toString();
				} 
				catch (IOException e) 
				{
					return ref;
				}
			}
			return ref;
	    }
	 /**
	  * Reads the channel id once and caches it in CHANNEL_ID; a missing channel file or a parse
	  * error yields CHANNEL_ID_DEFAULT.
	  */
	 public static String loadChannelID(Context context)
	    {
		 	String xml = null;
	    	if (CHANNEL_ID != null) 
	    	{
	    		return CHANNEL_ID;
	    	}
	    	xml = getResFileContent(CHANNEL_FILE,context);
	    	if (xml == null)
	    	{
	    		return CHANNEL_ID_DEFAULT;
	    	}
	        try 
	        {
	            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            XmlPullParser parser = factory.newPullParser();
	            byte[] data = xml.getBytes();
	            ByteArrayInputStream bais = new ByteArrayInputStream(data);
	            parser.setInput(bais,  "utf-8");
	            int eventType = parser.getEventType();
	            
	            while (eventType != XmlPullParser.END_DOCUMENT) 
	            {
	                switch (eventType) 
	                {
	                    case XmlPullParser.START_DOCUMENT:
	                    {
	                         break;
	                    }
	                    case XmlPullParser.START_TAG: 
	                    {
	                        String tag = parser.getName();
	                        // Every "channel" start tag overwrites the value, so the last one in
	                        // the file wins.
	                        if ("channel".equals(tag)) {
	                              CHANNEL_ID  = parser.nextText();
	                        }
	                        break;
	                     }
	                    case XmlPullParser.END_TAG: 
	                    {
	                    	break;
	                    }
	                }
	                eventType = parser.next();
	            }
	        } catch (XmlPullParserException e) {
	            // Reset so a partly parsed value is never cached.
	            CHANNEL_ID = null;
	            return CHANNEL_ID_DEFAULT;
	        } catch (IOException e) {
	        	CHANNEL_ID = null;
	        	return CHANNEL_ID_DEFAULT;
	        }
	        return CHANNEL_ID != null ? CHANNEL_ID : CHANNEL_ID_DEFAULT;
	    }

	/**
	 * Maps the listed numeric channel ids to "android_..." labels; any id not listed is returned
	 * unchanged.
	 */
	public static String getChannelInfo()
	{
		String strInfo = loadChannelID(mainActivity);
		if (strInfo.equals("0000000000") ) 
		{
			Log.d(LOG_TAG, "0000000000 is android_mm");
			strInfo = CHANNEL_ID_DEFAULT;
		}
		else if (strInfo.equals("3000064786"))
			strInfo = "android_brirolix";
		else if (strInfo.equals("3003910651"))
			strInfo = "android_wandoujia";
		else if (strInfo.equals("3000213070"))
			strInfo = "android_163";
		else if (strInfo.equals("3003909484"))
			strInfo = "android_huiyong"; 
		else if (strInfo.equals("3003860572"))
			strInfo = "android_jike"; 
		else if (strInfo.equals("3000169396"))
			strInfo = "android_youyishichang"; 
		else if (strInfo.equals("3000001455"))
			strInfo = "android_google"; 
		else if (strInfo.equals("3003847666"))
			strInfo = "android_mumayi";
		else if (strInfo.equals("3000020387"))
			strInfo = "android_tencent";
		else if (strInfo.equals("3002219899"))
			strInfo = "android_nduoa"; 
		else if (strInfo.equals("3000184893"))
			strInfo = "android_unipay"; 
		return strInfo;
	}
	/**
	 * "0", "1" and "2" report registration, login and role creation for the user; other values do
	 * nothing. The call is posted to the main-thread handler and is dropped if IniAndroidApi has
	 * not run.
	 */
	public static void onTDADTracking(final String TDtype,final String UserID)
	{
		runOnMainThread(new Runnable() 
		{
			public void run() 
			{
				if(TDtype.equals("0"))
				{
					TalkingDataAppCpa.onRegister(UserID);
				}
				else if(TDtype.equals("1"))
				{
					TalkingDataAppCpa.onLogin(UserID);
				}
				else if(TDtype.equals("2"))
				{
					TalkingDataAppCpa.onCreateRole(UserID);
				}
			}
		});
	}
	
	public static void onTDADTrackingPay(String userId,String orderId,String Amounts,String PayType)
	{
		// The amount must be a whole number in decimal form, otherwise parseInt throws; it is
		// reported in CNY with the given pay type.
		int amount = Integer.parseInt(Amounts);
		TalkingDataAppCpa.onPay(userId, orderId, amount, "CNY", PayType);
	}

	/**
	 * Returns null for a null context or key, "" when the package or its metadata cannot be read,
	 * and null when the key is absent or not a string value.
	 */
	public static String getAndroidManifestValue(Context context, String metaKey) 
	{
		String strValue = "";
		Bundle metaData = null;
		if (null == context || null == metaKey) 
		{
			return null;
		}
		
		try 
		{
			ApplicationInfo ai = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) 
			{
				metaData = ai.metaData;
			}
			
			if (null != metaData)
			{
				strValue = metaData.getString(metaKey);
			}
		} 
		catch (PackageManager.NameNotFoundException e) {}
		
		return strValue;
	}
	
	/**
	 * Must be called once with the main activity before any other method here. It stores the
	 * activity, starts the crash-reporting agent, creates both handlers on the calling thread,
	 * records drawable ids, keeps the screen on, and stops the listed sibling apps that are
	 * running.
	 */
	public static void  IniAndroidApi(DZActivity mainAct) {
		 mainActivity =mainAct;
    	TestinAgent.init(mainAct);
    	// 打开顶测异常捕获功能  
    	TestinAgent.setLocalDebug( true );
    	handlerMsg = new DZMsgHandler(mainActivity);
    	// Created only once, so a repeated call keeps the first handler even though handlerMsg is
    	// rebuilt.
    	if (sMainThreadHandler == null) {
    		sMainThreadHandler = new Handler();
    	}
    	// 获得webview资源信息
    	myWebViewResIdBar = R.drawable.web_bar;
        // The mission icons reuse the return-button drawables.
        myWebViewResIdMission0 =  R.drawable.web_return_0;
        myWebViewResIdMission1 =  R.drawable.web_return_1;
        myWebViewResIdReturn0 = R.drawable.web_return_0; 
        myWebViewResIdReturn1 = R.drawable.web_return_1;
        myWebViewResIdClose0 = R.drawable.web_close_0;
        myWebViewResIdClose1 = R.drawable.web_close_1;
       
    	mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
    	
    	// 杀掉其他同系列的app
    	ActivityManager am = (ActivityManager)mainActivity.getSystemService
                (Context.ACTIVITY_SERVICE);
        // 获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // Each running process whose name starts with "com.brirolix." is logged; only the
        // explicitly listed names are stopped, and the app's own package is always skipped.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : infos) {
        	String strDazuiPackage = runningAppProcessInfo.processName;
        	if (strDazuiPackage.startsWith("com.brirolix.")) {
        		LogD("-----------has sibling app:" + strDazuiPackage + "-----------");
        	}
        	// 杀掉进程
        	if (runningAppProcessInfo.processName.equals("com.brirolix.bsmj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.ddz") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.erfl") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.ermj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.lymj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.jlmj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.mhmj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.nn") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.pdw") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.py") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.spmj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.tdk") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.thmj") ||
        		runningAppProcessInfo.processName.equals("com.brirolix.ycmj") )
        	{
        		System.out.println("processName: "  + runningAppProcessInfo.processName);
            	if (!runningAppProcessInfo.processName.equals(mainActivity.getPackageName())) {
            		// The process is sent a kill signal and also passed to killBackgroundProcesses
            		// by name.
            		android.os.Process.killProcess(runningAppProcessInfo.pid);
            		am.killBackgroundProcesses(runningAppProcessInfo.processName);
            	}
            	
        	}
        }
    }
	/**
	 * Runs the runnable later on the handler's looper, never inline; before IniAndroidApi it is
	 * silently dropped.
	 */
	static public void runOnMainThread(Runnable r) {
		if(sMainThreadHandler != null) {
			sMainThreadHandler.post(r);
		}
	}
	/**
	 * Implemented in native code through JNI; the library must be loaded before any of these are
	 * called, or they throw UnsatisfiedLinkError.
	 */
	public static   native   void   nativeSetCommandLine(String strCommandLine); 
	public static  native   void   nativeReadcmd(String strCmd);
	public static  native   void   nativeWebViewClose(String strType);
	public static  native   void   nativeWebSendRefreshUserInfo(String strType);
	public static  native   void   startLoadWebView(String strType);
	public static  native   void   finishLoadWebView(String strType);
	public static  native   void   setWebViewTitleText(String strType,String StrTitle);
	public static  native   void   handleWebViewEventMsg(String strType,String StrWebVIewEvent);
	public static  native   void   handleWebViewWeChatShare(String strType,String StrWebVIewEvent,String strTitle,String strMessage,String imgTittle,String imgText,String Imgurl);
	public static  native   void   handleWebViewWeChatShareWeb(String strType,String StrWebVIewEvent,String strTitle,String strMessage,String imgTittle,String imgText,String Imgurl,
																String linkurl,String strNotice,String strOpenPage,String strLinkUrl,String strOpenPageUrl);
	public static  native   void   nativeDownloadGameSuccess(String strVersionCode);
	public static  native   void   nativeDownloadInstanllGameFailed(String strVersionCode);
	public static  native   void   nativeWebviewRecharge(String strParam);
	public static  native   void   nativeConfigurationChanged(String strIsLand);
    /**
     * Executes the queued requests on handlerMsg's looper. Each case casts msg.obj to the type its
     * sender stored, so a mismatched payload throws ClassCastException; codes without a case are
     * ignored.
     */
    static class DZMsgHandler extends Handler {
		WeakReference<Cocos2dxActivity> mActivity;
        
    	DZMsgHandler(Cocos2dxActivity activity){
            mActivity = new WeakReference<Cocos2dxActivity>(activity);
        }
    	
    	public void handleMessage(Message msg){
    		switch(msg.what) {
    		case SHOW_COUTION_DLG_MSG:
    			CoutionDlgMsg dlgMsg = (CoutionDlgMsg)msg.obj;
    			// Built on mainActivity with one confirm button that only dismisses the dialog.
    			AlertDialog alert = new AlertDialog.Builder(mainActivity).setTitle(dlgMsg.strTitle).setMessage(dlgMsg.strMsg).setPositiveButton(dlgMsg.strBtnConfirm, null).create();
    			alert.setCanceledOnTouchOutside(false); // 外部点击不可取消
    			alert.show();

    			break;
    		case SHOW_DOWNLOAD_DLG_MSG:
    			// arg1 carries the version code and arg2 the current-game flag parsed in
    			// downloadGame.
    			DownLoadApk.Download((String)msg.obj, msg.arg1, msg.arg2,"下载程序",mainActivity);
				break;
    		case DOWNLOAD_INSTANLL_GAME_FAILED:
				// arg1 is the numeric version code, passed back to native code as a decimal
				// string.
				nativeDownloadInstanllGameFailed(Integer.toString(msg.arg1));
			    break;
			case DOWNLOAD_GAME_SUCCESS:
				 nativeDownloadGameSuccess(Integer.toString(msg.arg1));
				 break;
    		case INSTALL_GAME_MSG:
    			DownLoadApk.InstallGame((String)msg.obj, mainActivity);
				break;
    		case DELETE_GAME_MSG:
    			DownLoadApk.DeleteGame((String)msg.obj, mainActivity);
				break;
			case GET_APP_VERSION:
	    		DownLoadApk.GetAppVersion(mainActivity,(String)msg.obj);
				break;
    		case SHOW_MY_WEB_VIEW_MSG:
    		case SHOW_WEB_VIEW_MSG:
    			WebViewDlgMsg dlgWebViewMsg = (WebViewDlgMsg)msg.obj;
    			// A rotate flag of "1" switches to portrait before showing; WEB_VIEW_QUIT_MSG
    			// switches back to landscape when the view is dismissed.
    			if (dlgWebViewMsg.strNeedRotate.equalsIgnoreCase("1"))
    				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			if (myWebView == null) {
					myWebView = new MyWebView(mainActivity);
				}
    			myWebView.show();
				myWebView.LoadURL(dlgWebViewMsg.iType,dlgWebViewMsg.strUrl, dlgWebViewMsg.strTitle, dlgWebViewMsg.strNeedRotate,dlgWebViewMsg.color);
    			// Only the positioned variant sizes the window: it is anchored top-left at (x, y),
    			// and the web area gets the height left under the title bar, for example 800 − 96
    			// = 704 pixels.
    			if (msg.what == SHOW_WEB_VIEW_MSG) {
    				// 164 带位置、大小和标题栏高度
    				WindowManager.LayoutParams attr = myWebView.getWindow().getAttributes();
    				attr.gravity = Gravity.LEFT | Gravity.TOP;
    				attr.x = dlgWebViewMsg.iPosX;
    				attr.y = dlgWebViewMsg.iPosY;
    				attr.width = dlgWebViewMsg.iWidth;
    				attr.height = dlgWebViewMsg.iHeight;
    				myWebView.getWindow().setAttributes(attr);
    				myWebView.layout_parent.getLayoutParams().height = dlgWebViewMsg.iTitleBarHeight;
    				myWebView.layout_webview.getLayoutParams().height = dlgWebViewMsg.iHeight - dlgWebViewMsg.iTitleBarHeight;
    				myWebView.layout_parent.requestLayout();
    			}
    			break;
				
			case GAME_EXIT_MSG:
				// Finishes the activity, then ends this process.
				mainActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
				
    		case WEB_VIEW_QUIT_MSG:
    			System.out.println("dismiss webView");
    			if (myWebView != null) {
    				if (myWebView.m_strNeedRotate.equalsIgnoreCase("1")) {
    					mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    				}
    				// The type is read before the view is dismissed and cleared, because native
    				// code is told which view closed after the reference is set to null.
    				int iViewType = myWebView.m_iWebViewType;
    				myWebView.dismiss();
    				myWebView = null;
    				nativeWebViewClose(Integer.toString(iViewType));
    			}
    			break;
				
    		case SHOW_TIPS_MSG:
				String strTips = (String)msg.obj;
				Toast.makeText(mainActivity, strTips, Toast.LENGTH_LONG).show();
				break;
				
			// Same download path as SHOW_DOWNLOAD_DLG_MSG with the "更新程序" label.
			case SHOW_UPDATE_DLG_MSG:
				DownLoadApk.Download((String)msg.obj, msg.arg1, msg.arg2,"更新程序",mainActivity);
				break;
			case WEB_VIEW_SEND_REFRESH_USER_INFO_MSG:
				System.out.println("send refresh user info");
				if (myWebView != null) {
					// These web view callbacks are dropped when no view is open; each reports the
					// open view's type as a string.
					nativeWebSendRefreshUserInfo(Integer.toString(myWebView.m_iWebViewType));
				}
				break;
			case WEB_VIEW_START_LOAD_PAGE_INFO_MSG:
				System.out.println("start load webview page");
				if (myWebView != null) {
					startLoadWebView(Integer.toString(myWebView.m_iWebViewType));
				}
				break;
			case WEB_VIEW_FINISH_LOAD_PAGE_INFO_MSG:
				System.out.println("finish load webview page");
				if (myWebView != null) {
					finishLoadWebView(Integer.toString(myWebView.m_iWebViewType));
				}
				break;
			case WEB_VIEW_SET_TITLE_TEXT:
				System.out.println("set webview title text");
				if (myWebView != null) {
					setWebViewTitleText(Integer.toString(myWebView.m_iWebViewType), myWebView.m_strTitle);
				}
				break;
			case WEB_VIEW_HANDLE_EVENT_MSG:
				System.out.println("handle webview event msg");
				if (myWebView != null) {
					handleWebViewEventMsg(Integer.toString(myWebView.m_iWebViewType),Integer.toString(myWebView.m_iMsgEventType));
				}
				break;
			case WEB_VIEW_HANDLE_WECHAT_SHARE:
				System.out.println("handle webview wechat share");
				if (myWebView != null) {
					// An empty link URL selects the short share call; otherwise the web variant
					// also passes link, notice and open-page fields.
					if ("".equals(myWebView.m_strWeChatlinkurl))
						handleWebViewWeChatShare(Integer.toString(myWebView.m_iWebViewType),Integer.toString(myWebView.m_iMsgEventType),myWebView.m_strMsgBoxTitle,myWebView.m_strMsgboxText,
								myWebView.m_strWeChatTitle,myWebView.m_strWeChatText,myWebView.m_strWeChatUrl);
					else
						handleWebViewWeChatShareWeb(Integer.toString(myWebView.m_iWebViewType),Integer.toString(myWebView.m_iMsgEventType),myWebView.m_strMsgBoxTitle,myWebView.m_strMsgboxText,
								myWebView.m_strWeChatTitle,myWebView.m_strWeChatText,myWebView.m_strWeChatUrl,myWebView.m_strWeChatlinkurl,myWebView.m_strWeChatNotice,
								myWebView.m_strWeChatNotiUrl,myWebView.m_strWeChatOpenPage,myWebView.m_strWeChatOpenPageUrl);
					// Cleared after each share so the next share takes the short path unless a new
					// link URL is set.
					myWebView.m_strWeChatlinkurl = "";
				}
				break;
    		}
    	}
	}
    
    /**
     * Chooses one source per call: a VIEW intent with data sends its "cmd" query parameter (null
     * when absent) to native code; otherwise the "commandLine" extra is sent; otherwise an empty
     * command line is sent.
     */
    public static void parseIntent() {
     	
    	Bundle bundle = mainActivity.getIntent().getExtras();
    	 Intent intent = mainActivity.getIntent();
     	 String action = intent.getAction();
     	 Uri uri = null;
       	  if (Intent.ACTION_VIEW.equals(action)) {
       		uri = intent.getData();
    	}
       	  if(uri!=null){
				
				String strCmd = uri.getQueryParameter("cmd");
				Log.d("cmd","cmd");
				AndroidApi.setActiveCmd(strCmd);
				
			}else if(bundle!=null){
				 String strCommandLine = bundle.getString("commandLine"); 
		 		 LogD("parseIntent:" + strCommandLine);
		 		 if (strCommandLine!=null && !strCommandLine.equals("")) {
					nativeSetCommandLine(strCommandLine);
		 		} else {
				 	nativeSetCommandLine("");
				}
		 		LogD("---------------clear cmd line---");
		 		Bundle extra = null;
		 		// The extras are removed so a later onResume with the same intent sends an empty
		 		// command line instead of repeating the command; the VIEW data is not cleared, so
		 		// its "cmd" is sent again on each resume.
		 		mainActivity.getIntent().replaceExtras(extra);
			}else{
				LogD("parseIntent is null");
				nativeSetCommandLine("");
			}
    }
    
    /**
     * Estimates the keyboard height as display height minus the bottom of the visible frame; for
     * example, 1920 − 1200 = 720 pixels, and 0 when nothing covers the bottom.
     */
    public static String  getKeyboardHeight() {
    	// app 主界面高度
    	DisplayMetrics dm = new DisplayMetrics();
   	    mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
   	    Rect frame = new Rect();
   	    mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int heightDifference = dm.heightPixels - frame.bottom ;
        String str = "getKeybordHeight=" + heightDifference + 
				      " dm.heightPixels" + dm.heightPixels  +
				      " frame.bottom" + frame.bottom  + 
				      " frame.top" + frame.top;
	    System.out.println(str);
		return  String.valueOf(heightDifference);
    }
    
    
    /**
     * Every resume re-reads the activity's current intent.
     */
    public static void  onResume() {
    	 LogD("AndroidApi onResume");
    	 parseIntent();
    }
      
    /**
     * Any configuration change, such as rotation, clears the native command line.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
    	// 横竖屏切换，清空cmd命令
    	nativeSetCommandLine("");
    }
    
    /**
     * Forwards the command to native code; Cmd may be null when the URI had no "cmd" parameter.
     */
    public static void setActiveCmd(String Cmd){
		Log.e("cmd","1212121212121212");
 			nativeReadcmd(Cmd);
			
	}
    
}
