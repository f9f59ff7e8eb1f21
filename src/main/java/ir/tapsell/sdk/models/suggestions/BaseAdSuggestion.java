package ir.tapsell.sdk.models.suggestions;

import ir.tapsell.sdk.network.api.ApiClient;

import java.io.Serializable;
import java.util.UUID;

/**
 * One ad the ad server suggests for a request, known by its suggestion id.
 */
public class BaseAdSuggestion implements Serializable {
    private UUID suggestionId;

    public UUID getSuggestionId() {
        return suggestionId;
    }

    /**
     * Tells the ad server the suggestion filled a request.
     */
    public void reportAdIsFilled() {
        ApiClient.reportAdIsFilled(suggestionId);
    }

    /**
     * Tells the ad server the suggestion was clicked.
     */
    public void reportAdClicked() {
        ApiClient.reportAdClicked(suggestionId);
    }
}
