package ir.tapsell.plus.model;

/**
 * The SDK configuration the backend serves.
 */
public class SdkConfigurationModel {
    private String sentryURL;
    private boolean iabEnabled;

    public String getSentryURL() {
        return sentryURL;
    }

    public boolean isIabEnabled() {
        return iabEnabled;
    }
}
