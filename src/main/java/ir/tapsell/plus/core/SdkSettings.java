package ir.tapsell.plus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import ir.tapsell.plus.WaterfallStorage;

import java.util.HashMap;
import java.util.UUID;

/**
 * The app id the SDK is given and what the backend requests tell of the app and the device.
 * init must be called before the first request; it also gives WaterfallStorage its context.
 */
public class SdkSettings {
    private static SdkSettings instance;

    private String appId;
    private String userId;
    private String deviceId;
    private String appVersion;
    public final HashMap<String, String> adNetworkListRequest = new HashMap<>();

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    /**
     * The user id is made once per install and kept in the app's preferences.
     */
    public void init(Context context, String appId) {
        this.appId = appId;
        SharedPreferences preferences = context.getSharedPreferences("tapsell_plus", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        adNetworkListRequest.put("packageName", context.getPackageName());
        adNetworkListRequest.put("appVersion", appVersion);
        WaterfallStorage.getInstance().init(context);
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Android";
    }
}
