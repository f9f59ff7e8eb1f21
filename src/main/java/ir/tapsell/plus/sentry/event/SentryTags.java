/*
 * Carries the tag values of an event as a Gson-mapped object. It is built once through
 * SentryTags.Builder and, having no getters or setters, is only read when serialized.
 */
package ir.tapsell.plus.sentry.event;

import com.google.gson.annotations.SerializedName;

public class SentryTags {
    @SerializedName("app_id")
    private String appId;

    /**
     * An int rather than a String, so a target that was never set is sent as 0 rather than left
     * out.
     */
    @SerializedName("app_target")
    private int    appTarget;

    @SerializedName("brand")
    private String brand;

    @SerializedName("tapsell_sdk_platform")
    private String tapsellSdkPlatform;

    @SerializedName("tapsell_sdk_version")
    private String tapsellSdkVersion;

    /**
     * Private, leaving build() as the only way to get an instance; it copies all five builder
     * fields.
     */
    private SentryTags(Builder builder) {
        this.appId = builder.appId;
        this.appTarget = builder.appTarget;
        this.brand = builder.brand;
        this.tapsellSdkPlatform = builder.tapsellSdkPlatform;
        this.tapsellSdkVersion = builder.tapsellSdkVersion;
    }

    public static class Builder {
        private String appId;
        private int    appTarget;
        private String brand;
        private String tapsellSdkPlatform;
        private String tapsellSdkVersion;

        public Builder setAppId(String appId) {
            this.appId = appId;

            return this;
        }

        public Builder setAppTarget(int appTarget) {
            this.appTarget = appTarget;

            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;

            return this;
        }

        /**
         * The setter names differ from the fields they fill: setSdkPlatform fills
         * tapsellSdkPlatform and setSdkVersion below fills tapsellSdkVersion, each serialized
         * under its own key.
         */
        public Builder setSdkPlatform(String tapsellSdkPlatform) {
            this.tapsellSdkPlatform = tapsellSdkPlatform;

            return this;
        }

        public Builder setSdkVersion(String tapsellSdkVersion) {
            this.tapsellSdkVersion = tapsellSdkVersion;

            return this;
        }

        public SentryTags build() {
            return new SentryTags(this);
        }
    }
}
