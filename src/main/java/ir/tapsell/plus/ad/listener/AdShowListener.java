package ir.tapsell.plus.ad.listener;

/**
 * What a network adapter answers to an ad show.
 */
public interface AdShowListener {
    void onError(AdNetworkError error);

    void onOpened(AdNetworkAdModel adModel);

    void onNativeAdOpened(AdNetworkAdModel adModel);

    void onAdShown(AdNetworkAdModel adModel);

    void onClosed(AdNetworkAdModel adModel);

    void onRewarded(AdNetworkAdModel adModel);
}
