/*
 * Checks StoreBillingHelper, which binds to one store's billing service by action and package and,
 * on refreshInventory, reads owned items of a type, joins each with its product details and posts
 * them with the store label to /v2/iab/inventory. It also checks the text that getResponseMessage
 * gives for billing response codes. Each test calls startSetup and idles the main looper before
 * refreshInventory, so the service connection is set up first.
 */
package ir.tapsell.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adplatform.backend.StandInBackend;
import appstore.StandInStore;
import example.StoreInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreBillingHelperTest {

    @Test
    public void nothingIsSentUntilAnItemIsOwned() throws Exception {
        String action = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
        // The store sells gem but owns nothing yet.
        StandInStore store = StoreInstaller.install("com.farsitel.bazaar", action).sell("gem", BillingManagerTest.DETAILS);
        StandInBackend backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());
        // The first argument is the store label sent with the uploaded items.
        StoreBillingHelper helper = new StoreBillingHelper("BAZAAR", action, "com.farsitel.bazaar",
                RuntimeEnvironment.getApplication());
        helper.startSetup();
        shadowOf(Looper.getMainLooper()).idle();

        helper.refreshInventory("inapp");
        // With nothing owned, no upload arrives within 1 s.
        assertNull(backend.await("/v2/iab/inventory", 1000));
        store.own("inapp", "gem", BillingManagerTest.PURCHASE, "sig", "tok1");
        // After the store owns gem, a second refresh uploads it, and tok1 appears in a request.
        helper.refreshInventory("inapp");

        assertNotNull(backend.await("tok1", 5000));
        backend.stop();
    }

    /** Owned subscriptions are sent with their details; one the store gives no details for is left out. */
    @Test
    public void subscriptionsAreSentWithTheirDetails() throws Exception {
        String action = "ir.mservices.market.InAppBillingService.BIND";
        // vip is sold and owned; old is owned but the store has no details for it.
        StoreInstaller.install("ir.mservices.market", action)
                .sell("vip", "{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"5000\",\"title\":\"VIP\"}")
                .own("subs", "vip", "{\"productId\":\"vip\",\"purchaseToken\":\"tok2\"}", "sig", "tok2")
                .own("subs", "old", "{\"productId\":\"old\",\"purchaseToken\":\"tok3\"}", "sig", "tok3");
        StandInBackend backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());
        StoreBillingHelper helper = new StoreBillingHelper("MYKET", action, "ir.mservices.market",
                RuntimeEnvironment.getApplication());
        helper.startSetup();
        shadowOf(Looper.getMainLooper()).idle();

        helper.refreshInventory("subs");

        String line = backend.await("POST /v2/iab/inventory", 5000);
        backend.stop();
        // vip's purchase has no purchaseTime, so it is sent as 0.
        assertTrue(line, line.contains("\"productId\":\"vip\",\"purchaseTime\":0,\"purchaseToken\":\"tok2\""));
        // old has no details, so its token tok3 is not in the upload.
        assertFalse(line, line.contains("tok3"));
    }

    @Test
    public void responseMessages() {
        // Each message is the code, a colon and text: 0, 6 and 8 have fixed texts.
        assertEquals("0:OK", StoreBillingHelper.getResponseMessage(0));
        assertEquals("6:Error", StoreBillingHelper.getResponseMessage(6));
        assertEquals("8:Item not owned", StoreBillingHelper.getResponseMessage(8));
        // 9 has no text of its own and falls back to Unknown.
        assertEquals("9:Unknown", StoreBillingHelper.getResponseMessage(9));
        // Negative codes are mapped too, as -1002 shows.
        assertEquals("-1002:Bad response received", StoreBillingHelper.getResponseMessage(-1002));
    }
}
