package ir.tapsell.plus.adNetworks.tapsell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import ir.tapsell.plus.ad.listener.AdNetworkAdModel;
import ir.tapsell.plus.ad.listener.AdNetworkError;
import ir.tapsell.plus.ad.listener.AdRequestListener;
import ir.tapsell.plus.ad.listener.AdShowListener;
import ir.tapsell.plus.adNetworks.general.AdNetworkAdapter;
import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.ad.AdManagerRegistry;
import ir.tapsell.sdk.ad.AdRequest;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.suggestions.NativeBannerAdSuggestion;
import ir.tapsell.sdk.models.tapsellModel.TapsellNativeBannerAdModel;

/**
 * Tapsell: native banners from the ad server through the ad repository of ir/tapsell/sdk. The
 * network zone id is the ad server's zone id. A standard banner request and a show of any other
 * type answer an error, so the waterfall moves on.
 */
public class TapsellAdapter implements AdNetworkAdapter {

    static class TapsellAd extends AdNetworkAdModel {
        TapsellNativeBannerAdModel nativeBanner;

        TapsellAd(String zoneId) {
            super(zoneId);
        }
    }

    /**
     * The repository answers on the network thread, as the waterfall's own requests do.
     */
    @Override
    public AdNetworkAdModel requestAd(Activity activity, final AdRequestParameters parameters, final String zoneId, final AdRequestListener listener) {
        final TapsellAd ad = new TapsellAd(zoneId);
        if (parameters instanceof StandardBannerAdRequestParameters) {
            listener.onError(new AdNetworkError(zoneId, "Standard Banner is not Supported", 0));
            return ad;
        }
        final AdManagerRegistry registry = AdManagerRegistry.getInstance(activity);
        registry.requestAd(new AdRequest.Builder()
                .setZoneId(zoneId)
                .setAdType(ir.tapsell.sdk.models.AdTypeEnum.NATIVE_BANNER)
                .setPlatform(SdkPlatformEnum.TAPSELL)
                .setListener(new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(String adId) {
                        ad.nativeBanner = registry.getAd(zoneId, adId);
                        listener.onAdFilled(AdNetworkEnum.TAPSELL, zoneId, parameters.getZoneLocalId());
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(new AdNetworkError(zoneId, message, 0));
                    }
                })
                .build());
        return ad;
    }

    /**
     * A native banner opens with its content, which the app lays out itself.
     */
    @Override
    public void showAd(Activity activity, ShowParameter parameter, AdTypeEnum adType, AdNetworkAdModel ad, AdShowListener listener) {
        if (adType != AdTypeEnum.NATIVE_BANNER) {
            listener.onError(new AdNetworkError(ad.getZoneId(), adType + " is not Supported", 0));
            return;
        }
        NativeBannerAdSuggestion suggestion = ((TapsellAd) ad).nativeBanner.getAdSuggestion();
        listener.onNativeAdOpened(new GeneralNativeAdModel(ad.getZoneId(), suggestion.getTitle(), suggestion.getDescription(),
                suggestion.getCallToActionText(), suggestion.getIconUrl(), suggestion.getImageUrl()));
    }

    /**
     * Reports the click to the ad server and opens the ad's link.
     */
    @Override
    public void nativeBannerAdClicked(Activity activity, AdNetworkAdModel ad) {
        NativeBannerAdSuggestion suggestion = ((TapsellAd) ad).nativeBanner.getAdSuggestion();
        suggestion.reportAdClicked();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(suggestion.getCtaUrl())));
    }

    /**
     * Tapsell serves no standard banners here.
     */
    @Override
    public void destroyStandardBanner(AdNetworkAdModel ad, ViewGroup parentViewGroup) {
    }
}
