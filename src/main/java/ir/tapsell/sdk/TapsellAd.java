package ir.tapsell.sdk;

import ir.tapsell.sdk.models.suggestions.DirectAdSuggestion;
import ir.tapsell.sdk.models.tapsellModel.TapsellAdModel;

/**
 * A filled direct ad of a zone, stamped with the time it was cached.
 */
public class TapsellAd extends TapsellAdModel<DirectAdSuggestion> {
    private String zoneId;
    private long cacheTime;

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
