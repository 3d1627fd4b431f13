/*
 * Runs a carrier-billed purchase in two stages. payForProduct first posts an XML order to the
 * configured order URL through HttpsUtils3.sendHttps. If the JSON reply has a "result" of "Y", it
 * stores the returned orderId and, on the main thread, passes it to
 * Utils.getInstances().payOnline. Every outcome reaches IAPWrapper.onPayResult through the static
 * payResult: directly on a network, server or parse failure, or later from PayResultListener.
 * configDeveloperInfo must run before payForProduct, because the XML and URL are built from the
 * statics it fills. All state is static, and every result names the first instance constructed.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unicom.dcLoader.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxAndroidApi;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class IAPUniPay implements InterfaceIAP {
	private static final String LOG_TAG = "IAPUniPay";
	public static String APP_ID = null;
	public static String APP_KEY = null;
	public static String DAZUI_KEY = null;
	public static String PAY_CODE = null;
	public static String PAY_CODE_CUSTOM = null;
	public static String PAY_CODE_PRICE = null;
	public static String USER_ID = null;
	public static String USER_TOKEN = null;
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static IAPUniPay s_iapUniPay = null;

	private static String cpId;
	private static String cpCode;
	private static String appId;
	private static String company;
	private static String phone;
	private static String appName;
	private static String callbackURL;
	private static String orderURL;
	private static String gameId;

	private static String userName;
	private static String outTradeNo;
	private static String productName;
	private static String orderId;

	/**
	 * Produces a 14-digit year-to-second stamp, used both as ordertime and as the prefix of the
	 * provisional orderId.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Only the first instance registers itself and its Activity; later constructions change
	 * nothing. The context must be an Activity or the cast throws.
	 */
	public IAPUniPay(Context context) {
		if (s_iapUniPay == null) {
			s_iapUniPay = this;
			mContext = (Activity) context;
			LogD("IAPCUCC  new");
		}
	}

	/**
	 * Logs whatever the value of bDebug, unlike LogD.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(IAPUniPay.LOG_TAG, msg, e);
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
		// A missing key leaves the field null, which String.format and string concatenation later
		// render as the text "null".
		cpId = cpInfo.get("CUCCCpID");
		cpCode=cpInfo.get("CUCCCpCode");
		appId = cpInfo.get("CUCCAppID");
		company = cpInfo.get("CUCCCompanyName");
		phone = cpInfo.get("CUCCC400Phone");
		appName = cpInfo.get("CUCCGameName");
		callbackURL = cpInfo.get("CUCCCallbackURL");
		orderURL = cpInfo.get("CUCCOrderURL");
		gameId = cpInfo.get("GameID");
		// The posted task only logs; all configuration is already stored before it runs.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogD("IAPCUCC  configDeveloperInfo");
			}
		});
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
		LogD("payForProduct invoked " + info.toString());
		// An unreachable network is reported at once with code 1, and no order is requested.
		if (!networkReachable()) {
			IAPUniPay.payResult(1, "网络不可用");
		}else{
			// These statics are overwritten on every call, so the main-thread task at 130 reads
			// the values of the most recent request.
			USER_ID = info.get("productUserID");
			USER_TOKEN = info.get("productUserToken");
			PAY_CODE = info.get("productPayCode");
			PAY_CODE_CUSTOM=info.get("productPayCodeCustom");
			PAY_CODE_PRICE = info.get("productPrice");
			userName = info.get("productUserName");
			outTradeNo= info.get("productOutTradeNo");
			productName =info.get("productName");
			String ip = "192168000001";
			String orderTime = dateFormat.format(new Date());
			// Provisional id sent in the XML; it is replaced at 129 by the id the server returns.
			orderId=orderTime+"2222222222";
			
			String param = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><paymessages><appid>%s</appid><appname>%s</appname>"
				      +"<appversion>%s</appversion><channelid>123456</channelid><cpid>%s</cpid>"
					  +"<gameaccount>%s</gameaccount><imei>%s</imei><ipaddress>%s</ipaddress>"
					  +"<macaddress>%s</macaddress><ordertime>%s</ordertime><payfee>%s</payfee>"
					  +"<serviceid>%s</serviceid><orderId>%s</orderId></paymessages>";
			
			// Arguments fill the placeholders in order: gameId goes into appname, PAY_CODE_PRICE
			// into payfee and PAY_CODE into serviceid.
			param = String.format(param, appId,gameId,"1.0.0",cpId,USER_ID,Cocos2dxAndroidApi.getIMEI(),ip,
					Cocos2dxAndroidApi.getMacAddress(),orderTime,PAY_CODE_PRICE,PAY_CODE,orderId);
			
			String url=orderURL+"?tokenUserName="+userName+"&token="+USER_TOKEN+"&tokenId="+USER_ID+"&gameId="+gameId+"&mobile="+Cocos2dxAndroidApi.getPhoneNum()+"&uuid="+Cocos2dxAndroidApi.getDeviceId()+"&imei="+Cocos2dxAndroidApi.getIMEI();
			String responseString=HttpsUtils3.sendHttps(param, url);
			Log.d("responseString:", responseString);
			JSONObject jsonContent;
			try {
				jsonContent = new JSONObject(responseString);
				// getString throws JSONException if "result" or "message" is absent, which ends in
				// the fixed failure report at 147.
				String orderResult = jsonContent.getString("result");
				String message = jsonContent.getString("message");
				// Any result other than "Y" reports code 1 with the server's own message.
				if (orderResult.equals("Y")) {
					orderId = jsonContent.getString("orderId");
					PluginWrapper.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Takes the last three characters as the service id, so "AB00123"
								// gives "123"; a shorter code throws, and the catch below reports
								// code 1.
								String strServiceId=PAY_CODE_CUSTOM.substring(PAY_CODE_CUSTOM.length()-3);
								Utils.getInstances().payOnline(mContext,strServiceId , "0",
								orderId, new PayResultListener());
							} catch (Exception ex) {
								LogE("UNIPAY call failed", ex);
								IAPUniPay.payResult(1, "支付出错");
							}
						}
					});
				}else{
					payResult(1, message);
				}
			} catch (JSONException e) {
				payResult(1, "生成订单失败，稍候重试");
				LogE("payForProduct: res", e);
			}
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "V1.2.0";
	}

	@Override
	public String getPluginVersion() {
		return "V1.2.0";
	}

	/**
	 * Returns false when there is no active network, when it is not available, or when the check
	 * throws.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/**
	 * Result codes used in this class are 0 for success, 1 for failure and 2 for cancel.
	 */
	public static void payResult(int ret, String msg) {
		LogD("CUCC result : " + ret + " msg : " + msg);
		IAPWrapper.onPayResult(s_iapUniPay, ret, msg);
	}

	@Override
	public boolean getIsAppInstalled() {
		return true;
	}

	@Override
	public String getAppInstallUrl() {
		return null;
	}
	
	/**
	 * Translates the SDK's flag into the plugin's result code.
	 */
	public class PayResultListener implements Utils.UnipayPayResultListener {

		@Override
		public void PayResult(String paycode, int flag, int flag2, String error) {
			// Flag 1 maps to 0, 2 to 1 and 3 to 2; any other flag reports nothing.
			switch (flag) {
			case 1:
				IAPUniPay.payResult(0, "支付成功");
				break;
			case 2:
				LogD("flag=" + flag + " flag2=" + flag2 + ";code=" + paycode
						+ ";error=" + error);
				IAPUniPay.payResult(1, "支付失败");
				break;
			case 3:
				IAPUniPay.payResult(2, "支付取消");
				break;
			}

		}

	}
}
