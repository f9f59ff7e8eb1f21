package ir.tapsell.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * Whether the app itself holds the in-app billing permission, which it asks for in its
     * manifest.
     */
    public static boolean hasBillingPermission(Context context) {
        return context.getPackageManager().checkPermission("com.android.vending.BILLING",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
