/*
 * Drives game-package downloads against a LoopbackServer and reads the outcome from logged native
 * calls, the caution dialog and the activities started. It covers saving and opening the
 * installer, download failures, the browser fallback when storage is removed, uninstalling,
 * reading an app's version, and the install result after a package-added broadcast. Downloads end
 * off the main thread, so awaitDownloadEnd idles the main looper while it polls.
 */
package com.brirolix.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GamePackagesTest extends AppTestBase {
    private static final String APK = "application/vnd.android.package-archive";

    /** Runs the main looper until the download thread has told the game how it ended. */
    private static List<String> awaitDownloadEnd() throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, and stops at the first
        // native call; if none arrives it returns the empty list and the assertion fails.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            idle();
            if (!nativeCalls().isEmpty()) {
                break;
            }
        }
        return nativeCalls();
    }

    private static String cautionMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void downloadSavesThePackageTellsTheGameAndOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        try (LoopbackServer server = new LoopbackServer()) {
            server.reply = new byte[3000];
            // The request goes to the URL with _v, the version and .apk appended, and the file is
            // saved under the last path part with the same suffix, here ddz_v2.apk. The third
            // argument comes back as the argument of the native success call.
            AndroidApi.downloadGame(server.url("/games/ddz"), "2", "0");
            assertEquals(asList("nativeDownloadGameSuccess(0)"), awaitDownloadEnd());
            File saved = new File(Environment.getExternalStorageDirectory(), "ddz_v2.apk");
            assertEquals(3000, saved.length());
            assertTrue(server.next().startsWith("GET /games/ddz_v2.apk"));
            Intent installer = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals(Uri.fromFile(saved), installer.getData());
            assertEquals(APK, installer.getType());

            // InstallGame finds the saved package by the game's name; with none saved it opens nothing
            AndroidApi.InstallGame(server.url("/games/ddz"));
            idle();
            assertEquals(Uri.fromFile(saved), shadowOf(app).getNextStartedActivity().getData());
            AndroidApi.InstallGame(server.url("/games/nn"));
            idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }

        // the silent install reads all that its command prints, however much comes before the error stream closes
        FutureTask<String> install = new FutureTask<>(() -> DownLoadApk.exec(new String[] {"sh", "-c", "head -c 100000 /dev/zero; echo Success"}));
        Thread installing = new Thread(install);
        installing.setDaemon(true);
        installing.start();
        assertTrue(install.get(10, TimeUnit.SECONDS).endsWith("Success\n"));
    }

    @Test
    public void downloadFailuresShowTheCautionAndTellTheGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        try (LoopbackServer server = new LoopbackServer()) {
            AndroidApi.downloadGame(server.url("/games/ddz"), "2", "0");
            // Before any reply body is set on this server, the download ends in the failed call
            // with 0 and the caution dialog about the package size.
            assertEquals(asList("nativeDownloadInstanllGameFailed(0)"), awaitDownloadEnd());
            assertEquals("更新失败，无法获取安装包大小 ，请检查您的网络稍候再试", cautionMessage());

            // the current game is not downloaded again at a version that is not newer than its own
            ShadowLog.clear();
            server.reply = new byte[100];
            AndroidApi.downloadGame(server.url("/games/py"), "1", "1");
            assertEquals(asList("nativeDownloadInstanllGameFailed(1)"), awaitDownloadEnd());
            assertEquals("当前已经是最新版本！", cautionMessage());
        }

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AndroidApi.downloadGame("http://127.0.0.1/games/ddz", "3", "0");
        idle();
        // With external storage removed, the versioned link opens in a browsable view intent
        // instead of being downloaded.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/games/ddz_v3.apk"), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void deleteVersionAndInstallResult() {
        launch();
        AndroidApi.DeleteGame("com.brirolix.ddz");
        idle();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // After idling, DeleteGame has started the system uninstall intent for a package: URI.
        assertEquals(Uri.parse("package:com.brirolix.ddz"), uninstall.getData());

        PackageInfo nn = new PackageInfo();
        nn.packageName = "com.brirolix.nn";
        nn.versionName = "2.3";
        shadowOf(app.getPackageManager()).installPackage(nn);
        AndroidApi.GetAppVersion("com.brirolix.nn");
        idle();
        assertEquals("2.3", AndroidApi.GetAppVersionRt());
        AndroidApi.GetAppVersion("com.brirolix.missing");
        idle();
        // GetAppVersion leaves its answer for GetAppVersionRt once the looper runs: the
        // versionName when the package is installed, "" when it is not.
        assertEquals("", AndroidApi.GetAppVersionRt());

        // Before the package-added broadcast reaches DownLoadApk the result is -4, and after it
        // the result is 0.
        assertEquals("-4", AndroidApi.GetInstallRt("com.brirolix.nn"));
        // Robolectric gives manifest receivers no data schemes, so the system's delivery is played here
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof DownLoadApk && registered.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                registered.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.brirolix.nn")));
            }
        }
        assertEquals("0", AndroidApi.GetInstallRt("com.brirolix.nn"));
    }
}
