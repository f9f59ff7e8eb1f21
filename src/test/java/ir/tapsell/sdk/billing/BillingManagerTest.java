/*
 * Checks that BillingManager binds only to an installed store whose pay permission the app holds,
 * and that on resuming after a pause of more than five seconds it uploads the items owned in that
 * store to /v2/iab/inventory. StoreInstaller installs each store with its bind action, an optional
 * permission, a product for sale and an owned purchase. The test then builds the manager, idles
 * the main looper so binding completes, and drives an activity through pause and resume.
 */
package ir.tapsell.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import adplatform.backend.StandInBackend;
import example.StoreInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Product details and a purchase shared with StoreBillingHelperTest; the upload merges fields
     * from both.
     */
    static final String DETAILS = "{\"productId\":\"gem\",\"type\":\"inapp\",\"price\":\"900\",\"title\":\"Gem\"}";
    static final String PURCHASE = "{\"packageName\":\"com.aldalin.plugin\",\"productId\":\"gem\",\"purchaseTime\":17,"
            + "\"purchaseState\":0,\"developerPayload\":\"p1\",\"purchaseToken\":\"tok1\"}";

    /** Bazaar (permitted) owns gem; Myket is installed and owns gem too, but the app may not pay through it. */
    @Test
    public void resumeAfterFiveSecondsUploadsOwnedItemsOfPermittedStoresOnly() throws Exception {
        StoreInstaller.install("com.farsitel.bazaar", "ir.cafebazaar.pardakht.InAppBillingService.BIND",
                "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR")
                .sell("gem", DETAILS).own("inapp", "gem", PURCHASE, "sig", "tok1");
        StoreInstaller.install("ir.mservices.market", "ir.mservices.market.InAppBillingService.BIND")
                .sell("gem", DETAILS).own("inapp", "gem", PURCHASE, "sig", "tok1");
        StandInBackend backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());
        Application app = RuntimeEnvironment.getApplication();
        // The constructor alone starts binding; the object is not kept.
        new BillingManager(app);
        shadowOf(Looper.getMainLooper()).idle();
        // One connection: the second store has no pay permission, so nothing is bound to it.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause();
        // 5.1 s puts the gap between pause and resume just over five seconds.
        Thread.sleep(5100);
        activity.resume();
        shadowOf(Looper.getMainLooper()).idle();

        String line = backend.await("POST /v2/iab/inventory", 5000);
        backend.stop();
        assertNotNull(line);
        // The item joins the purchase's fields with price, title and type from the details, plus
        // the permitted store's label.
        assertTrue(line, line.contains("\"items\":[{\"productId\":\"gem\",\"purchaseTime\":17,\"purchaseToken\":\"tok1\","
                + "\"developerPayload\":\"p1\",\"store\":\"BAZAAR\",\"purchaseState\":0,\"price\":\"900\",\"title\":\"Gem\","
                + "\"type\":\"inapp\",\"packageName\":\"com.aldalin.plugin\"}]"));
        // Exactly one request reached the backend: a single upload, with nothing for the store
        // that was not bound.
        assertEquals(1, backend.received().size());
    }
}
