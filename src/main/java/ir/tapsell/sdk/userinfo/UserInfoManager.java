package ir.tapsell.sdk.userinfo;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * What is known of the user's device, sent along with the user's reports.
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null)
            instance = new UserInfoManager();
        return instance;
    }

    /**
     * The device's brand and model and its Android version.
     */
    public Map<String, String> getUserExtraInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("deviceBrand", Build.BRAND);
        info.put("deviceModel", Build.MODEL);
        info.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }
}
