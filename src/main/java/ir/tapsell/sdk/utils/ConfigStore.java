package ir.tapsell.sdk.utils;

import ir.tapsell.plus.ErrorLogFactory;
import ir.tapsell.plus.model.SdkConfigurationModel;

/**
 * The SDK configuration, as held by ErrorLogFactory (null before one is fetched).
 */
public class ConfigStore {

    public static SdkConfigurationModel getConfig() {
        return ErrorLogFactory.getConfig();
    }
}
