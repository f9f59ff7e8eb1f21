package ir.tapsell.sdk.bannerads;

/**
 * The banner sizes the ad repository serves.
 */
public enum TapsellBannerType {
    BANNER_320x50,
    BANNER_250x250,
    BANNER_300x250,
    BANNER_320x100
}
