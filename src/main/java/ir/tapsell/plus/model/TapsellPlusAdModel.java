package ir.tapsell.plus.model;

/**
 * What the caller's callbacks are given: the local zone and the zone it was requested for.
 */
public class TapsellPlusAdModel {
    private final String zoneLocalId;
    private final String zoneId;

    public TapsellPlusAdModel(String zoneLocalId, String zoneId) {
        this.zoneLocalId = zoneLocalId;
        this.zoneId = zoneId;
    }

    public String getZoneLocalId() {
        return zoneLocalId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
