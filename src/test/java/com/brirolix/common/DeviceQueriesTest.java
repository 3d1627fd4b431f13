/*
 * Sets device state through Robolectric shadows: SIM operator, active network, line number, device
 * id, Wi-Fi MAC, model, screen qualifiers, package contents and manifest meta-data. It then checks
 * that AndroidApi and Cocos2dxAndroidApi give the same answer to each query, mostly by pairing
 * their results through both. The screen test sets its qualifiers before launch so the activity
 * starts with that screen, and the channel test moves a packaged resource aside and restores it in
 * finally.
 */
package com.brirolix.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxAndroidApi;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device, network and screen queries, in AndroidApi and in Cocos2dxAndroidApi alike. */
public class DeviceQueriesTest extends AppTestBase {

    /** What AndroidApi and Cocos2dxAndroidApi answer to the same query. */
    private static List<String> both(Callable<Object> common, Callable<Object> engine) throws Exception {
        // Each answer passes through String.valueOf, so a null becomes "null" and non-string
        // answers compare as text; common is called before engine.
        return asList(String.valueOf(common.call()), String.valueOf(engine.call()));
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** getNetStatusName then getNetStatusNameNum, each from both APIs. */
    private static List<String> netStatus() throws Exception {
        List<String> answers = new ArrayList<>(both(AndroidApi::getNetStatusName, Cocos2dxAndroidApi::getNetStatusName));
        answers.addAll(both(AndroidApi::getNetStatusNameNum, Cocos2dxAndroidApi::getNetStatusNameNum));
        return answers;
    }

    @Test
    public void operatorNetworkAndDeviceIdentity() throws Exception {
        launch();
        List<String> operators = new ArrayList<>();
        for (String code : new String[] {"46000", "46002", "46007", "46001", "46003", "310260"}) {
            shadowOf(telephony()).setSimOperator(code);
            operators.addAll(both(AndroidApi::getNetWorkOperator, Cocos2dxAndroidApi::getNetWorkOperator));
        }
        // Three of the codes give CMCC, one gives CUCC and one gives CT, and the unlisted code
        // comes back unchanged; each pair is the two APIs on one code.
        assertEquals(asList("CMCC", "CMCC", "CMCC", "CMCC", "CMCC", "CMCC", "CUCC", "CUCC", "CT", "CT", "310260", "310260"),
                operators);

        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(asList("WIFI", "WIFI", "1", "1"), netStatus());
        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network both APIs give the same name but differ in the number, 2 from
        // AndroidApi and 3 from Cocos2dxAndroidApi, while Wi-Fi gives 1 and no network gives 0.
        assertEquals(asList("3G/GPRS", "3G/GPRS", "2", "3"), netStatus());
        network(null);
        assertEquals(asList("NO NETWORK", "NO NETWORK", "0", "0"), netStatus());

        List<String> phones = new ArrayList<>();
        for (String number : new String[] {"+8613800138000", "13800138000", "+14155552671", null}) {
            shadowOf(telephony()).setLine1Number(number);
            phones.addAll(both(AndroidApi::getPhoneNum, Cocos2dxAndroidApi::getPhoneNum));
        }
        // The +86 form and the bare form give the same digits, and the +1 number and a null line
        // number each give an empty string.
        assertEquals(asList("13800138000", "13800138000", "13800138000", "13800138000", "", "", "", ""), phones);

        shadowOf(telephony()).setDeviceId("123456789012345678901234567890ABCDE");
        // A 35-character device id comes back cut to its first 30 characters.
        assertEquals(asList("123456789012345678901234567890", "123456789012345678901234567890"),
                both(AndroidApi::getDeviceId, Cocos2dxAndroidApi::getDeviceId));
        shadowOf(telephony()).setDeviceId(null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:01");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        AndroidApi.strWifiMac = null;
        Cocos2dxAndroidApi.strWifiMac = null;
        assertEquals(asList("", ""), both(AndroidApi::getIMEI, Cocos2dxAndroidApi::getIMEI));
        // With no device id the IMEI is empty and the device id falls back to the Wi-Fi MAC set
        // above. The static strWifiMac fields of both APIs are nulled just before these queries.
        assertEquals(asList("aa:bb:cc:dd:ee:01", "aa:bb:cc:dd:ee:01"), both(AndroidApi::getDeviceId, Cocos2dxAndroidApi::getDeviceId));
        // where the platform refuses the IMEI, the device id falls back to the MAC all the same
        shadowOf(telephony()).setDeviceId("864209030000001");
        shadowOf(telephony()).setReadPhoneStatePermission(false);
        assertEquals(asList("aa:bb:cc:dd:ee:01", "aa:bb:cc:dd:ee:01"), both(AndroidApi::getDeviceId, Cocos2dxAndroidApi::getDeviceId));

        // The 41-character model name comes back as its first 31 characters.
        ShadowBuild.setModel("M1234567890123456789012345678901234567890");
        assertEquals(asList("M123456789012345678901234567890", "M123456789012345678901234567890"),
                both(AndroidApi::getDeviceType, Cocos2dxAndroidApi::getDeviceType));
        assertTrue(AndroidApi.getOsVersion().startsWith("Android"));
        // Only the Android prefix is checked, and the two APIs must return the same whole string.
        assertEquals(AndroidApi.getOsVersion(), Cocos2dxAndroidApi.getOsVersion());
    }

    @Test
    public void screenSizeBarsOrientationAndFullScreen() throws Exception {
        // At mdpi one dp is one pixel, so this screen measures 480 by 800 pixels in both APIs; the
        // status bar and keyboard heights are 0 here.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        launch();
        assertEquals(asList("480", "480"), both(AndroidApi::getScreenWidth, Cocos2dxAndroidApi::getScreenWidth));
        assertEquals(asList("800", "800"), both(AndroidApi::getScreenHeight, Cocos2dxAndroidApi::getScreenHeight));
        assertEquals(asList("0", "0"), both(AndroidApi::getStatusBarHeight, Cocos2dxAndroidApi::getStatusBarHeight));
        assertEquals("0", AndroidApi.getKeyboardHeight());

        AndroidApi.setScreenPortrait("true");
        assertEquals(asList("true", "true"), both(AndroidApi::getIsScreenPortrait, Cocos2dxAndroidApi::getIsScreenPortrait));
        Cocos2dxAndroidApi.setScreenPortrait("false");
        // Portrait set through either API is read back the same by both, so the two share this
        // setting.
        assertEquals(asList("false", "false"), both(AndroidApi::getIsScreenPortrait, Cocos2dxAndroidApi::getIsScreenPortrait));

        assertEquals(asList("true", "true"), both(AndroidApi::getIsFullScreen, Cocos2dxAndroidApi::getIsFullScreen));
        AndroidApi.setFullScreen1("false");
        // setFullScreen1 takes effect through the main looper, so idle runs before each read; the
        // app starts in full screen.
        idle();
        assertEquals(asList("false", "false"), both(AndroidApi::getIsFullScreen, Cocos2dxAndroidApi::getIsFullScreen));
        Cocos2dxAndroidApi.setFullScreen1("true");
        idle();
        assertEquals(asList("true", "true"), both(AndroidApi::getIsFullScreen, Cocos2dxAndroidApi::getIsFullScreen));
    }

    @Test
    public void channelMetaInfoAndManifestValue() throws Exception {
        launch();
        assertEquals("android_mm", AndroidApi.getChannelInfo());
        // without the channel file in the package the default channel is used
        File channelFile = new File(AndroidApi.class.getClassLoader().getResource("mmiap.xml").toURI());
        File aside = new File(channelFile.getPath() + ".aside");
        // The static CHANNEL_ID is nulled by reflection and mmiap.xml is renamed aside, so
        // getChannelInfo must answer without the file; finally renames it back for the other
        // tests.
        Field cachedChannel = AndroidApi.class.getDeclaredField("CHANNEL_ID");
        cachedChannel.setAccessible(true);
        cachedChannel.set(null, null);
        assertTrue(channelFile.renameTo(aside));
        try {
            assertEquals("android_mm", AndroidApi.getChannelInfo());
        } finally {
            assertTrue(aside.renameTo(channelFile));
        }

        File apk = new File(app.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/dzchannel_tencent"));
        }
        // Pointing sourceDir at a zip holding the entry META-INF/dzchannel_tencent makes
        // getMetaInfo("dzchannel_") return the part after the prefix, tencent. A prefix that no
        // entry starts with gives "".
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals(asList("tencent", "tencent"), both(() -> AndroidApi.getMetaInfo("dzchannel_"),
                () -> Cocos2dxAndroidApi.getMetaInfo("dzchannel_")));
        assertEquals(asList("", ""), both(() -> AndroidApi.getMetaInfo("other_"), () -> Cocos2dxAndroidApi.getMetaInfo("other_")));

        Bundle metaData = new Bundle();
        metaData.putString("TD_CHANNEL_ID", "brirolix");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("brirolix", AndroidApi.getAndroidManifestValue(activity, "TD_CHANNEL_ID"));
        assertNull(AndroidApi.getAndroidManifestValue(activity, "MISSING"));
        // A missing key and a null context both give null rather than throwing.
        assertNull(AndroidApi.getAndroidManifestValue(null, "TD_CHANNEL_ID"));
    }

    @Test
    public void nickNameRule() throws Exception {
        launch();
        List<String> answers = new ArrayList<>();
        for (String name : new String[] {"张三", "张三abc_12", "张三丰张三丰张三丰张", "张", "a张三", "张三!", "张三abcdefghi"}) {
            answers.addAll(both(() -> AndroidApi.CheckNickNameCorrect(name), () -> Cocos2dxAndroidApi.CheckNickNameCorrect(name)));
        }
        // "张三", "张三abc_12" and the ten-character "张三丰张三丰张三丰张" give 1. A single character, a
        // leading Latin letter, a "!" and the eleven-character "张三abcdefghi" all give 0.
        assertEquals(asList("1", "1", "1", "1", "1", "1", "0", "0", "0", "0", "0", "0", "0", "0"), answers);
    }
}
