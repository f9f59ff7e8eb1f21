/*
 * A standard banner request: the local zone, zone and callback that every ad request has, plus the
 * banner size it is made for.
 */
package ir.tapsell.plus.model.request;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlusBannerType;

/**
 * A standard banner request, with the banner's size.
 */
public class StandardBannerAdRequestParameters extends AdRequestParameters {
    private final TapsellPlusBannerType bannerType;

    /**
     * The banner type is stored exactly as given, and a null size is not checked here.
     */
    public StandardBannerAdRequestParameters(String zoneLocalId, String zoneId, TapsellPlusBannerType bannerType, AdRequestCallback adRequestCallback) {
        super(zoneLocalId, zoneId, adRequestCallback);
        this.bannerType = bannerType;
    }

    public TapsellPlusBannerType getBannerType() {
        return bannerType;
    }
}
