/*
 * Groups the context sections of a report into the object that a SentryEvent stores under
 * contexts: device, OS, runtime, app, GPU, state and SDK details. Each section is built separately
 * and handed in by reference through SentryContexts.Builder. build() then copies those references
 * into a new instance, so a section changed after being passed in also changes here.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryContexts {
    @SerializedName("device")
    private SentryDevice device;

    @SerializedName("os")
    private SentryOs     os;

    /**
     * runtime, gpu and state have no builder setter, so build() always leaves them null.
     */
    @SerializedName("runtime")
    private SentryRuntime runtime;

    @SerializedName("app")
    private SentryApp    app;

    @SerializedName("gpu")
    private SentryGpu    gpu;

    @SerializedName("state")
    private SentryState state;

    /**
     * Uses the SdkInfo from this context package, not the report.sdk one held by SentryEvent.
     */
    @SerializedName("tapsell_plus_sdk")
    private SdkInfo tapsellPlusSdk;

    private SentryContexts(Builder builder) {
        this.device = builder.device;
        this.os = builder.os;
        this.runtime = builder.runtime;
        this.app = builder.app;
        this.gpu = builder.gpu;
        this.state = builder.state;
        this.tapsellPlusSdk = builder.tapsellPlusSdk;
    }

    public static class Builder {
        private SentryDevice  device;
        private SentryOs      os;
        private SentryRuntime runtime;
        private SentryApp     app;
        private SentryGpu     gpu;
        private SentryState   state;
        private SdkInfo tapsellPlusSdk;

        public Builder setDevice(SentryDevice device) {
            this.device = device;

            return this;
        }

        public Builder setOs(SentryOs os) {
            this.os = os;

            return this;
        }

        public Builder setApp(SentryApp app) {
            this.app = app;

            return this;
        }

        public Builder setTapsellPlusSdk(SdkInfo tapsellPlusSdk) {
            this.tapsellPlusSdk = tapsellPlusSdk;

            return this;
        }

        public SentryContexts build() {
            return new SentryContexts(this);
        }
    }
}
