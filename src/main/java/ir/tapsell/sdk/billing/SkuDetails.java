/*
 * Parses one store-supplied SKU JSON string into its product id, type, price, title and
 * description, and keeps the raw text for toString.
 */
package ir.tapsell.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    @com.google.gson.annotations.SerializedName("mSku")
    String sku;
    @com.google.gson.annotations.SerializedName("mType")
    String type;
    @com.google.gson.annotations.SerializedName("mPrice")
    String price;
    @com.google.gson.annotations.SerializedName("mTitle")
    String title;
    @com.google.gson.annotations.SerializedName("mDescription")
    String description;
    /**
     * itemType is the type the caller queried with, while type is read from the JSON; the two are
     * stored separately.
     */
    @com.google.gson.annotations.SerializedName("mItemType")
    String itemType;
    @com.google.gson.annotations.SerializedName("mJson")
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Invalid JSON throws JSONException from here. optString turns any missing key into an
        // empty string instead of failing.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() { return sku; }

    public String toString() {
        return "TapsellSkuDetails:" + json;
    }
}
