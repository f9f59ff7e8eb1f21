package ir.tapsell.sdk.models.suggestions;

/**
 * A native banner: the content the app lays out itself, and the CTA URL a click opens.
 */
public class NativeBannerAdSuggestion extends BaseAdSuggestion {
    private String title;
    private String description;
    private String callToActionText;
    private String iconUrl;
    private String imageUrl;
    private String ctaUrl;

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

    public String getCtaUrl() {
        return ctaUrl;
    }
}
