/*
 * Checks whether the host app can use in-app billing, then sets up a StoreBillingHelper for each
 * of the two store apps that is installed and whose billing permission is granted, and starts
 * binding to their billing services. If at least one store is set up, it registers activity
 * lifecycle callbacks. A pause records the time for that activity's class name. A later resume of
 * the same activity more than five seconds after that pause queues inventory refreshes for both
 * stores on one background thread. Each refresh runs in a RefreshTask, which logs an IabException
 * instead of rethrowing it.
 */
package ir.tapsell.sdk.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import ir.tapsell.sdk.utils.AppUtils;
import ir.tapsell.sdk.utils.PermissionUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BillingManager {
    /**
     * Gates every message from log. It is false by default and package-private, so code in this
     * package can turn it on.
     */
    boolean loggingEnabled = false;
    /**
     * Holds at most one helper per store key, "BAZAAR" or "MYKET". A key exists only if
     * setupStores found that store installed with its permission granted.
     */
    private HashMap<String, StoreBillingHelper> storeHandlers;
    private Context context;
    /**
     * A single-thread executor, so queued refreshes run one at a time, in submission order, off
     * the calling thread.
     */
    private Executor executor;
    /**
     * Static, so it is shared by all instances. It is assigned in createLifecycleCallbacks and
     * registered right after that.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Maps an activity's local class name to the wall-clock millisecond time of its last pause.
     * The entry is removed when it is read on resume.
     */
    private HashMap<String, Long> lastPausedTimes;
    private boolean iabAvailable = false;
    private boolean anyStoreConfigured = false;

    public BillingManager(Application application) {
        executor = Executors.newSingleThreadExecutor();
        context = application.getApplicationContext();
        lastPausedTimes = new HashMap<>();
        storeHandlers = new HashMap<>();
        // Must run first, because setupStores, connectStores and the callback registration all
        // depend on the iabAvailable flag it sets.
        checkIabSupport();
        if (iabAvailable) {
            setupStores();
            connectStores();
            // Callbacks are registered only when a helper exists; without one, a resume would
            // queue nothing.
            if (anyStoreConfigured) {
                createLifecycleCallbacks();
                registerLifecycleCallbacks(application);
            }
        }
    }

    private void setupStores() {
        // A store is set up only when its app is installed and this app holds that store's billing
        // permission, as named by getBillingPermission.
        if (isBazaarInstalled()
                && hasPermission("BAZAAR")) {
            log("Trying to setup bazaar.");
            StoreBillingHelper bazaar = new StoreBillingHelper("BAZAAR",
                    "ir.cafebazaar.pardakht.InAppBillingService.BIND",
                    "com.farsitel.bazaar",
                    context);
            storeHandlers.put("BAZAAR", bazaar);
            anyStoreConfigured = true;
        }

        if (isMyketInstalled()
                && hasPermission("MYKET")) {
            log("Trying to setup myket.");
            StoreBillingHelper myket = new StoreBillingHelper("MYKET",
                    "ir.mservices.market.InAppBillingService.BIND",
                    "ir.mservices.market",
                    context);
            storeHandlers.put("MYKET", myket);
            anyStoreConfigured = true;
        }
    }

    private void registerLifecycleCallbacks(Application application) {
        if (iabAvailable)
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void refreshInventory(String store, String itemType) {
        if (storeHandlers.containsKey(store)) {
            // The store key must match a key from setupStores; an unconfigured store is skipped
            // silently. The helper itself returns early if its service setup is not done yet.
            executor.execute(new RefreshTask(storeHandlers.get(store), itemType));
        }
    }

    private void connectStores() {
        if (storeHandlers.containsKey("BAZAAR")) {
            // startSetup only starts binding. The helper can serve refreshes only after its
            // asynchronous connection callback completes setup.
            storeHandlers.get("BAZAAR").startSetup();
        }

        if (storeHandlers.containsKey("MYKET")) {
            storeHandlers.get("MYKET").startSetup();
        }
    }

    private void checkIabSupport() {
        // Billing is usable only if the billing interface class is on the classpath and the app
        // holds the billing permission. Otherwise iabAvailable stays false and nothing else is set
        // up.
        if (AppUtils.isClassAvailable("com.android.vending.billing.IInAppBillingService$Stub")) {
            if (PermissionUtils.hasBillingPermission(context))
                iabAvailable = true;
            else
                log("This app does not have in app billing permission.");

        } else {
            log("This app doesn't use in app billing service.");
        }

        if (!iabAvailable)
            log("Can't use TapsellIABManager");
    }

    public class RefreshTask implements Runnable {
        private StoreBillingHelper handler;
        private String itemType;
        public RefreshTask(StoreBillingHelper handler, String itemType) {
            this.handler = handler;
            this.itemType = itemType;
        }

        public void run() {
            try {
                // Only IabException is caught here; other exceptions are not.
                handler.refreshInventory(itemType);
            } catch (IabException e) {
                log(e.result.message);
            }
        }
    }

    private boolean isBazaarInstalled() {
        boolean res = AppUtils.isPackageInstalled("com.farsitel.bazaar", context.getPackageManager());
        log(res ? "Bazaar was installed" : "Bazaar is not installed on this device");
        return res;
    }

    private boolean shouldCheckPurchases(String activityName) {
        Long lastPausedTime = lastPausedTimes.get(activityName);
        // With no recorded pause, as on the first resume after launch, no check is made.
        if (lastPausedTime == null)
            return false;
        long currentTime = new Date().getTime();
        long diff = currentTime - lastPausedTime;
        // Removing the entry makes each pause trigger at most one check, even if the activity
        // resumes again without a new pause.
        lastPausedTimes.remove(activityName);
        // For example, a pause at 10000 ms and a resume at 16000 ms give 6000, so purchases are
        // checked. A resume at 13000 ms gives 3000, so the check is skipped, and the entry is
        // still removed.
        return diff > 5000;
    }

    private boolean isMyketInstalled() {
        boolean res = AppUtils.isPackageInstalled("ir.mservices.market", context.getPackageManager());
        log(res ? "Myket was installed" : "Myket is not installed on this device");
        return res;
    }

    private void createLifecycleCallbacks() {
        if (iabAvailable) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    log("Activity " + activity.getLocalClassName() + " resumed");
                    if (iabAvailable) {
                        boolean shouldCheckPurchases = shouldCheckPurchases(activity.getLocalClassName());
                        if (shouldCheckPurchases) {
                            log("Checking purchases.");
                        } else {
                            log("Not checking purchases.");
                        }

                        // Only the in-app item type is refreshed, and each call becomes a separate
                        // task on the executor.
                        if (shouldCheckPurchases) {
                            refreshInventory("MYKET", "inapp");
                            refreshInventory("BAZAAR", "inapp");
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    log("Activity " + activity.getLocalClassName() + " paused!");
                    // Keyed by local class name, so two instances of one activity class share an
                    // entry, and the later pause overwrites the earlier time.
                    lastPausedTimes.put(activity.getLocalClassName(), new Date().getTime());
                    log(activity.getLocalClassName() + " was added to map at " + new Timestamp(lastPausedTimes.get(activity.getLocalClassName())));
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
        }
    }

    public String getBillingPermission(String store) {
        switch (store) {
            case "BAZAAR":
                return "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR";
            case "MYKET":
                return "ir.mservices.market.BILLING";
            // Any other store name falls through to an empty string.
            default:
                break;
        }
        return "";
    }

    public boolean hasPermission(String store) {
        // The permission name comes from getBillingPermission, so the store name should be one of
        // its cases.
        if (ContextCompat.checkSelfPermission(context, getBillingPermission(store)) == PackageManager.PERMISSION_GRANTED) {
            log(store + " has permission");
            return true;
        }
        log(store + " does not have permission");
        return false;
    }

    void log(String message) {
        if (loggingEnabled)
            Log.d("TapsellIabManager", message);
    }
}
