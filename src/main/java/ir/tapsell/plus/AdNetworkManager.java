package ir.tapsell.plus;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import ir.tapsell.plus.ad.listener.AdNetworkAdModel;
import ir.tapsell.plus.ad.listener.AdNetworkError;
import ir.tapsell.plus.ad.listener.AdRequestListener;
import ir.tapsell.plus.ad.listener.AdShowListener;
import ir.tapsell.plus.adNetworks.general.AdNetworkAdapter;
import ir.tapsell.plus.adNetworks.tapsell.TapsellAdapter;
import ir.tapsell.plus.adNetworks.unity.UnityAdsAdapter;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

import java.util.HashMap;

/**
 * Hands each ad call to the adapter of the network it names and keeps the ad each adapter loaded
 * per local zone until it is destroyed. A network without an adapter answers the request with an
 * error, so the waterfall moves on to the next.
 */
public class AdNetworkManager {
    private static AdNetworkManager instance;

    private final HashMap<AdNetworkEnum, AdNetworkAdapter> adapters = new HashMap<>();
    private final HashMap<String, AdNetworkAdModel> loadedAds = new HashMap<>();

    private AdNetworkManager() {
        adapters.put(AdNetworkEnum.UNITY_ADS, new UnityAdsAdapter());
        adapters.put(AdNetworkEnum.TAPSELL, new TapsellAdapter());
    }

    public static synchronized AdNetworkManager getInstance() {
        if (instance == null) {
            instance = new AdNetworkManager();
        }
        return instance;
    }

    public void requestAd(Application application, AdNetworkEnum adNetwork, Activity activity, AdRequestParameters parameters, String zoneId, AdRequestListener listener) {
        AdNetworkAdapter adapter = adapters.get(adNetwork);
        if (adapter == null) {
            listener.onError(new AdNetworkError(zoneId, "No Adapter for " + adNetwork, 0));
            return;
        }
        // An error answered inside requestAd moves the waterfall on at once, and the next network's
        // ad, stored by that nested call, is the one kept.
        loadedAds.remove(parameters.getZoneLocalId());
        loadedAds.putIfAbsent(parameters.getZoneLocalId(), adapter.requestAd(activity, parameters, zoneId, listener));
    }

    public void showAd(Application application, AdNetworkEnum adNetwork, Activity activity, ShowParameter parameter, String zoneId, AdTypeEnum adType, AdShowListener listener) {
        adapters.get(adNetwork).showAd(activity, parameter, adType, loadedAds.get(parameter.getZoneLocalId()), listener);
    }

    /**
     * A click on a native banner that was destroyed does nothing.
     */
    public void nativeBannerAdClicked(AdNetworkEnum adNetwork, Activity activity, String zoneId, String localZoneId) {
        if (loadedAds.containsKey(localZoneId)) {
            adapters.get(adNetwork).nativeBannerAdClicked(activity, loadedAds.get(localZoneId));
        }
    }

    public void destroyAd(String localZoneId, AdNetworkEnum adNetwork) {
        loadedAds.remove(localZoneId);
    }

    public void destroyNativeBanner(String localZoneId, AdNetworkEnum adNetwork) {
        loadedAds.remove(localZoneId);
    }

    public void destroyStandardBanner(String localZoneId, AdNetworkEnum adNetwork, ViewGroup parentViewGroup) {
        adapters.get(adNetwork).destroyStandardBanner(loadedAds.remove(localZoneId), parentViewGroup);
    }
}
