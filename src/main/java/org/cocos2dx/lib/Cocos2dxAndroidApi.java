/*
 * Static bridge that a game engine calls to read device, network and screen details from Android
 * and to act on its activity: orientation, full screen, opening URLs or other apps, and going to
 * the home screen. IniAndroidApi must run first, because it stores the activity that most methods
 * dereference and creates the Handler that runOnMainThread posts to. Many queries answer with
 * strings such as "true"/"false", "0"/"1"/"3", or numbers as text, and fall back to "" on failure.
 * Further helpers read APK files, either from a META-INF entry name or by reflection on the
 * platform's package parser, and list files whose names contain a keyword.
 */
package org.cocos2dx.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Cocos2dxAndroidApi {

    private static final String LOG_TAG = Cocos2dxAndroidApi.class.getSimpleName();

    /**
     * Set by IniAndroidApi; the methods that use it do not check it for null, so only
     * getMacAddress, which catches every exception, survives a call made before initialisation.
     */
    public static Cocos2dxActivity mainActivity = null;

    /**
     * Created once by IniAndroidApi; new Handler() binds to the looper of the thread that makes
     * that call, so posted work runs on that thread. Until it exists, runOnMainThread drops its
     * work.
     */
    private static Handler sMainThreadHandler = null;

    /**
     * Cached MAC address: null means it has not been looked up yet, and "" means the lookup found
     * nothing usable. A background thread in getMacAddress may overwrite it later under the class
     * lock.
     */
    public static String strWifiMac = null;

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }

    /**
     * Get ip info
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback address in enumeration order, which can be an IPv6
        // address. It returns "" when no such address exists or when listing the interfaces throws
        // SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String strIp = inetAddress.getHostAddress();
                        LogD("getLocalIpAddress:" + strIp);
                        return strIp;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    /**
     * @return Get mac info
     */
    public static synchronized String getMacAddress() {
        // Synchronized on the class, so concurrent callers share one lookup, and once the cache is
        // non-null it is returned without touching the Wi-Fi service.
        try {
            if (strWifiMac != null) {
                return strWifiMac;
            } else {
                final WifiManager wifi = (WifiManager) mainActivity.getSystemService(Context.WIFI_SERVICE);
                if (wifi == null) {
                    strWifiMac = "";
                } else {
                    WifiInfo info = wifi.getConnectionInfo();
                    strWifiMac = info.getMacAddress();
                    // With no MAC and Wi-Fi off, a thread turns Wi-Fi on and polls up to 10 times,
                    // 500 ms apart (about 5 s), keeps the first non-null MAC, and then turns Wi-Fi
                    // off again. This call does not wait for that thread and returns "", and later
                    // calls return "" from the cache until the thread has stored its result.
                    if (strWifiMac == null && !wifi.isWifiEnabled()) {
                        new Thread() {
                            public void run() {
                                wifi.setWifiEnabled(true);
                                for (int i = 0; i < 10; i++) {
                                    WifiInfo info = wifi.getConnectionInfo();
                                    String foundMac = info.getMacAddress();
                                    if (foundMac != null) {
                                        // Uses the same lock as the static synchronized method, so
                                        // this write cannot interleave with a lookup that is in
                                        // progress.
                                        synchronized (Cocos2dxAndroidApi.class) {
                                            strWifiMac = foundMac;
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
                    // Turning null or the all-zero value into "" makes the cache non-null, so
                    // later calls skip the lookup.
                    if (strWifiMac == null || "00:00:00:00:00:00".equals(strWifiMac)) {
                        strWifiMac = "";
                    }
                }
                return strWifiMac;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A few listed SIM operator codes map to short labels; any other code is returned as it is.
     * For example "46001" gives "CUCC", while an unlisted code such as "12345" comes back
     * unchanged, and a null operator returns null.
     */
    public static String getNetWorkOperator() {
        String sim = "";
        TelephonyManager telManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                sim = "CMCC";
            } else if (operator.equals("46001")) {
                sim = "CUCC";
            } else if (operator.equals("46003")) {
                sim = "CT";
            }
        }

        return sim.equals("") ? operator : sim;
    }


    /**
     * Get network type
     *
     * @return
     */
    public static String getNetStatusName() {
        // Any active network that is available and connected but not Wi-Fi is reported as
        // "3G/GPRS", whatever its actual type. getNetStatusNameNum uses the same branches and must
        // stay in step with this method.
        ConnectivityManager conMan = (ConnectivityManager) mainActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        if (networkInfo == null ||
                !networkInfo.isAvailable() ||
                !networkInfo.isConnected()) {
            return "NO NETWORK";
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else {
                return "3G/GPRS";
            }
        }
    }

    /**
     * get network type
     *
     * @return
     */
    public static String getNetStatusNameNum() {
        // Numeric codes for the same three cases: "0" for no network, "1" for Wi-Fi, and "3" for
        // any other connected type.
        ConnectivityManager conMan = (ConnectivityManager) mainActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        if (networkInfo == null ||
                !networkInfo.isAvailable() ||
                !networkInfo.isConnected()) {
            return "0";
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "1";
            } else {
                return "3";
            }
        }
    }

    /**
     * Get OS info
     *
     * @return
     */
    public static String getOsVersion() {
        // The release string is cut to 31 characters before "Android" is prefixed with no space,
        // so a release of "9" gives "Android9".
        String str = Build.VERSION.RELEASE;
        if (str.length() > 31) {
            str = str.substring(0, 31);
        }

        return "Android" + str;
    }

    /**
     * Get device type
     *
     * @return
     */
    public static String getDeviceType() {
        // The model name is cut to its first 31 characters, and shorter names are returned
        // unchanged.
        String str = Build.MODEL;

        if (str.length() > 31) {
            str = str.substring(0, 31);
        }

        return str;
    }

    /**
     * @return Get phone number
     */
    public static String getPhoneNum() {
        // Only 11-character results are kept. A 14-character value that starts with "+86" loses
        // that prefix and keeps its last 11 characters, while null or any other length gives "".
        TelephonyManager teleManage = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);

        String strPhoneNum = teleManage.getLine1Number();

        if (strPhoneNum == null) {
            strPhoneNum = "";
        } else if (strPhoneNum.length() == 14 && strPhoneNum.startsWith("+86")) {
            strPhoneNum = strPhoneNum.substring(3);
        } else if (strPhoneNum.length() != 11) {
            strPhoneNum = "";
        }
        System.out.println("GetPhoneNum:  " + strPhoneNum);

        return strPhoneNum;
    }

    /**
     * android.permission.READ_PHONE_STATE RES
     * Get IMEI
     *
     * @return
     */
    public static String getIMEI() {
        String strDeviceID = "";

        TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            strDeviceID = "";
        } else {
            // null, or a refusal by the platform, becomes "". Longer IDs are cut to 30 characters.
            try {
                strDeviceID = tm.getDeviceId();
            } catch (SecurityException e) {
                strDeviceID = null;
            }
            if (strDeviceID == null) {
                strDeviceID = "";
            } else if (strDeviceID.length() > 30) {
                strDeviceID = strDeviceID.substring(0, 30);
            }
        }

        return strDeviceID;
    }

    /**
     * Get device id: the IMEI, or the MAC address if no IMEI is available
     *
     * @return
     */
    public static String getDeviceId() {
        // The IMEI is preferred and the MAC is used only when the IMEI is empty. Both can be
        // empty, and on a first call with Wi-Fi off the MAC fallback is "" because getMacAddress
        // does not wait for its background lookup.
        String strDeviceID = "";
        System.out.println("null length: " + (strDeviceID == null ? 0 : strDeviceID.length()));
        strDeviceID = getIMEI();
        if (strDeviceID.length() < 1) {
            LogD("getDeviceId getIMEI fail:" + strDeviceID);
            strDeviceID = getMacAddress();
        }
        LogD("getDeviceId:" + strDeviceID);
        return strDeviceID;
    }

    /**
     * @param strName
     * @return String
     */
    public static String CheckNickNameCorrect(String strName) {
        // The first two characters must both lie in the range U+4E00 to U+9FA5. They can be
        // followed by 0 to 8 more characters from that range or from ASCII letters, digits and
        // underscore, for a total of 2 to 10 characters. The result is "1" or "0" as a string, so
        // "ab12" gives "0".
        Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$"); //非法字符[空格]
        Matcher mc = pattern.matcher(strName);
        if (mc.matches()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Any value other than "true" (in any letter case) requests landscape. The orientation is set
     * only when the requested value differs, and it is set directly on the calling thread.
     */
    public static void setScreenPortrait(final String strPortrait) {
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
     * Reads the requested orientation, not the current one, so a request for sensor or unspecified
     * orientation gives "false" even when the screen is held upright.
     */
    public static String getIsScreenPortrait() {

        if (mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            return "true";
        } else {

            return "false";
        }
    }

    /**
     * Get screen height
     *
     * @return
     */
    public static String getScreenHeight() {
        // Metrics of the default display in pixels, returned as decimal text.
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    /**
     * @return screen width
     */
    public static String getScreenWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return String.valueOf(dm.widthPixels);
    }

    /**
     * First targets an explicit browser component. If starting it throws, for instance because
     * that component is not installed, a plain ACTION_VIEW intent lets the system choose a
     * handler. That fallback is outside any try, so its own failure reaches the caller.
     */
    public static void openURL(String strUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(strUrl);
            intent.setData(content_url);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);

        } catch (Exception e) {
            Uri uri = Uri.parse(strUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mainActivity.startActivity(it);
        }
    }

    /**
     * strUrl is used as a package name, and the result is true only when the package manager knows
     * that package.
     */
    public static boolean canOpenApp(String strUrl) {
        System.out.println("canOpenApp strUrl=" + strUrl);
        PackageInfo packageInfo = null;
        try {
            packageInfo = mainActivity.getPackageManager().getPackageInfo(strUrl, 0);
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Builds an explicit ACTION_SEND intent for the component formed by strUrl and
     * strActivityName, marked to start in a new task. Before starting it, the method asks the
     * package manager whether anything resolves the intent. When nothing does, the call only logs,
     * so a missing app or activity is not an error.
     */
    public static void openApp(String strUrl, String strCommandLine, String strActivityName) {
        System.out.println("strUrl:" + strUrl);
        System.out.println("strActivityName:" + strActivityName);
        System.out.println("strCommandLine:" + strCommandLine);
        boolean isIntentSafe = false;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(strUrl, strActivityName));
        intent.setAction(Intent.ACTION_SEND);

        // The commandLine extra and the text/plain type are added only for a non-empty command
        // line, so an empty string sends a bare intent.
        if (!strCommandLine.equals("")) {
            intent.putExtra("commandLine", strCommandLine);
            intent.setType("text/plain");
        }
        PackageManager packageManager = mainActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            System.out.println("isIntentSafe:" + isIntentSafe + " startActivity");
            mainActivity.startActivity(intent);
        } else {
            System.out.println("isIntentSafe:" + isIntentSafe + " notStartActivity !");
        }
    }

    /**
     * Starting the home intent only moves the user to the launcher; this method finishes no
     * activity and leaves the process running.
     */
    public static void closeAllApp() {
        LogD("--------------closeAllApp-----------");
        Intent intentHome = new Intent(Intent.ACTION_MAIN);
        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentHome.addCategory(Intent.CATEGORY_HOME);
        mainActivity.startActivity(intentHome);
    }

    /**
     * May be called again to point at a new activity, but the Handler is created only on the first
     * call and stays bound to that first thread's looper.
     */
    public static void IniAndroidApi(Cocos2dxActivity mainAct) {
        mainActivity = mainAct;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
    }

    /**
     * Does nothing, and gives no error, when IniAndroidApi has not yet created the Handler.
     */
    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(r);
        }
    }

    /**
     * True when FLAG_FULLSCREEN is set in the window's current layout attributes.
     */
    public static boolean getIsFullScreen() {
        LayoutParams attr = mainActivity.getWindow().getAttributes();
        return (attr.flags & LayoutParams.FLAG_FULLSCREEN) > 0;
    }

    /**
     * Reads the flags on the calling thread to decide whether a change is needed, then posts the
     * change through runOnMainThread, which reads the attributes again before setting or clearing
     * the bit. If full screen is already on, a "true" request posts nothing; any value other than
     * "true" (in any letter case) clears the flag when it is set.
     */
    public static void setFullScreen1(final String strScreen) {
        LogD("setFullScreen:" + strScreen);
        LayoutParams attr = mainActivity.getWindow().getAttributes();
        if (strScreen.equalsIgnoreCase("true")) {
            if ((attr.flags & LayoutParams.FLAG_FULLSCREEN) <= 0) {
                Cocos2dxAndroidApi.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LayoutParams attr = mainActivity.getWindow().getAttributes();
                            attr.flags |= LayoutParams.FLAG_FULLSCREEN;
                            mainActivity.getWindow().setAttributes(attr);
                            Log.d("setAttributes", "设置全屏");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else {
            if ((attr.flags & LayoutParams.FLAG_FULLSCREEN) != 0) {
                Cocos2dxAndroidApi.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LayoutParams attr = mainActivity.getWindow().getAttributes();
                            attr.flags &= (~LayoutParams.FLAG_FULLSCREEN);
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
     * Only logs the requested value; the window is left unchanged, and the change itself is made
     * by setFullScreen1.
     */
    public static void setFullScreen(String strScreen) {
        LogD("setFullScreen:" + strScreen);
    }

    /**
     * Returns the top edge of the decor view's visible frame, so the value follows the visible
     * window area rather than a fixed status bar size.
     */
    public static String getStatusBarHeight() {
        Rect frame = new Rect();
        mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        return String.valueOf(statusBarHeight);
    }

    /**
     * Opens the installed APK as a zip and returns the rest of the name of the first entry, in
     * archive order, that starts with "META-INF/" plus the key. For example, key "channel_" and
     * entry "META-INF/channel_abc" give "abc". It returns "" when no entry matches or when reading
     * fails, and the finally block closes the zip even after the early return.
     */
    public static String getMetaInfo(String strKey) {
        String result = "";
        ApplicationInfo appinfo = mainActivity.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String strFullKey = "META-INF/" + strKey;
                if (entry.getName().startsWith(strFullKey)) {
                    result = entry.getName().substring(strFullKey.length());
                    System.out.println("getMetaInfo:result=" + result + ",strKey=" + strKey);
                    return result;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Reflects on the platform's PackageParser: it builds the parser from the path, then calls
     * parsePackage(File, String, DisplayMetrics, int) with default metrics and flags 0. It returns
     * the parsed package object, or null if any step throws, such as a missing class, constructor
     * or method on the running platform.
     */
    public static Object getApkInfo(String apkPath) {
        Object pkgParserPkg = null;
        String PATH_PackageParser = "android.content.pm.PackageParser";
        try {
            // 反射得到pkgParserCls对象并实例化,有参数
            Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
            Class<?>[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = apkPath;
            Object pkgParser = pkgParserCt.newInstance(valueArgs);

            //这个是与显示有关的, 里面涉及一些像素显示等等, 我们使用默认的情况
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            typeArgs = new Class<?>[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;

            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
            valueArgs = new Object[4];
            valueArgs[0] = new File(apkPath);
            valueArgs[1] = apkPath;
            valueArgs[2] = metrics;
            valueArgs[3] = 0;
            pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkgParserPkg;
    }

    /**
     * Reads the applicationInfo field of the parsed package. It returns null when parsing failed,
     * because the resulting NullPointerException is caught, or when the field is absent.
     */
    public static ApplicationInfo getApkApplicationInfo(String apkPath) {
        ApplicationInfo applicationInfo = null;
        try {
            Object pkgParserPkg = getApkInfo(apkPath);
            // 应用程序信息包, 这个公开的, 不过有些函数, 变量没公开
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
            applicationInfo = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * Reads the mVersionCode field as an Integer; any failure leaves the value at 0, which callers
     * cannot tell apart from a real code of 0.
     */
    public static Integer getApkVersionCode(String apkPath) {

        Integer iVersionCode = 0;
        try {
            Object pkgParserPkg = getApkInfo(apkPath);
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("mVersionCode");
            iVersionCode = (Integer) appInfoFld.get(pkgParserPkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iVersionCode;
    }

    //关键字 文件路径
    public static List<File> searchFile(String keyword, String filePath) {

        // Scans only the direct children of filePath, with no recursion, and only while external
        // storage is mounted. It keeps files whose names contain keyword with exact case, so "log"
        // matches "app.log" but not "LOG.txt". The list is empty when storage is unmounted or when
        // listFiles returns null for a path that is missing, unreadable or not a directory.
        List<File> listFiles = new ArrayList<File>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filepath = new File(filePath);
            File[] files = filepath.listFiles();// 先得到文件的上下路径名的目录
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Directories are skipped even when their names contain the keyword.
                    if (!file.isDirectory()) {
                        try {
                            //第一个参数是需要检索的字段  第二个参数文件名
                            //到这里呢咱就判断文件名是否包含keyword（用户输入字段）这个字符串
                            if (file.getName().indexOf(keyword) > -1) {

                                listFiles.add(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        return listFiles;

    }
}
