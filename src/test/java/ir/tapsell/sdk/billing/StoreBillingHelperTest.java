package ir.tapsell.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        StandInStore store = StoreInstaller.install("com.farsitel.bazaar", action).sell("gem", BillingManagerTest.DETAILS);
        StandInBackend backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());
        StoreBillingHelper helper = new StoreBillingHelper("BAZAAR", action, "com.farsitel.bazaar",
                RuntimeEnvironment.getApplication());
        helper.startSetup();
        shadowOf(Looper.getMainLooper()).idle();

        helper.refreshInventory("inapp");
        assertNull(backend.await("/v2/iab/inventory", 1000));
        store.own("inapp", "gem", BillingManagerTest.PURCHASE, "sig", "tok1");
        helper.refreshInventory("inapp");

        assertNotNull(backend.await("tok1", 5000));
        backend.stop();
    }

    @Test
    public void responseMessages() {
        assertEquals("0:OK", StoreBillingHelper.getResponseMessage(0));
        assertEquals("6:Error", StoreBillingHelper.getResponseMessage(6));
        assertEquals("8:Item not owned", StoreBillingHelper.getResponseMessage(8));
        assertEquals("9:Unknown", StoreBillingHelper.getResponseMessage(9));
        assertEquals("-1002:Bad response received", StoreBillingHelper.getResponseMessage(-1002));
    }
}
