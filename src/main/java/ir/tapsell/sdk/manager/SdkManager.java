package ir.tapsell.sdk.manager;

import ir.tapsell.sdk.SdkSettings;

/**
 * Holds what the ad requests carry from the settings: the GDPR location. refresh reads it again.
 */
public class SdkManager {
    private static SdkManager instance;
    private String gdprLocation;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void refresh() {
        gdprLocation = SdkSettings.getInstance().getGdprLocation();
    }

    public String getGdprLocation() {
        return gdprLocation;
    }
}
