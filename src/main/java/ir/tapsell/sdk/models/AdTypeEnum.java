package ir.tapsell.sdk.models;

/**
 * The kinds of ad a zone serves.
 */
public enum AdTypeEnum {
    INTERSTITIAL_BANNER,
    INTERSTITIAL_VIDEO,
    DIRECT_AD,
    REWARDED_VIDEO,
    NATIVE_BANNER
}
