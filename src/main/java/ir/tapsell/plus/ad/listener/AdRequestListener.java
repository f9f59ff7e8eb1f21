package ir.tapsell.plus.ad.listener;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;

/**
 * What a network adapter answers to an ad request: an error, or a filled ad or native ad.
 */
public abstract class AdRequestListener {
    public abstract void onError(AdNetworkError error);

    public void onAdFilled(AdNetworkEnum adNetwork, String zoneId, String localZoneId) {
        Logger.log(false, "AdRequestListener", adNetwork + " filled " + zoneId);
    }

    public void onNativeAdFilled(AdNetworkEnum adNetwork, String zoneId, String localZoneId) {
        Logger.log(false, "AdRequestListener", adNetwork + " filled native " + zoneId);
    }
}
