package example;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * The end of the app's process, which the JVM hosting it must outlive (System.exit can't be caught
 * here): the app's two ways out end the call there with this Error (past the app's own catch blocks)
 * after printing it. ExitApp kills its own process, which never returns on a device; RestartApp sets
 * its restart alarm and exits at once, so the alarm is its last act.
 */
public class AppEnd extends Error {

    public AppEnd(String how) {
        super(how);
        System.out.println("app ends: " + how);
    }

    @Implements(Process.class)
    public static class Kill extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            ShadowProcess.killProcess(pid);
            if (pid == Process.myPid()) {
                throw new AppEnd("killProcess(own pid)");
            }
        }
    }

    @Implements(AlarmManager.class)
    public static class Restart extends ShadowAlarmManager {
        @Implementation
        @Override
        protected void set(int type, long triggerAtTime, PendingIntent operation) {
            super.set(type, triggerAtTime, operation);
            throw new AppEnd("exit after an alarm to start " + org.robolectric.Shadows.shadowOf(operation).getSavedIntent());
        }
    }
}
