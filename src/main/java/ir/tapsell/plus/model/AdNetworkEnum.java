package ir.tapsell.plus.model;

/**
 * The ad networks a waterfall names.
 */
public enum AdNetworkEnum {
    TAPSELL,
    AD_MOB,
    APPLOVIN,
    UNITY_ADS
}
