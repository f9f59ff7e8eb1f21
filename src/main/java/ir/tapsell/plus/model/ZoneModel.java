package ir.tapsell.plus.model;

/**
 * One network zone of a waterfall.
 */
public class ZoneModel {
    private String zoneId;
    private AdNetworkEnum name;

    public String getZoneId() {
        return zoneId;
    }

    public AdNetworkEnum getName() {
        return name;
    }
}
