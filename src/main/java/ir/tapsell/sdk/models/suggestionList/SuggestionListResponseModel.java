package ir.tapsell.sdk.models.suggestionList;

import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;

import java.util.List;
import java.util.UUID;

/**
 * The ad server's answer to a suggestion request: the user id it knows the device by, how the ad
 * is to be cached, whether to pick among the suggestions at random, and the suggestions.
 */
public class SuggestionListResponseModel<T extends BaseAdSuggestion> {
    private UUID tapsellUserId;
    private CacheTypeEnum serverSuggestedCacheType;
    private Boolean selectDirectAdRandomly;
    private List<T> suggestions;

    public UUID getTapsellUserId() {
        return tapsellUserId;
    }

    public CacheTypeEnum getServerSuggestedCacheType() {
        return serverSuggestedCacheType;
    }

    public Boolean getSelectDirectAdRandomly() {
        return selectDirectAdRandomly;
    }

    public List<T> getSuggestions() {
        return suggestions;
    }
}
