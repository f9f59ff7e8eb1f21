/*
 * Loads and shows Unity Ads for AdNetworkManager. requestAd makes and returns a UnityAd at once,
 * while loading goes on and later calls onAdFilled on the request listener. A standard banner
 * lives as a BannerView inside that UnityAd: showAd adds it to the parent view and
 * destroyStandardBanner removes it. Full-screen ads are loaded and shown by placement id through
 * UnityAds.
 */
package ir.tapsell.plus.adNetworks.unity;

import android.app.Activity;
import android.view.ViewGroup;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import ir.tapsell.plus.ThreadRunner;
import ir.tapsell.plus.ad.listener.AdNetworkAdModel;
import ir.tapsell.plus.ad.listener.AdNetworkError;
import ir.tapsell.plus.ad.listener.AdRequestListener;
import ir.tapsell.plus.ad.listener.AdShowListener;
import ir.tapsell.plus.adNetworks.general.AdNetworkAdapter;
import ir.tapsell.plus.banner.BannerSizes;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

/**
 * Unity Ads: rewarded video and interstitial through UnityAds, standard banners through its
 * BannerView. The network zone id is the Unity placement id.
 */
public class UnityAdsAdapter implements AdNetworkAdapter {

    static class UnityAd extends AdNetworkAdModel {
        /**
         * Set only for standard banners, and only after the UI thread has run the load;
         * full-screen ads leave it null.
         */
        BannerView bannerView;

        UnityAd(String zoneId) {
            super(zoneId);
        }
    }

    @Override
    public AdNetworkAdModel requestAd(final Activity activity, final AdRequestParameters parameters, final String zoneId, final AdRequestListener listener) {
        final UnityAd ad = new UnityAd(zoneId);
        if (parameters instanceof StandardBannerAdRequestParameters) {
            // If BannerSizes gives no Unity size for the banner type, the request fails at once,
            // before any view is made.
            final UnityBannerSize size = BannerSizes.toUnityBannerSize(((StandardBannerAdRequestParameters) parameters).getBannerType());
            if (size == null) {
                listener.onError(new AdNetworkError(zoneId, "Banner Size is not Supported by Unity Ads", 0));
                return ad;
            }
            // The request may come on a network thread; views are made on the UI thread.
            ThreadRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.bannerView = new BannerView(activity, zoneId, size);
                    ad.bannerView.setListener(new BannerView.IListener() {
                        @Override
                        public void onBannerLoaded(BannerView bannerView) {
                            // Reports both the Unity placement id and the caller's local zone id
                            // with the fill.
                            listener.onAdFilled(AdNetworkEnum.UNITY_ADS, zoneId, parameters.getZoneLocalId());
                        }
                    });
                    ad.bannerView.load();
                }
            });
        } else {
            // Full-screen ads load by placement id alone; UnityAds holds the loaded ad, so the
            // UnityAd carries only the zone id.
            UnityAds.load(zoneId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    listener.onAdFilled(AdNetworkEnum.UNITY_ADS, zoneId, parameters.getZoneLocalId());
                }
            });
        }
        // Returned before any load ends, so a banner shown before onAdFilled would still find
        // bannerView null.
        return ad;
    }

    /**
     * A standard banner goes into the show's parent group; a full-screen ad opens, rewards a
     * rewarded video watched to the end, and closes.
     */
    @Override
    public void showAd(Activity activity, ShowParameter parameter, final AdTypeEnum adType, final AdNetworkAdModel ad, final AdShowListener listener) {
        if (adType == AdTypeEnum.STANDARD_BANNER) {
            // Needs a parent view in the show parameter and a loaded banner; the banner counts as
            // shown as soon as it is added.
            parameter.getParentView().addView(((UnityAd) ad).bannerView);
            listener.onAdShown(ad);
            return;
        }
        UnityAds.show(activity, ad.getZoneId(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                listener.onOpened(ad);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // A skipped show, or an interstitial, still reaches onClosed, just without
                // onRewarded before it.
                if (adType == AdTypeEnum.REWARDED_VIDEO && state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    listener.onRewarded(ad);
                }
                listener.onClosed(ad);
            }
        });
    }

    /**
     * Unity Ads serves no native banners.
     */
    @Override
    public void nativeBannerAdClicked(Activity activity, AdNetworkAdModel ad) {
    }

    @Override
    public void destroyStandardBanner(AdNetworkAdModel ad, ViewGroup parentViewGroup) {
        // Takes the UnityAd that AdNetworkManager has just removed from its map and detaches its
        // view from the given group.
        parentViewGroup.removeView(((UnityAd) ad).bannerView);
    }
}
