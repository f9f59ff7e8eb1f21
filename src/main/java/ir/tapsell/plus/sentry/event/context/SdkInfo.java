/*
 * Describes the SDK build for a report, and Gson serializes it under snake_case keys. Values go in
 * through chained SdkInfo.Builder setters, and build() copies them into a new instance that has no
 * setters of its own. SentryContexts.Builder.setTapsellPlusSdk attaches it to the contexts
 * section.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SdkInfo {
    @SerializedName("sdk_version_name")
    private String sdkVersionName;

    /**
     * A primitive int, so a version code that was never set is serialized as 0.
     */
    @SerializedName("sdk_version_code")
    private int    sdkVersionCode;

    @SerializedName("sdk_plugin_version")
    private String sdkPluginVersion;

    @SerializedName("sdk_build_type")
    private String sdkBuildType;

    @SerializedName("sdk_platform")
    private String sdkPlatform;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private SdkInfo(Builder builder) {
        this.sdkVersionName = builder.sdkVersionName;
        this.sdkVersionCode = builder.sdkVersionCode;
        this.sdkPluginVersion = builder.sdkPluginVersion;
        this.sdkBuildType = builder.sdkBuildType;
        this.sdkPlatform = builder.sdkPlatform;
    }

    public static class Builder {
        /**
         * The builder declares its fields in a different order from the outer class, but the
         * constructor copies them by name, so the order has no effect.
         */
        private String sdkVersionName;
        private int    sdkVersionCode;
        private String sdkBuildType;
        private String sdkPluginVersion;
        private String sdkPlatform;

        public Builder setSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;

            return this;
        }

        public Builder setSdkVersionCode(int sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;

            return this;
        }

        public Builder setSdkBuildType(String sdkBuildType) {
            this.sdkBuildType = sdkBuildType;

            return this;
        }

        public Builder setSdkPluginVersion(String sdkPluginVersion) {
            this.sdkPluginVersion = sdkPluginVersion;

            return this;
        }

        public Builder setSdkPlatform(String sdkPlatform) {
            this.sdkPlatform = sdkPlatform;

            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
