package ir.tapsell.sdk.models.suggestionList;

import ir.tapsell.sdk.models.suggestions.DirectAdSuggestion;

/**
 * The suggestion list of a direct ad request.
 */
public class SuggestionListDirectResponseModel extends SuggestionListResponseModel<DirectAdSuggestion> {
}
