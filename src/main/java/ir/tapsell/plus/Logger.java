package ir.tapsell.plus;

import android.util.Log;

/**
 * Log lines of the SDK under the tag "TapsellPlus"; the flag given with a line marks it as one the
 * developer asked for.
 */
public class Logger {
    private static final String TAG = "TapsellPlus";

    public static void log(boolean force, String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void logEvent(boolean force, String tag, String event) {
        Log.i(TAG, tag + ": event " + event);
    }

    public static void debug(boolean force, String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void info(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
