/*
 * Checks AndroidApi calls that act on the device through the launched activity: the caution
 * dialog, ad-tracking logs, opening links, checking and opening other installed apps, going home
 * and placing a call. Where Cocos2dxAndroidApi has the same call, both are driven and must start
 * the same intent. Started intents are taken from the application's queue one at a time, so each
 * check reads exactly what the call before it started.
 */
package com.brirolix.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxAndroidApi;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AndroidApiCallsTest extends AppTestBase {

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showOSMsgShowsTheCautionDialog() {
        launch();
        AndroidApi.ShowOSMsg("提示", "网络连接失败", "确定", "取消");
        // The dialog is built from a message posted to the main looper, so it exists only after
        // idling.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("网络连接失败", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void adTrackingReachesTalkingData() {
        launch();
        AndroidApi.onTDADTracking("0", "u1");
        AndroidApi.onTDADTracking("1", "u2");
        AndroidApi.onTDADTracking("2", "u3");
        // Codes 0, 1 and 2 log register, login and create-role for the given user, while code 9
        // logs nothing, so only three entries come before the pay entry.
        AndroidApi.onTDADTracking("9", "u4");
        idle();
        AndroidApi.onTDADTrackingPay("u1", "o9", "600", "alipay");
        // The pay entry puts CNY between the amount and the payment method.
        assertEquals(asList("onRegister u1", "onLogin u2", "onCreateRole u3", "onPay u1 o9 600 CNY alipay"),
                logs("TalkingDataAppCpa"));
    }

    @Test
    public void urlsAppsHomeAndPhoneIntents() throws Exception {
        launch();
        // Both openURL versions must start a view intent for the link that names the stock browser
        // activity explicitly.
        for (Runnable openURL : new Runnable[] {() -> AndroidApi.openURL("http://127.0.0.1/news"),
                () -> Cocos2dxAndroidApi.openURL("http://127.0.0.1/news")}) {
            openURL.run();
            Intent browser = started();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Uri.parse("http://127.0.0.1/news"), browser.getData());
            assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
        }

        PackageInfo ddz = new PackageInfo();
        ddz.packageName = "com.brirolix.ddz";
        shadowOf(app.getPackageManager()).installPackage(ddz);
        assertEquals(asList(true, true, false, false), asList(AndroidApi.canOpenApp("com.brirolix.ddz"),
                Cocos2dxAndroidApi.canOpenApp("com.brirolix.ddz"), AndroidApi.canOpenApp("com.brirolix.nn"),
                Cocos2dxAndroidApi.canOpenApp("com.brirolix.nn")));

        ComponentName client = new ComponentName("com.brirolix.ddz", "com.brirolix.ddz.DDZClient");
        AndroidApi.openApp("com.brirolix.nn", "room=3", "com.brirolix.nn.NNClient");
        Cocos2dxAndroidApi.openApp("com.brirolix.nn", "room=3", "com.brirolix.nn.NNClient");
        // Neither openApp version starts anything for a package that is not installed.
        assertNull(started());
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(client);
        // Only after the client activity is registered with a text/plain SEND filter does each
        // openApp start it, passing the command line in the commandLine extra.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(client, send);
        for (Runnable openApp : new Runnable[] {() -> AndroidApi.openApp("com.brirolix.ddz", "room=3", client.getClassName()),
                () -> Cocos2dxAndroidApi.openApp("com.brirolix.ddz", "room=3", client.getClassName())}) {
            openApp.run();
            Intent sibling = started();
            assertEquals(client, sibling.getComponent());
            assertEquals("room=3", sibling.getStringExtra("commandLine"));
        }

        AndroidApi.closeAllApp();
        Cocos2dxAndroidApi.closeAllApp();
        // Each closeAllApp starts one home intent, so two are read here.
        for (int i = 0; i < 2; i++) {
            Intent home = started();
            assertEquals(Intent.ACTION_MAIN, home.getAction());
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        }

        AndroidApi.callPhone("10086");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }
}
