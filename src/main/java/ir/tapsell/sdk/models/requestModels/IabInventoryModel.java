package ir.tapsell.sdk.models.requestModels;

import ir.tapsell.sdk.billing.PurchaseList;

import java.util.Map;

/**
 * Body of the inventory upload: the owned items of one store and what is known of the device.
 */
public class IabInventoryModel {
    @com.google.gson.annotations.SerializedName("userExtraInfo")
    private Map<String, String> userExtraInfo;
    @com.google.gson.annotations.SerializedName("data")
    private PurchaseList data;

    public void setUserExtraInfo(Map<String, String> userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }

    public void setData(PurchaseList data) {
        this.data = data;
    }
}
