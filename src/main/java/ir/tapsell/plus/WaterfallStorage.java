package ir.tapsell.plus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the waterfall JSON of each zone id in the app's preferences, for the next request.
 * SdkSettings.init gives it the context.
 */
public class WaterfallStorage {
    private static WaterfallStorage instance;
    private SharedPreferences preferences;

    public static synchronized WaterfallStorage getInstance() {
        if (instance == null) {
            instance = new WaterfallStorage();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("tapsell_plus_waterfall", Context.MODE_PRIVATE);
    }

    public String get(String zoneId) {
        return preferences.getString(zoneId, null);
    }

    public void put(String zoneId, String waterfall) {
        preferences.edit().putString(zoneId, waterfall).apply();
    }
}
