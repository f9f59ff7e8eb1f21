/*
 * Drives MainActivity's in-app billing calls against a StandInStore bound through the BIND action.
 * Before each test the store sells gem and vip, a fresh RSA key pair is made, and InitIAP gets its
 * public key, the action and the item list. Tests then check what the engine hears, what
 * playerPref keeps under subs_item, and which signed results pass.
 */
package com.aldalin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.aldalin.plugin.util.Security;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import appstore.StandInStore;
import example.Device;

import org.junit.Before;
import org.junit.Test;

public class MainActivityBillingTest extends EngineHost {

    private static final String BIND = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    private static final String GEM = "{\"productId\":\"gem\",\"developerPayload\":\"p\",\"purchaseToken\":\"t1\"}";

    private StandInStore store;
    private KeyPair keys;
    private String publicKey;

    /** The test's own key signs a purchase, as the store would. */
    private static String sign(PrivateKey key, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, encoded with NO_WRAP so the signature is one line with
        // no trailing newline and can be matched inside the engine's message.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * Each call makes a new pair, so a signature from it fails the check under the test's own
     * public key.
     */
    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private Intent result(String data, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Before
    public void initIap() throws Exception {
        store = Device.installStore("com.farsitel.bazaar", BIND);
        store.sell("gem", "{\"productId\":\"gem\"}").sell("vip", "{\"productId\":\"vip\"}");
        keys = newKeys();
        publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        activity.InitIAP(publicKey, BIND, "gem,coins");
        // Waiting for the subscription check to report none ensures setup has finished before a
        // test starts.
        assertTrue(awaits("No Subscription Founded"));
    }

    @Test
    public void initIapBindsTheStoreAndRefreshesTheShop() throws Exception {
        // Of the requested gem and coins the store sells only gem, and vip was not requested, so
        // the refresh lists just [gem].
        assertTrue(heard().contains("engine heard: IAP Manager onMarketItemsRefreshFinished [gem]\n"));
        activity.RefreshShopItems();
        // Occurrences are counted by splitting: two messages give three parts. Each is followed by
        // more text, so split's dropping of trailing empty strings loses none.
        assertEquals(2, heard().split("onMarketItemsRefreshFinished").length - 1);
    }

    @Test
    public void refreshSubscriptionsKeepsOrRemovesTheSubscription() throws Exception {
        String data = "{\"productId\":\"vip\",\"purchaseToken\":\"t2\"}";
        store.own("subs", "vip", data, "sig", "t2");
        activity.RefreshSubscibtions();
        // The subscription is kept as its data and its signature joined by a semicolon.
        assertEquals(data + ";sig", MainActivity.playerPref.getString("subs_item", null));
        store.consumePurchase(3, activity.getPackageName(), "t2");
        activity.RefreshSubscibtions();
        assertNull(MainActivity.playerPref.getString("subs_item", null));
    }

    @Test
    public void purchaseFlowsStartTheStoresBuyIntent() {
        activity.LaunchPurchaseFlow("gem", "p");
        // Purchases use request code 100 and subscriptions 200; the result calls below pass these
        // codes back.
        assertEquals(100, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("gem", started().getStringExtra("sku"));
        activity.LaunchSubsFlow("vip", "p2");
        assertEquals(200, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("subs", started().getStringExtra("type"));
    }

    @Test
    public void onlyAPurchaseSignedWithTheKeyReachesTheEngine() throws Exception {
        // Neither a signature by an unrelated key nor an empty one lets the purchase through to
        // the engine.
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, result(GEM, sign(newKeys().getPrivate(), GEM)));
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, result(GEM, ""));
        assertFalse(heard().contains("onBuyMarketItemFinished"));

        String signature = sign(keys.getPrivate(), GEM);
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, result(GEM, signature));
        assertTrue(heard().contains("engine heard: IAP Manager onBuyMarketItemFinished " + GEM + ";" + signature + "\n"));
        // verifyPurchase answers false, rather than throwing, for a malformed key or a malformed
        // signature.
        assertFalse(Security.verifyPurchase("not a key", GEM, signature));
        assertFalse(Security.verifyPurchase(publicKey, GEM, "not a signature"));
    }

    @Test
    public void signedSubscriptionRefreshesTheSubscriptions() throws Exception {
        String data = "{\"productId\":\"vip\",\"purchaseToken\":\"t3\"}";
        String signature = sign(keys.getPrivate(), data);
        store.own("subs", "vip", data, signature, "t3");
        // A result signed by an unrelated key leaves subs_item unset. The correctly signed one
        // triggers a refresh, and the owned item is then stored with its signature.
        shadowOf(activity).callOnActivityResult(200, Activity.RESULT_OK, result(data, sign(newKeys().getPrivate(), data)));
        assertNull(MainActivity.playerPref.getString("subs_item", null));
        shadowOf(activity).callOnActivityResult(200, Activity.RESULT_OK, result(data, signature));
        assertEquals(data + ";" + signature, MainActivity.playerPref.getString("subs_item", null));
    }

    @Test
    public void consumeSingleItem() throws Exception {
        store.own("inapp", "gem", GEM, sign(keys.getPrivate(), GEM), "t1");
        activity.ConsumeSingleItem(GEM);
        // Consuming empties the store's owned inapp list, and the engine then hears code 0.
        assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertTrue(awaits("Consume Finished: Code 0"));
    }
}
