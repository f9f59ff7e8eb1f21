package ir.tapsell.sdk.logger;

import android.util.Log;

public class ErrorLogger {

    /**
     * Logs an exception that was caught and not rethrown, under the caller's tag.
     */
    public static void logException(String tag, Exception exception) {
        Log.e(tag, String.valueOf(exception.getMessage()), exception);
    }
}
