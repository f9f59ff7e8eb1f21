package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adplatform.backend.StandInBackend;
import appstore.StandInStore;

import ir.tapsell.sdk.billing.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The store billing inventory: Bazaar is installed with the app allowed to pay through it, and the
 * user owns one item (this example's own call). An activity that resumes more than five seconds
 * after it paused makes BillingManager read the owned items and upload them; the stand-in backend
 * prints what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    @Test
    public void run() throws Exception {
        StandInStore bazaar = StoreInstaller.install("com.farsitel.bazaar",
                "ir.cafebazaar.pardakht.InAppBillingService.BIND",
                "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR");
        bazaar.sell("gem_pack", "{\"productId\":\"gem_pack\",\"type\":\"inapp\",\"price\":\"10,000 Rials\",\"title\":\"Pack of gems\"}");
        bazaar.own("inapp", "gem_pack", "{\"packageName\":\"com.aldalin.plugin\",\"productId\":\"gem_pack\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"developerPayload\":\"player-1\","
                + "\"purchaseToken\":\"token-1\"}", "signature-1", "token-1");
        StandInBackend backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());

        new BillingManager(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause();
        System.out.println("activity paused; resuming it 5.1 s later");
        Thread.sleep(5100);
        activity.resume();
        shadowOf(Looper.getMainLooper()).idle();

        String line = backend.await("/v2/iab/inventory", 5000);
        System.out.println(line != null ? "inventory uploaded" : "no inventory was uploaded");
        backend.stop();
    }
}
