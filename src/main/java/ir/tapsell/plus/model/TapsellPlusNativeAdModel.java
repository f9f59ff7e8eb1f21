package ir.tapsell.plus.model;

import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;

/**
 * An opened native banner as the caller's listener is given it, with the ad's content.
 */
public class TapsellPlusNativeAdModel extends TapsellPlusAdModel {
    private final GeneralNativeAdModel nativeAdModel;

    public TapsellPlusNativeAdModel(String zoneLocalId, String zoneId, GeneralNativeAdModel nativeAdModel) {
        super(zoneLocalId, zoneId);
        this.nativeAdModel = nativeAdModel;
    }

    public GeneralNativeAdModel getNativeAdModel() {
        return nativeAdModel;
    }
}
