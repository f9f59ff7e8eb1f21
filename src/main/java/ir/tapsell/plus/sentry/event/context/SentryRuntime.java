/*
 * A Gson-mapped runtime name, version and description. With no declared constructor or setters,
 * only reflection fills it.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryRuntime {
    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    @SerializedName("raw_description")
    private String rawDescription;
}
