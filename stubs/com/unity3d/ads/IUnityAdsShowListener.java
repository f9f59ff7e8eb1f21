package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads SDK's show listener (the SDK can't be had here).
 */
public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
