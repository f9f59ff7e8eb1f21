/*
 * Builds an impression report from the per-network trackers of one waterfall and posts it through
 * WebServices.sendImpressionReport, whose callback drops the reply. Status and duration for each
 * tracker come from the inherited resolveStatus and computeDuration, while the message and error
 * code come from the tracker's show-side fields.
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

public class ShowReportManager extends WaterfallReportBase {

    /**
     * Report order follows map insertion order; a null map yields an empty list and null trackers
     * are dropped. Example: a tracker that tried to show and won gets status Show, with duration
     * winTimestamp minus showTimestamp.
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
                            .withMessage(zoneModelTracker.getShowErrorMessage())
                            .withErrorCode(zoneModelTracker.getShowErrorCode())
                            .build();
                    waterfallViewInfoList.add(viewInfo);
                }
            }
        }
        return new WaterfallReportModel(waterfallViewInfoList);
    }

    public void sendReport(String requestId, LinkedHashMap<String, ZoneModelTracker> zoneModelTrackerList) {
        Logger.log(false, "ShowReportManager", "sendReport() Called.");
        // An empty string keeps String.replace from throwing while the URL is built, which leaves
        // the path ending in impression/.
        if (requestId == null) {
            requestId = "";
        }
        WebServices.sendImpressionReport(requestId, buildReport(zoneModelTrackerList));
    }
}
