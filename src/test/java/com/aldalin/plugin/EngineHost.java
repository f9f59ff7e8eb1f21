/*
 * Prepares each plugin test: sets up the device, sends System.out into a buffer and launches
 * MainActivity through Robolectric, and restores System.out afterwards. Subclasses read what the
 * engine heard from that buffer, run the main looper, and inspect started activities and scheduled
 * alarms.
 */
package com.aldalin.plugin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import example.AppEnd;
import example.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPendingIntent;

/** MainActivity launched on the stand-in device, called as the engine calls it; what the engine hears is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppEnd.Kill.class, AppEnd.Restart.class})
public abstract class EngineHost {

    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        Device.setUp();
        // Redirected before the launch, so output written during onCreate is captured as well.
        System.setOut(new PrintStream(heard, true));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    String heard() {
        return heard.toString();
    }

    /** Waits (5 s at most) for the plugin's log or the engine to get text, running the main looper. */
    boolean awaits(String text) throws InterruptedException {
        // 100 rounds of idle, check and a 50 ms sleep make the 5 s bound. It returns as soon as
        // the text is seen.
        for (int i = 0; i < 100; i++) {
            idle();
            if (heard().contains(text) || ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains(text))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    Intent started() {
        // Robolectric removes the intent it returns, so each call gives the next start, or null
        // once none is left.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The alarm set last. */
    ShadowPendingIntent alarm() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation);
    }
}
