package ir.tapsell.plus.model.request;

import ir.tapsell.plus.AdRequestCallback;

/**
 * An ad request of the caller: its local zone, the zone whose waterfall is run, and its callback.
 */
public class AdRequestParameters {
    private final String zoneLocalId;
    private final String zoneId;
    private final AdRequestCallback adRequestCallback;

    public AdRequestParameters(String zoneLocalId, String zoneId, AdRequestCallback adRequestCallback) {
        this.zoneLocalId = zoneLocalId;
        this.zoneId = zoneId;
        this.adRequestCallback = adRequestCallback;
    }

    public String getZoneLocalId() {
        return zoneLocalId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public AdRequestCallback getAdRequestCallback() {
        return adRequestCallback;
    }
}
