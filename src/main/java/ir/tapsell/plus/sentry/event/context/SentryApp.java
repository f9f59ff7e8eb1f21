/*
 * Describes the host application for the app section of the contexts, with Gson mapping each field
 * to a snake_case key. Values are set through chained SentryApp.Builder setters and copied by
 * build() into a new instance, which SentryContexts.Builder.setApp then attaches.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryApp {
    /**
     * appStartTime, deviceAppHash, buildType and appBuild have no builder setter, so every built
     * instance copies them as null.
     */
    @SerializedName("app_start_time")
    private String appStartTime;

    @SerializedName("device_app_hash")
    private String deviceAppHash;

    @SerializedName("build_type")
    private String buildType;

    @SerializedName("app_identifier")
    private String appIdentifier;

    @SerializedName("app_name")
    private String appName;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("app_build")
    private String appBuild;

    /**
     * Private, leaving build() as the only way to create an instance.
     */
    private SentryApp(Builder builder) {
        this.appStartTime = builder.appStartTime;
        this.deviceAppHash = builder.deviceAppHash;
        this.buildType = builder.buildType;
        this.appIdentifier = builder.appIdentifier;
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
        this.appBuild = builder.appBuild;
    }

    public static class Builder {
        private String appStartTime;
        private String deviceAppHash;
        private String buildType;
        private String appIdentifier;
        private String appName;
        private String appVersion;
        private String appBuild;

        /**
         * The builder stores values exactly as passed and checks neither for null nor for format.
         */
        public Builder setAppIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;

            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;

            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;

            return this;
        }

        public SentryApp build() {
            return new SentryApp(this);
        }
    }
}
