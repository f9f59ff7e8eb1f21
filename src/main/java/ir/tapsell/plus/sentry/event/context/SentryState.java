/*
 * Wraps one SentryStateEntry, which serializes under a nested state key.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryState {
    @SerializedName("state")
    private SentryStateEntry state;
}
