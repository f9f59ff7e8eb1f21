/*
 * Describes the operating system for the os section of a report, with Gson mapping each field to a
 * snake_case key. Values are set through chained SentryOs.Builder setters, and build() copies them
 * into a new instance that has no setters.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryOs {
    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    @SerializedName("build")
    private String build;

    @SerializedName("kernel_version")
    private String kernelVersion;

    /**
     * A primitive boolean, so a rooted flag that was never set is sent as false, the same as a
     * device reported as not rooted.
     */
    @SerializedName("rooted")
    private boolean rooted;

    /**
     * rawDescription is the only field without a builder setter, so built instances always carry
     * null here.
     */
    @SerializedName("raw_description")
    private String rawDescription;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private SentryOs(Builder builder) {
        this.name = builder.name;
        this.version = builder.version;
        this.build = builder.build;
        this.kernelVersion = builder.kernelVersion;
        this.rooted = builder.rooted;
        this.rawDescription = builder.rawDescription;
    }

    public static class Builder {
        private String name;
        private String version;
        private String build;
        private String kernelVersion;
        private boolean rooted;
        private String rawDescription;

        public Builder setName(String name) {
            this.name = name;

            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;

            return this;
        }

        public Builder setBuild(String build) {
            this.build = build;

            return this;
        }

        public Builder setKernelVersion(String kernelVersion) {
            this.kernelVersion = kernelVersion;

            return this;
        }

        public Builder setRooted(boolean rooted) {
            this.rooted = rooted;

            return this;
        }

        public SentryOs build() {
            return new SentryOs(this);
        }
    }
}
