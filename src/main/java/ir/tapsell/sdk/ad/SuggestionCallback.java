/*
 * Delivers either one chosen ad suggestion or an error text from AdRequestHandler to the ad
 * manager that asked for it.
 */
package ir.tapsell.sdk.ad;

import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;

public interface SuggestionCallback<T extends BaseAdSuggestion> {

    void onSuccess(T suggestion);

    void onError(String error);

}
