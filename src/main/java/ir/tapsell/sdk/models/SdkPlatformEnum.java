package ir.tapsell.sdk.models;

/**
 * The platform an ad request is made for.
 */
public enum SdkPlatformEnum {
    TAPSELL
}
