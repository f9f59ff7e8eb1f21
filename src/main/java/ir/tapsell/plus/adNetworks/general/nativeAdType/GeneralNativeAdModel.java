package ir.tapsell.plus.adNetworks.general.nativeAdType;

import ir.tapsell.plus.ad.listener.AdNetworkAdModel;

/**
 * A loaded native ad of any network.
 */
public class GeneralNativeAdModel extends AdNetworkAdModel {

    public GeneralNativeAdModel(String zoneId) {
        super(zoneId);
    }
}
