package ir.tapsell.plus.waterfall;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.util.LinkedHashMap;

/**
 * Used by {@link ZoneCache} to keep the stored {@link WaterfallModel} of a Requested Zone
 * <p>
 * Each {@link WaterfallEntry} Contains the Zone Id, its {@link WaterfallModel}, the Request State and the trackers of each AdNetwork zone
 */
class WaterfallEntry {

    private String zoneId;
    private WaterfallModel waterfall;
    private RequestStateEnum state;
    private final LinkedHashMap<String, ZoneModelTracker> trackers;

    public WaterfallEntry(String zoneId, WaterfallModel waterfall) {
        this.zoneId = zoneId;
        this.waterfall = waterfall;
        // A new entry starts in SEND_REQUEST; WaterfallManager sets IN_REQUEST right after
        // creating one.
        state = RequestStateEnum.SEND_REQUEST;
        trackers = new LinkedHashMap<>();
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setState(RequestStateEnum state) {
        this.state = state;
    }

    public void addTracker(final String zoneId, final ZoneModelTracker tracker) {
        // A repeated zone id replaces its tracker but keeps the first insertion position in the
        // map.
        trackers.put(zoneId, tracker);
    }

    public WaterfallModel getWaterfall() {
        return waterfall;
    }

    public RequestStateEnum getState() {
        return state;
    }

    public LinkedHashMap<String, ZoneModelTracker> getTrackers() {
        return trackers;
    }
}
