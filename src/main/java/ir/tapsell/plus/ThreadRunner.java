package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the caller's callbacks on the UI thread.
 */
public class ThreadRunner {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
