package ir.tapsell.sdk.models;

/**
 * How the ad server wants an ad's content handled: CACHED is downloaded to the device before the ad
 * is shown, STREAMED is played from the server.
 */
public enum CacheTypeEnum {
    UNKNOWN,
    CACHED,
    STREAMED
}
