package ir.tapsell.plus;

import android.content.Context;
import android.os.Build;

import ir.tapsell.plus.model.SdkConfigurationModel;

import java.util.HashMap;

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

    public static HashMap<String, String> create(Context context, String errorType, String message) {
        HashMap<String, String> errorLog = new HashMap<>();
        errorLog.put("errorType", errorType);
        errorLog.put("message", message);
        errorLog.put("appPackageName", context.getPackageName());
        errorLog.put("sdkVersion", "2.1.2");
        errorLog.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        errorLog.put("deviceModel", Build.MODEL);
        return errorLog;
    }
}
