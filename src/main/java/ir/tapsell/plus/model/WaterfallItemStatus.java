package ir.tapsell.plus.model;

/**
 * Where one network zone of a waterfall ended up.
 */
public enum WaterfallItemStatus {
    Created,
    Requested,
    Filled,
    RequestError,
    Show,
    ShowError,
    Timeout
}
