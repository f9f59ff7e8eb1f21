package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import appstore.StandInStore;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts a stand-in store on Robolectric's device as a device with the store installed holds it:
 * the store's package, its billing service answering the bind action, and the permissions the app
 * was granted.
 */
public class StoreInstaller {

    public static StandInStore install(String storePackage, String bindAction, String... grantedPermissions) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = storePackage;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(storePackage, storePackage + ".BillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bindAction));
        StandInStore store = new StandInStore(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bindAction).setPackage(storePackage), service, store);
        shadowOf(app).grantPermissions(grantedPermissions);
        return store;
    }
}
