/*
 * Describes the reporting SDK's name, version, integrations and packages as JSON fields, assembled
 * by the nested builder.
 */
package ir.tapsell.plus.report.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("integrations")
    private List<String> integrations;
    @SerializedName("packages")
    private List<?> packages;

    /**
     * Unlike the other report types here, this constructor is public, but it still reads every
     * field from a builder.
     */
    public SdkInfo(SdkInfoBuilder sdkInfoBuilder) {
        name = sdkInfoBuilder.name;
        version = sdkInfoBuilder.version;
        integrations = sdkInfoBuilder.integrations;
        packages = sdkInfoBuilder.packages;
    }

    /**
     * Only name and version have setters, so integrations and packages stay null, and Gson omits
     * them by default.
     */
    public static class SdkInfoBuilder {
        private String name;
        private String version;
        private List<String> integrations;
        private List<?> packages;

        public SdkInfoBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SdkInfoBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }

    }
}
