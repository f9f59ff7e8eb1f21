package ir.tapsell.plus.ad.listener;

/**
 * An ad a network adapter loaded for a network zone, kept by AdNetworkManager until destroyed.
 */
public class AdNetworkAdModel {
    private final String zoneId;

    public AdNetworkAdModel(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
