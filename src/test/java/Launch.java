/*
 * Starts PYClient under Robolectric through its whole create-start-resume cycle and runs what
 * start-up posted to the main looper. It then prints whether the activity is still running, every
 * broadcast sent with its shortcut name, and every message logged under the "native" tag.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolix.py.PYClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches PYClient under Robolectric as the Android system would and prints what that
 * did. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        PYClient activity = Robolectric.buildActivity(PYClient.class).setup().get();
        // Work posted to the paused main looper during start-up runs only when it is idled here,
        // so the lines printed below include its effects.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Activity shown: " + activity.getComponentName().flattenToShortString()
                + (activity.isFinishing() ? " (finishing)" : " (running)"));
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("Broadcast: " + broadcast.getAction() + " name="
                    + broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) {
            System.out.println("Game side: " + item.msg);
        }
    }
}
