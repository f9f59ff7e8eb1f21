package ir.tapsell.sdk.log;

import android.util.Log;

/**
 * Log lines of the SDK under the tag "TapsellSdk"; the flag given with a line marks it as one the
 * developer asked for.
 */
public class SdkLogger {
    private static final String TAG = "TapsellSdk";

    public static void logMessage(boolean force, String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
