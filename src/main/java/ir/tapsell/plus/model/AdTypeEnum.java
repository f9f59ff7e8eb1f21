package ir.tapsell.plus.model;

/**
 * The kinds of ad a zone serves.
 */
public enum AdTypeEnum {
    REWARDED_VIDEO,
    INTERSTITIAL,
    STANDARD_BANNER,
    NATIVE_BANNER
}
