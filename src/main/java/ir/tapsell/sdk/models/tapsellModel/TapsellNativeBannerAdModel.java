package ir.tapsell.sdk.models.tapsellModel;

import ir.tapsell.sdk.models.suggestions.NativeBannerAdSuggestion;

/**
 * A filled native banner; its content is its suggestion's.
 */
public class TapsellNativeBannerAdModel extends TapsellAdModel<NativeBannerAdSuggestion> {
}
