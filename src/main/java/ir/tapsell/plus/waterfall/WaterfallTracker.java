/*
 * Reads and updates waterfall entries without throwing on a missing entry. Each method first
 * checks the entry with the inherited isPresent, and on failure returns null, or UNKNOWN for
 * state. findZone calls getZones, which calls findWaterfall, to reach the zone list of the entry's
 * waterfall model.
 */
package ir.tapsell.plus.waterfall;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.ZoneModel;

import java.util.List;

class WaterfallTracker extends WaterfallHelper {


    /**
     * Returns null when the entry fails isPresent, which keeps later getters null-safe.
     */
    private WaterfallModel findWaterfall(WaterfallEntry previousWaterfallEntry) {
        WaterfallModel waterfallModel = null;
        if (isPresent(previousWaterfallEntry)) {
            waterfallModel = previousWaterfallEntry.getWaterfall();
        }
        return waterfallModel;
    }

    /**
     * Scans the zones in order and returns the first whose id equals zoneId, so with duplicate ids
     * the earlier zone wins. A missing list or no match gives null.
     */
    public ZoneModel findZone(WaterfallEntry waterfallEntry, String zoneId) {
        List<ZoneModel> zones = getZones(waterfallEntry);
        if (zones == null) {
            return null;
        }
        for (ZoneModel z : zones) {
            if (z.getZoneId().equals(zoneId)) {
                Logger.log(false, "AdNetwork is ", z.getName().name());
                return z;
            }
        }
        return null;
    }

    public String getRequestId(WaterfallEntry waterfallEntry) {
        WaterfallModel waterfallModel = findWaterfall(waterfallEntry);
        if (waterfallModel != null) {
            return waterfallModel.getRequestId();
        }
        return null;
    }


    /**
     * Entries that fail isPresent are ignored, so no state is recorded for them.
     */
    public void setState(WaterfallEntry waterfallEntry, RequestStateEnum state) {
        if (isPresent(waterfallEntry)) {
            waterfallEntry.setState(state);
        }
    }

    /**
     * UNKNOWN stands in for the state of an entry that fails isPresent.
     */
    public RequestStateEnum getState(WaterfallEntry waterfallEntry) {
        if (isPresent(waterfallEntry)) {
            return waterfallEntry.getState();
        } else {
            return RequestStateEnum.UNKNOWN;
        }
    }

    List<ZoneModel> getZones(WaterfallEntry waterfallEntry) {
        WaterfallModel waterfallModel = findWaterfall(waterfallEntry);
        if (waterfallModel != null) {
            return waterfallModel.getWaterfall();
        }
        return null;
    }


}
