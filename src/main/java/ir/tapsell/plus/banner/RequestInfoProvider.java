/*
 * Builds the device and SDK fields a waterfall request sends, from one shared instance.
 */
package ir.tapsell.plus.banner;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * What a waterfall request tells of the device and the SDK.
 */
public class RequestInfoProvider {
    private static RequestInfoProvider instance;

    public static synchronized RequestInfoProvider getInstance() {
        if (instance == null) {
            instance = new RequestInfoProvider();
        }
        return instance;
    }

    public Map<String, String> getRequestInfo() {
        // A new map each call, so a caller may change it without touching later requests.
        Map<String, String> info = new HashMap<>();
        info.put("os", "android");
        info.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        // A fixed SDK version string, the same one ErrorLogFactory reports.
        info.put("sdkVersion", "2.1.2");
        return info;
    }
}
