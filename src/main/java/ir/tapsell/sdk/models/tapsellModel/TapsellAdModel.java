package ir.tapsell.sdk.models.tapsellModel;

import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;

import java.io.Serializable;

/**
 * A filled ad kept in a zone's repository: the ad server's suggestion it was made of.
 */
public class TapsellAdModel<T extends BaseAdSuggestion> implements Serializable {
    private T adSuggestion;

    public T getAdSuggestion() {
        return adSuggestion;
    }

    public void setAdSuggestion(T adSuggestion) {
        this.adSuggestion = adSuggestion;
    }
}
