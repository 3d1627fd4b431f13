/*
 * Checks what launching PYClient leaves behind: the activity held by both API classes, the
 * keep-screen-on flag, the copied icon id, and a single shortcut broadcast across two launches. It
 * then checks what resume and a turn to landscape pass to the native side, read from the logged
 * native calls.
 */
package com.brirolix.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.WindowManager;

import com.brirolix.py.PYClient;
import com.brirolix.py.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxAndroidApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchInitialisesTheApisKeepsTheScreenOnAndAddsTheShortcutOnce() {
        PYClient first = launch();
        assertSame(first, AndroidApi.mainActivity);
        assertSame(first, Cocos2dxAndroidApi.mainActivity);
        assertTrue((first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The drawable id that PYClient supplies is the one AndroidApi holds after onCreate.
        assertEquals(R.drawable.icon_wx_dongbei_title, AndroidApi.iconWxDongBeiTitle);

        launch();
        List<Intent> shortcuts = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                shortcuts.add(broadcast);
            }
        }
        // Two launches yield one INSTALL_SHORTCUT broadcast, named PY and aimed at PYClient,
        // because the first launch sets the stored flag.
        assertEquals(1, shortcuts.size());
        assertEquals("PY", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PYClient.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void resumeHandsTheCommandLineOrTheLinksCommandToTheGame() {
        Robolectric.buildActivity(PYClient.class, new Intent().putExtra("commandLine", "room=12")).setup();
        assertEquals(asList("nativeSetCommandLine(room=12)"), nativeCalls());

        ShadowLog.clear();
        Robolectric.buildActivity(PYClient.class, new Intent(Intent.ACTION_VIEW, Uri.parse("brirolix://open?cmd=join7"))).setup();
        // A commandLine extra reaches the game through nativeSetCommandLine, while a view link
        // passes its cmd query value to nativeReadcmd instead.
        assertEquals(asList("nativeReadcmd(join7)"), nativeCalls());
    }

    @Test
    public void turningTheScreenClearsTheCommandLineAndTellsTheOrientation() {
        ActivityController<PYClient> controller = Robolectric.buildActivity(PYClient.class).setup();
        ShadowLog.clear();
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // A turn to landscape first clears the command line with an empty argument, then reports
        // orientation 1.
        assertEquals(asList("nativeSetCommandLine()", "nativeConfigurationChanged(1)"), nativeCalls());
    }
}
