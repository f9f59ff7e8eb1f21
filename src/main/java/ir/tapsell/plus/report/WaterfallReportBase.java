/*
 * Shared by both report managers: resolveStatus classifies a tracker into one waterfall stage, and
 * computeDuration measures that stage from the tracker's timestamps. Callers must resolve the
 * status first and pass it in, because the status decides which pair of timestamps is subtracted.
 */
package ir.tapsell.plus.report;

import ir.tapsell.plus.model.WaterfallItemStatus;
import ir.tapsell.plus.model.ZoneModelTracker;

abstract class WaterfallReportBase {

    WaterfallReportBase() {
    }

    /**
     * Subtracts the stage's start timestamp from its end timestamp. Timeout and Requested are
     * still open, so they use the current time as the end, and their value grows the later the
     * report is built; Created and any other status give 0. Example: a request at 1000 and a fill
     * at 1350 give 350 for Filled.
     */
    long computeDuration(ZoneModelTracker tracker, WaterfallItemStatus resolvedStatus) {
        long endTime, startTime;
        switch (resolvedStatus) {
            case Filled:
                endTime = tracker.getFillTimestamp();
                startTime = tracker.getRequestTimestamp();
                break;
            case Show:
                endTime = tracker.getWinTimestamp();
                startTime = tracker.getShowTimestamp();
                break;
            case Timeout:
                endTime = System.currentTimeMillis();
                startTime = tracker.getShowTimestamp();
                break;
            case Requested:
                endTime = System.currentTimeMillis();
                startTime = tracker.getRequestTimestamp();
                break;
            case ShowError:
                endTime = tracker.getShowErrorTimestamp();
                startTime = tracker.getShowTimestamp();
                break;
            case RequestError:
                endTime = tracker.getRequestErrorTimestamp();
                startTime = tracker.getRequestTimestamp();
                break;
            default:
                return 0;
        }
        return endTime - startTime;
    }

    /**
     * Show-side flags take precedence over request-side ones, and on each side an error outranks
     * success. So a tracker that filled and later failed to show resolves to ShowError.
     */
    WaterfallItemStatus resolveStatus(ZoneModelTracker tracker) {
        WaterfallItemStatus status;
        if (tracker.hasTriedToShow()) {
            if (tracker.hasErrorInShow()) {
                status = WaterfallItemStatus.ShowError;
            } else if (tracker.hasWin()) {
                status = WaterfallItemStatus.Show;
            } else {
                status = WaterfallItemStatus.Timeout;
            }
        } else if (tracker.hasTriedToRequest()) {
            if (tracker.hasErrorInRequest()) {
                status = WaterfallItemStatus.RequestError;
            } else if (tracker.hasFilled()) {
                status = WaterfallItemStatus.Filled;
            } else {
                status = WaterfallItemStatus.Requested;
            }
        } else {
            status = WaterfallItemStatus.Created;
        }
        return status;
    }
}
