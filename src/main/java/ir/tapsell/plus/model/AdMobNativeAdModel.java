package ir.tapsell.plus.model;

/**
 * A filled native ad as the caller's request callback is given it, with the network zone that
 * filled it.
 */
public class AdMobNativeAdModel extends TapsellPlusAdModel {
    private final String adNetworkZoneId;

    public AdMobNativeAdModel(String zoneLocalId, String zoneId, String adNetworkZoneId) {
        super(zoneLocalId, zoneId);
        this.adNetworkZoneId = adNetworkZoneId;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }
}
