package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import appstore.StandInStore;
import android.content.pm.Signature;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.robolectric.RuntimeEnvironment;

/**
 * The device's part, set on Robolectric's shadows as a device holds it: the app's signing certificate
 * (examples/device-cert.pem), a browser, the system's chooser and permission dialog, the apps installed. As on a device,
 * starting an activity that nothing installed handles fails.
 */
public class Device {

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pem = new String(Files.readAllBytes(Paths.get("examples/device-cert.pem")), "UTF-8");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))};
        handle(new ComponentName("com.android.browser", "com.android.browser.Browser"), Intent.ACTION_VIEW, "http", "https");
        handle(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER);
        String permissions = app.getPackageManager().getPermissionControllerPackageName();
        handle(new ComponentName(permissions, permissions + ".GrantPermissionsActivity"),
                "android.content.pm.action.REQUEST_PERMISSIONS");
        shadowOf(app).checkActivities(true);
    }

    /** Puts the stand-in store on the device with its activity for the buy intent. */
    public static StandInStore installStore(String pkg, String bindAction) {
        StandInStore store = StoreInstaller.install(pkg, bindAction);
        handle(new ComponentName(pkg, pkg + ".Buy"), "appstore.BUY");
        return store;
    }

    /** Installs app pkg, which handles the links and shares sent to it. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        handle(main, Intent.ACTION_VIEW, "http", "https", "tg", "bazaar", "myket", "market");
        handle(main, Intent.ACTION_EDIT, "bazaar");
        IntentFilter share = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        share.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(main, share);
    }

    private static void handle(ComponentName activity, String action, String... schemes) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
