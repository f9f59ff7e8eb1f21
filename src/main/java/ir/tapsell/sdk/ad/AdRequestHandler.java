/*
 * Turns an ad request into exactly one suggestion or one error for the caller. Each entry point
 * asks SuggestionRequests for a suggestion list, and a successful list passes through
 * handleResponse. That method saves the server's user id, optionally lets SuggestionUtils select
 * randomly, picks one suggestion and, for direct ads only, enforces and acts on the
 * server-suggested cache type. Network and server errors bypass handleResponse and go straight to
 * the callback.
 */
package ir.tapsell.sdk.ad;

import android.content.Context;

import ir.tapsell.sdk.SdkSettings;
import ir.tapsell.sdk.cache.AdCache;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.suggestionList.SuggestionListDirectResponseModel;
import ir.tapsell.sdk.models.suggestionList.SuggestionListNativeBannerResponseModel;
import ir.tapsell.sdk.models.suggestionList.SuggestionListResponseModel;
import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;
import ir.tapsell.sdk.models.suggestions.DirectAdSuggestion;
import ir.tapsell.sdk.models.suggestions.NativeBannerAdSuggestion;
import ir.tapsell.sdk.utils.SuggestionUtils;

public class AdRequestHandler {

    public static void requestDirectAd(Context context,
                                       final AdRequest request,
                                       final SuggestionCallback<DirectAdSuggestion> callback) {
        Logger.logWithTag(false, "AdManager", "request direct ad ...");
        SuggestionRequests.requestDirectSuggestions(request, new ResponseListener<SuggestionListDirectResponseModel>() {
            @Override
            public void onSuccess(SuggestionListDirectResponseModel result) {
                // true selects the direct flow, which turns on the cache-type checks in
                // handleResponse.
                handleResponse(context, result, true, callback);
            }

            @Override
            public void onError(String errorMessage) {
                // The error text reaches the callback unchanged; no user id is saved and no fill
                // is reported on this path.
                callback.onError(errorMessage);
            }
        });
    }

    protected static void requestNativeBannerAd(Context context,
                                             final AdRequest request,
                                             final SuggestionCallback<NativeBannerAdSuggestion> callback) {
        Logger.logWithTag(false, "AdManager", "request native banner ad ...");
        SuggestionRequests.requestNativeBannerSuggestions(request, new ResponseListener<SuggestionListNativeBannerResponseModel>() {
            @Override
            public void onSuccess(SuggestionListNativeBannerResponseModel result) {
                // false skips the cache-type checks, so native banners are accepted whatever cache
                // type the server suggests.
                handleResponse(context, result, false, callback);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    private static void handleResponse(Context context,
                                       SuggestionListResponseModel response,
                                       boolean isDirect,
                                       SuggestionCallback callback) {
        if (response != null) {
            // The user id is saved before any check, so it is kept even when the response later
            // ends in an error.
            if (response.getTapsellUserId() != null) {
                SdkSettings.getInstance().saveUserId(response.getTapsellUserId().toString(), context);
            }
            // Random selection runs before the suggestion is taken, so it picks which one is returned.
            if (response.getSelectDirectAdRandomly() != null && response.getSelectDirectAdRandomly()) {
                SuggestionUtils.selectRandomly(response);
            }
            BaseAdSuggestion suggestion = SuggestionUtils.getSuggestion(context, response);
            if (isDirect) {
                // For direct ads a missing or UNKNOWN cache type rejects the whole response, even
                // when it holds a usable suggestion.
                if (response.getServerSuggestedCacheType() == null ||
                        response.getServerSuggestedCacheType() == CacheTypeEnum.UNKNOWN) {
                    callback.onError("This ad is not supported");
                    return;
                }
                // Only a CACHED response that produced a suggestion hands the creative's CTA URL
                // to AdCache; other cache types skip this step.
                if (response.getServerSuggestedCacheType() == CacheTypeEnum.CACHED && suggestion != null) {
                    AdCache.getInstance(context).cache(((DirectAdSuggestion) suggestion).getCreative().getCtaUrl());
                }
            }
            // Each branch of this method ends in exactly one callback call, and the fill is
            // reported only for a suggestion that is actually delivered.
            if (suggestion == null) {
                callback.onError("Ad UnAvailable");
            } else {
                suggestion.reportAdIsFilled();
                callback.onSuccess(suggestion);
            }
        } else {
            callback.onError("No AD");
        }
    }
}
