/*
 * Collects the results of one query, keyed by SKU: the owned purchases and the details the store
 * supplied for them. Adding an entry whose SKU is already present replaces the earlier one.
 * getSkusByType lists the owned SKUs whose purchase item type equals the given type.
 */
package ir.tapsell.sdk.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    @com.google.gson.annotations.SerializedName("mSkuMap")
    public Map<String, SkuDetails> skuMap;
    @com.google.gson.annotations.SerializedName("mPurchaseMap")
    public Map<String, IabPurchase> purchaseMap;

    Inventory() {
        skuMap = new HashMap<String, SkuDetails>();
        purchaseMap = new HashMap<String, IabPurchase>();
    }

    List<String> getSkusByType(String type) {
        List<String> result = new ArrayList<String>();
        for (IabPurchase p : purchaseMap.values())
            if (p.getItemType().equals(type))
                result.add(p.getSku());
        return result;
    }

    void addPurchase(IabPurchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }
}
