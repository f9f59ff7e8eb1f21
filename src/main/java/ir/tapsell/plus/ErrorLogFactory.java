package ir.tapsell.plus;

import ir.tapsell.plus.model.SdkConfigurationModel;

/**
 * Holds the SDK configuration that getSdkConfigurations fetched (null before one arrives) and
 * builds the body of an SDK error report.
 */
public class ErrorLogFactory {
    private static SdkConfigurationModel config;

    public static SdkConfigurationModel getConfig() {
        return config;
    }

    public static void setConfig(SdkConfigurationModel config) {
        ErrorLogFactory.config = config;
    }
}
