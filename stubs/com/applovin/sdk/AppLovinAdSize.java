package com.applovin.sdk;

/**
 * Stand-in for the banner sizes of the AppLovin SDK (which can't be had here): the sizes the
 * waterfall maps to, nothing more.
 */
public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();
    public static final AppLovinAdSize MREC = new AppLovinAdSize();
    public static final AppLovinAdSize LEADER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
