/*
 * Reads and updates the ZoneModelTracker records kept in a WaterfallEntry's insertion-ordered map,
 * which is keyed by network zone id. ZoneCache looks up the entry for a local zone and then calls
 * these methods. The lookups walk the map in the order trackers were added, so the first matching
 * tracker wins: the first not yet requested, the first filled but not yet shown, or the first
 * filled and already shown. The mark and error setters find one tracker by zone id, set its flags
 * and stamp the current time in milliseconds. A null entry or an unknown zone id makes them do
 * nothing or return null.
 */
package ir.tapsell.plus.waterfall;

import ir.tapsell.plus.ad.listener.AdNetworkError;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Used by {@link ZoneCache} to Store Ad States
 * <p>
 * Stores Ad Request, Fill, Show and Win Statuses and Ad Error Messages in the {@link ZoneModelTracker} objects of a {@link WaterfallEntry}.
 */
class TrackerHelper extends WaterfallHelper {

    /**
     * Returns null when the entry is null or no tracker was added under zoneId, so every caller
     * null-checks the result before setting flags.
     */
    private ZoneModelTracker findTracker(WaterfallEntry entry, String zoneId) {
        LinkedHashMap<String, ZoneModelTracker> trackerList = getTrackerMap(entry);
        if (trackerList != null) {
            return trackerList.get(zoneId);
        }

        return null;
    }

    /**
     * Hands back the entry's own map rather than a copy, so changes made through it reach the
     * entry.
     */
    private LinkedHashMap<String, ZoneModelTracker> getTrackerMap(final WaterfallEntry entry) {
        return (isPresent(entry)) ? entry.getTrackers() : null;
    }

    /**
     * Walks the trackers in insertion order and returns the first zone id whose tracker has not
     * tried to request, or null when every tracker was tried or none exist. For trackers A
     * (tried), B and C it returns B. The same id keeps coming back until markRequestAttempted is
     * called for it.
     */
    String getNextUntriedZoneId(final WaterfallEntry entry) {

        if (isPresent(entry)) {
            LinkedHashMap<String, ZoneModelTracker> trackers = getTrackerMap(entry);
            if (trackers != null) {
                for (Map.Entry<String, ZoneModelTracker> trackerEntry : trackers.entrySet()) {
                    if (!trackerEntry.getValue().hasTriedToRequest()) {
                        return trackerEntry.getKey();
                    }
                }
            }
        }

        return null;
    }

    /**
     * The error's zone id selects the tracker, so the error must be non-null. This only records
     * the failure; the tried flag is set separately by markRequestAttempted.
     */
    void setRequestError(WaterfallEntry entry, AdNetworkError error) {

        if (isPresent(entry)) {
            ZoneModelTracker tracker = findTracker(entry, error.getZoneId());
            if (tracker != null) {
                tracker.setHasErrorInRequest(true);
                tracker.setRequestErrorMessage(error.getErrorMessage());
                tracker.setRequestErrorCode(error.getErrorCode());
                tracker.setRequestErrorTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * Setting the tried flag is what moves getNextUntriedZoneId past this zone on the next call.
     */
    void markRequestAttempted(final WaterfallEntry entry, final String zoneId) {

        if (isPresent(entry)) {
            ZoneModelTracker tracker = findTracker(entry, zoneId);
            if (tracker != null) {
                tracker.setHasTriedToRequest(true);
                tracker.setRequestTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * A LinkedHashMap put on an existing zone id replaces the tracker with a new one but keeps the
     * key's original position, so the order in which zones are tried does not change.
     */
    void addTracker(final WaterfallEntry entry, final String zoneId, final AdNetworkEnum name) {
        if (isPresent(entry)) {
            entry.addTracker(zoneId, new ZoneModelTracker(name));
        }
    }

    /**
     * Returns the first zone, in insertion order, that has filled and has not yet been tried for
     * show. This lets a show fall through the filled networks after each failure; it returns null
     * when none are left.
     */
    String getNextShowableZoneId(WaterfallEntry entry) {

        if (isPresent(entry)) {
            LinkedHashMap<String, ZoneModelTracker> trackerList = getTrackerMap(entry);
            if (trackerList != null) {
                for (Map.Entry<String, ZoneModelTracker> trackerEntry : trackerList.entrySet()) {
                    if (trackerEntry.getValue().hasFilled() && !trackerEntry.getValue().hasTriedToShow()) {
                        return trackerEntry.getKey();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works like setRequestError but fills the show-error fields, so show trackers report why a
     * network failed to show.
     */
    void setShowError(WaterfallEntry entry, AdNetworkError error) {

        if (isPresent(entry)) {
            ZoneModelTracker tracker = findTracker(entry, error.getZoneId());
            if (tracker != null) {
                tracker.setHasErrorInShow(true);
                tracker.setShowErrorMessage(error.getErrorMessage());
                tracker.setShowErrorCode(error.getErrorCode());
                tracker.setShowErrorTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * Once this is set, getNextShowableZoneId skips the zone and getFilledZoneId can return it.
     */
    void markShowAttempted(WaterfallEntry entry, String zoneId) {

        if (isPresent(entry)) {
            ZoneModelTracker tracker = findTracker(entry, zoneId);

            if (tracker != null) {
                tracker.setHasTriedToShow(true);
                tracker.setShowTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * Requires both the filled flag and the tried-to-show flag, so it returns the first zone a
     * show was started on. Before any show it returns null even if a zone has filled.
     */
    String getFilledZoneId(WaterfallEntry entry) {

        if (isPresent(entry)) {
            LinkedHashMap<String, ZoneModelTracker> trackerList = getTrackerMap(entry);
            if (trackerList != null) {
                for (Map.Entry<String, ZoneModelTracker> trackerEntry : trackerList.entrySet()) {
                    if (trackerEntry.getValue().hasFilled() && trackerEntry.getValue().hasTriedToShow()) {
                        return trackerEntry.getKey();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Set once a network fills; getNextShowableZoneId reads it to pick show candidates.
     */
    void markFilled(WaterfallEntry entry, String zoneId) {
        if (isPresent(entry)) {
            ZoneModelTracker tracker = findTracker(entry, zoneId);
            if (tracker != null) {
                tracker.setHasFilled(true);
                tracker.setFillTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * Records the zone whose ad actually opened or was shown, for the show report.
     */
    void markWin(WaterfallEntry entry, String zoneId) {
        if (isPresent(entry)) {
            ZoneModelTracker tracker = findTracker(entry, zoneId);
            if (tracker != null) {
                tracker.setHasWin(true);
                tracker.setWinTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * The isPresent check repeats the one inside getTrackerMap, so a null entry gives null.
     */
    LinkedHashMap<String, ZoneModelTracker> getTrackers(WaterfallEntry entry) {
        return (isPresent(entry)) ? getTrackerMap(entry) : null;
    }
}
