package ir.tapsell.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the store's getPurchases lists it: the item type asked for, the purchase JSON
 * and its signature. Fields missing from the JSON become empty strings or 0 through optString and
 * optLong, and only malformed JSON throws.
 */
public class IabPurchase {
    String itemType;
    String sku;
    String packageName;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String purchaseToken;
    String json;
    String signature;

    public IabPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        json = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        packageName = o.optString("packageName");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        purchaseToken = o.optString("purchaseToken");
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    public String getToken() { return purchaseToken; }
}
