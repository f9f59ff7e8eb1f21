package ir.tapsell.sdk.utils;

import android.content.pm.PackageManager;

import ir.tapsell.plus.ErrorLogFactory;
import ir.tapsell.plus.model.SdkConfigurationModel;

/**
 * Checks on what the app and the device hold.
 */
public class AppUtils {

    /**
     * Whether a class of this name can be loaded, for example an optional library's.
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The SDK configuration fetched from the backend, or null before one arrives.
     */
    public static SdkConfigurationModel getSdkConfig() {
        return ErrorLogFactory.getConfig();
    }
}
