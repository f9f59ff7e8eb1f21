/*
 * Holds one WaterfallEntry per local zone id in a HashMap inside a singleton created on first use.
 * Each operation is routed to TrackerHelper for per-network tracker flags, or to WaterfallTracker
 * for the entry's zones, state and request id, but only after checking that the entry exists.
 * Adding a waterfall replaces the local zone's entry and adds one tracker per zone that
 * WaterfallTracker.getZones lists, in list order; that order is the order requests and shows try
 * networks. Lookups that pick a zone turn the chosen zone id back into a ZoneModel through
 * WaterfallTracker.findZone. Unknown local ids make setters do nothing and getters return null, or
 * UNKNOWN for the state.
 */
package ir.tapsell.plus.waterfall;

import ir.tapsell.plus.ad.listener.AdNetworkError;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Caches {@link WaterfallEntry} objects by local Zone Ids
 * <p>
 * Provides transactions on the {@link WaterfallModel} cache, by local Zone Ids.
 */
class ZoneCache {

    private static ZoneCache instance;
    /**
     * Keyed by local zone id; the value is the latest waterfall added for that id.
     */
    private final HashMap<String, WaterfallEntry> zones;
    /**
     * Static and created on first use, so every ZoneCache shares one helper.
     */
    private static TrackerHelper trackerHelper;
    private static WaterfallTracker waterfallTracker;

    public ZoneCache() {
        zones = new HashMap<>();
    }

    /**
     * Created on the first call; callers then share this one cache.
     */
    protected static ZoneCache getInstance() {
        if (instance == null) {
            instance = new ZoneCache();
        }

        return instance;
    }

    //#############################
    //ZoneCache Manipulation

    private void addNetworkTracker(String zoneLocalId, String zoneId, AdNetworkEnum networkName) {
        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().addTracker(getEntry(zoneLocalId), zoneId, networkName);
        }
    }

    public static TrackerHelper getTrackerHelper() {
        if (trackerHelper == null) {
            trackerHelper = new TrackerHelper();
        }
        return trackerHelper;
    }

    private static WaterfallTracker getWaterfallTracker() {
        if (waterfallTracker == null) {
            waterfallTracker = new WaterfallTracker();
        }
        return waterfallTracker;
    }

    /**
     * Turns a zone id chosen from the trackers into the waterfall's ZoneModel; null when the local
     * zone has no entry.
     */
    private ZoneModel findZoneModel(String zoneLocalId, String zoneId) {
        if (hasEntry(zoneLocalId)) {
            return getWaterfallTracker().findZone(getEntry(zoneLocalId), zoneId);
        }
        return null;
    }

    private WaterfallEntry getEntry(String zoneLocalId) {
        return zones.get(zoneLocalId);
    }

    private boolean hasEntry(String zoneLocalId) {
        return zones.containsKey(zoneLocalId);
    }

    /**
     * The entry must already be in the map; addWaterfall calls this right after putting it there.
     * A null zone list adds no trackers. The local list shadows the zones field.
     */
    private void addAllNetworks(String zoneLocalId) {
        List<ZoneModel> zones = getWaterfallTracker().getZones(getEntry(zoneLocalId));
        if (zones != null) {
            for (ZoneModel zone : zones) {
                addNetworkTracker(zoneLocalId, zone.getZoneId(), zone.getName());
            }
        }
    }

    RequestStateEnum getRequestState(String zoneLocalId) {
        if (hasEntry(zoneLocalId)) {
            return getWaterfallTracker().getState(getEntry(zoneLocalId));
        }
        // A local zone that was never requested reports UNKNOWN, which makes request start a
        // waterfall.
        return RequestStateEnum.UNKNOWN;
    }

    void setRequestError(String zoneLocalId, AdNetworkError error) {

        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().setRequestError(getEntry(zoneLocalId), error);
        }
    }

    void setRequestState(String zoneLocalId, RequestStateEnum state) {

        if (hasEntry(zoneLocalId)) {
            getWaterfallTracker().setState(getEntry(zoneLocalId), state);
        }
    }

    void markRequestAttempted(String zoneLocalId, String zoneId) {

        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().markRequestAttempted(getEntry(zoneLocalId), zoneId);
        }
    }

    /**
     * Replaces any existing entry, which discards its trackers and state; the new entry starts in
     * SEND_REQUEST from the WaterfallEntry constructor.
     */
    void addWaterfall(String zoneId, String zoneLocalId, WaterfallModel waterfall) {

        zones.put(zoneLocalId, new WaterfallEntry(zoneId, waterfall));
        addAllNetworks(zoneLocalId);
    }

    String getRequestId(String zoneLocalId) {
        if (hasEntry(zoneLocalId)) {
            return getWaterfallTracker().getRequestId(getEntry(zoneLocalId));
        }
        return null;
    }

    void setShowError(String zoneLocalId, AdNetworkError error) {

        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().setShowError(getEntry(zoneLocalId), error);
        }
    }

    void markShowAttempted(String zoneLocalId, String zoneId) {

        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().markShowAttempted(getEntry(zoneLocalId), zoneId);
        }
    }

    /**
     * For trackers A (tried), B (untried) and C it returns B's ZoneModel; null when the local zone
     * has no entry.
     */
    ZoneModel getNextUntriedZone(String zoneLocalId) {

        if (hasEntry(zoneLocalId)) {
            return findZoneModel(zoneLocalId, getTrackerHelper().getNextUntriedZoneId(getEntry(zoneLocalId)));
        }
        return null;
    }

    void markFilled(String zoneLocalId, String zoneId) {
        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().markFilled(getEntry(zoneLocalId), zoneId);
        }
    }

    /**
     * Chooses among zones that filled and were not yet tried for show, in waterfall order.
     */
    ZoneModel getNextShowableZone(String zoneLocalId) {
        if (hasEntry(zoneLocalId)) {
            return findZoneModel(zoneLocalId, getTrackerHelper().getNextShowableZoneId(getEntry(zoneLocalId)));
        }
        return null;
    }

    void markWin(String zoneLocalId, String zoneId) {
        if (hasEntry(zoneLocalId)) {
            getTrackerHelper().markWin(getEntry(zoneLocalId), zoneId);
        }
    }

    /**
     * Returns the public zone id saved by addWaterfall, which WaterfallManager puts into callback
     * models.
     */
    String getZoneId(String localId) {
        return (hasEntry(localId)) ? getEntry(localId).getZoneId() : null;
    }

    /**
     * The map is the entry's own live one, so it reflects later flag changes.
     */
    LinkedHashMap<String, ZoneModelTracker> getTrackerMap(String zoneLocalId) {
        return (hasEntry(zoneLocalId)) ? getTrackerHelper().getTrackers(getEntry(zoneLocalId)) : null;
    }

    /**
     * Needs a zone that both filled and had a show attempt; the click and destroy paths rely on
     * this to find the network.
     */
    ZoneModel getFilledZone(String zoneLocalId) {

        if (hasEntry(zoneLocalId)) {
            return findZoneModel(zoneLocalId, getTrackerHelper().getFilledZoneId(getEntry(zoneLocalId)));
        }
        return null;
    }
}
