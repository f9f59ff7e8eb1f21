/*
 * Pairs a type string with a StateValue; only reflection can fill either field.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryStateEntry {
    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private StateValue value;
}
