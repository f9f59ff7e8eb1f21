package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads SDK's load listener (the SDK can't be had here).
 */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);
}
