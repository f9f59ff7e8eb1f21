package ir.tapsell.sdk.log;

import android.util.Log;

/**
 * Log lines of the ad repository; the flag given with a line marks it as one the developer asked
 * for.
 */
public class Logger {
    private static final String TAG = "TapsellSdk";

    public static void logWithTag(boolean force, String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void log(boolean force, String message) {
        Log.i(TAG, message);
    }
}
