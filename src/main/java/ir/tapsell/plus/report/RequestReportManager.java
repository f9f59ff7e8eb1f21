/*
 * Turns the per-network trackers of one waterfall into a report of request events and posts it
 * through WebServices.sendRequestEvents, whose callback drops the reply. Each tracker gets a
 * status from the inherited resolveStatus, then a duration from computeDuration for that status,
 * and then its request-side error message and code.
 */
package ir.tapsell.plus.report;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.WaterfallItemStatus;
import ir.tapsell.plus.model.WaterfallReportModel;
import ir.tapsell.plus.model.WaterfallViewInfo;
import ir.tapsell.plus.model.ZoneModelTracker;
import ir.tapsell.plus.network.WebServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestReportManager extends WaterfallReportBase {

    /**
     * Entries are read in the map's insertion order, so the report lists networks in the order
     * their trackers were added. A null map gives an empty report, and null trackers are skipped.
     */
    WaterfallReportModel buildReport(LinkedHashMap<String, ZoneModelTracker> zoneModelTrackerList) {
        ArrayList<WaterfallViewInfo> waterfallViewInfoList = new ArrayList<>();
        if (zoneModelTrackerList != null) {
            for (Map.Entry<String, ZoneModelTracker> mapEntry : zoneModelTrackerList.entrySet()) {
                ZoneModelTracker zoneModelTracker = mapEntry.getValue();
                if (zoneModelTracker != null) {
                    WaterfallItemStatus resolvedStatus = resolveStatus(zoneModelTracker);
                    long duration = computeDuration(zoneModelTracker, resolvedStatus);
                    WaterfallViewInfo viewInfo = WaterfallViewInfo.WaterfallViewInfoBuilder.aWaterfallViewInfo(duration, zoneModelTracker.getAdNetworkEnum(), resolvedStatus)
                            .withMessage(zoneModelTracker.getRequestErrorMessage())
                            .withErrorCode(zoneModelTracker.getRequestErrorCode())
                            .build();
                    waterfallViewInfoList.add(viewInfo);
                }
            }
        }
        return new WaterfallReportModel(waterfallViewInfoList);
    }

    public void sendReport(String requestId, LinkedHashMap<String, ZoneModelTracker> zoneModelTrackerList) {
        Logger.log(false, "RequestReportManager", "sendReport() Called.");
        // A null id becomes an empty string because String.replace throws on a null replacement
        // when the request URL is assembled.
        if (requestId == null) {
            requestId = "";
        }
        WebServices.sendRequestEvents(requestId, buildReport(zoneModelTrackerList));
    }
}
