package ir.tapsell.plus.adNetworks.general;

import android.app.Activity;
import android.view.ViewGroup;

import ir.tapsell.plus.ad.listener.AdNetworkAdModel;
import ir.tapsell.plus.ad.listener.AdRequestListener;
import ir.tapsell.plus.ad.listener.AdShowListener;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

/**
 * One ad network as AdNetworkManager uses it. AdNetworkManager keeps the ad that requestAd gives
 * back under the local zone id and hands it to the other calls.
 */
public interface AdNetworkAdapter {

    /**
     * Starts loading an ad of the network zone and gives back the ad it loads; the listener is
     * answered with onAdFilled (or onNativeAdFilled) or onError.
     */
    AdNetworkAdModel requestAd(Activity activity, AdRequestParameters parameters, String zoneId, AdRequestListener listener);

    void showAd(Activity activity, ShowParameter parameter, AdTypeEnum adType, AdNetworkAdModel ad, AdShowListener listener);

    void nativeBannerAdClicked(Activity activity, AdNetworkAdModel ad);

    void destroyStandardBanner(AdNetworkAdModel ad, ViewGroup parentViewGroup);
}
