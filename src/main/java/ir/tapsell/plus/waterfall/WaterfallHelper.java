/*
 * Null check TrackerHelper uses before reading or changing any WaterfallEntry.
 */
package ir.tapsell.plus.waterfall;

class WaterfallHelper {

    boolean isPresent(WaterfallEntry entry) {
        return entry != null;
    }
}
