/*
 * Receives either the parsed suggestion list of type T or an error message from
 * SuggestionRequests, which maps its network outcomes onto these two calls.
 */
package ir.tapsell.sdk.ad;

import ir.tapsell.sdk.models.suggestionList.SuggestionListResponseModel;

public interface ResponseListener<T extends SuggestionListResponseModel> {

    void onSuccess(T result);

    void onError(String errorMessage);
}
