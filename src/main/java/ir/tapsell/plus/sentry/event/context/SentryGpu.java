/*
 * A Gson-mapped GPU description with no declared constructor or setters, so its fields hold values
 * only when set by reflection, such as Gson deserialization. SentryContexts.Builder has no setter
 * for it.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryGpu {
    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    @SerializedName("id")
    private String id;

    @SerializedName("vendor_id")
    private String vendorId;

    @SerializedName("vendor_name")
    private String vendorName;

    @SerializedName("memory_size")
    private int memorySize;

    @SerializedName("api_type")
    private String apiType;

    @SerializedName("multi_threaded_rendering")
    private boolean multiThreadedRendering;

    @SerializedName("npot_support")
    private String npotSupport;
}
