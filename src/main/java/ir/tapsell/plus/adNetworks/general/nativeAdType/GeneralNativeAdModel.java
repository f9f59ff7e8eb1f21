/*
 * Carries a native ad's texts and image links to the app, which lays the ad out itself.
 * TapsellAdapter fills it from the ad server's suggestion when a native banner is shown and passes
 * it to the show listener's onNativeAdOpened.
 */
package ir.tapsell.plus.adNetworks.general.nativeAdType;

import ir.tapsell.plus.ad.listener.AdNetworkAdModel;

/**
 * A loaded native ad of any network: the content the app lays out itself.
 */
public class GeneralNativeAdModel extends AdNetworkAdModel {
    private final String title;
    private final String description;
    private final String callToActionText;
    /**
     * Only links are kept; the model downloads nothing.
     */
    private final String iconUrl;
    private final String imageUrl;

    public GeneralNativeAdModel(String zoneId, String title, String description, String callToActionText, String iconUrl, String imageUrl) {
        // The network zone id goes to the base model, so getZoneId still names the zone the ad
        // came from.
        super(zoneId);
        this.title = title;
        this.description = description;
        this.callToActionText = callToActionText;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
