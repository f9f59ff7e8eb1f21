package com.google.android.gms.ads;

/**
 * Stand-in for the banner sizes of Google's mobile ads SDK (which can't be had here): the sizes
 * the waterfall maps to, nothing more.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();

    private AdSize() {
    }
}
