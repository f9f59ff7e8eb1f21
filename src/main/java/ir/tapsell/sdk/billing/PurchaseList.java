/*
 * Wraps purchases in a list that Gson serializes under "items"; addPurchase appends, keeping both
 * order and duplicates.
 */
package ir.tapsell.sdk.billing;

import java.util.ArrayList;
import java.util.List;

public class PurchaseList {
    @com.google.gson.annotations.SerializedName("items")
    public List<Purchase> items = new ArrayList<>();
    void addPurchase(Purchase purchase) {
        this.items.add(purchase);
    }
}
