package ir.tapsell.sdk.utils;

import android.content.Context;

import ir.tapsell.sdk.models.suggestionList.SuggestionListResponseModel;
import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;

import java.util.Collections;
import java.util.List;

/**
 * Picks the suggestion of a suggestion list that fills the request.
 */
public class SuggestionUtils {

    /**
     * The first suggestion of the list, or null when the list has none.
     */
    public static <T extends BaseAdSuggestion> T getSuggestion(Context context, SuggestionListResponseModel<T> response) {
        List<T> suggestions = response.getSuggestions();
        if (suggestions == null || suggestions.isEmpty()) {
            return null;
        }
        return suggestions.get(0);
    }

    /**
     * Puts the suggestions in a random order.
     */
    public static void selectRandomly(SuggestionListResponseModel response) {
        if (response.getSuggestions() != null) {
            Collections.shuffle(response.getSuggestions());
        }
    }
}
