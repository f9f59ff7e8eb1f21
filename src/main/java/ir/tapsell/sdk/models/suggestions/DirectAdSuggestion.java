package ir.tapsell.sdk.models.suggestions;

import java.io.Serializable;

/**
 * A direct ad (interstitial, rewarded or direct): its creative, whose call to action leads to the
 * CTA URL.
 */
public class DirectAdSuggestion extends BaseAdSuggestion {
    private Creative creative;

    public Creative getCreative() {
        return creative;
    }

    public static class Creative implements Serializable {
        private String ctaUrl;

        public String getCtaUrl() {
            return ctaUrl;
        }
    }
}
