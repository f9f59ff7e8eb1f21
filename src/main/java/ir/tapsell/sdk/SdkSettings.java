package ir.tapsell.sdk;

import android.content.Context;

/**
 * Settings of the ad repository: the user id the ad server gave (kept in the app's preferences)
 * and the GDPR location of the device (kept for this run).
 */
public class SdkSettings {
    private static SdkSettings instance;
    private String gdprLocation;

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    public void saveUserId(String userId, Context context) {
        context.getSharedPreferences("tapsell_sdk", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).apply();
    }

    public String getGdprLocation() {
        return gdprLocation;
    }

    public void setGdprLocation(String gdprLocation) {
        this.gdprLocation = gdprLocation;
    }
}
