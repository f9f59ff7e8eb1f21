package ir.tapsell.plus;

/**
 * The standard banner sizes a caller asks for.
 */
public enum TapsellPlusBannerType {
    BANNER_320x50,
    BANNER_468x60,
    BANNER_728x90,
    BANNER_250x250,
    BANNER_300x250,
    BANNER_320x100
}
