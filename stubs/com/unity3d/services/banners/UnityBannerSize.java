package com.unity3d.services.banners;

/**
 * Stand-in for the banner size of the Unity Ads SDK (which can't be had here): a width and a
 * height.
 */
public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
