/*
 * Builds ad-server requests with OkHttp and hands each one to ApiCall.enqueue, along with the
 * class to parse the body into and the class to parse an HTTP error body into, so results arrive
 * on a RequestCallback. The two suggestion calls share suggestionsUrl, which sets the path and
 * adds the platform, GDPR and extras parameters; the direct call then adds its cache type. Both
 * reports go through report, which sends an empty POST and handles its own answer by logging. No
 * method waits for an answer.
 */
package ir.tapsell.sdk.network.api;

import http.ApiCall;

import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.LocationEuropean;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.manager.SdkManager;
import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.suggestionList.SuggestionListDirectResponseModel;
import ir.tapsell.sdk.models.suggestionList.SuggestionListNativeBannerResponseModel;
import ir.tapsell.sdk.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to the ad server. Suggestions of a zone are asked at suggestions/{kind}/{zoneId}, with the
 * cache type, the platform, the GDPR location and the request's extras as query parameters.
 */
public class ApiClient {
    /**
     * Every URL here is built on this base. It ends in a slash, so each relative path joins
     * straight onto it.
     */
    private static final String BASE_URL = "https://api.adplatform.example/v2/";

    /**
     * The answer is parsed as LocationEuropean, or as DefaultErrorModel for an HTTP error, and
     * passed to the callback.
     */
    public static void getLocationEuropean(RequestCallback<LocationEuropean, DefaultErrorModel> callback) {
        Request request = new Request.Builder().url(BASE_URL + "location/european").build();
        ApiCall.enqueue(request, LocationEuropean.class, DefaultErrorModel.class, callback);
    }

    public static void getDirectSuggestions(String zoneId, CacheTypeEnum cacheType, SdkPlatformEnum platform,
                                            HashMap<String, String> extras,
                                            RequestCallback<SuggestionListDirectResponseModel, DefaultErrorModel> callback) {
        HttpUrl.Builder url = suggestionsUrl("direct", zoneId, platform, extras);
        // A null cache type leaves the parameter out. It is added after suggestionsUrl returns, so
        // it comes last in the query, after any extras.
        if (cacheType != null) {
            url.addQueryParameter("cacheType", cacheType.name());
        }
        ApiCall.enqueue(new Request.Builder().url(url.build()).build(),
                SuggestionListDirectResponseModel.class, DefaultErrorModel.class, callback);
    }

    /**
     * Same URL shape as the direct call, under the native-banner path, and never with a cache-type
     * parameter.
     */
    public static void getNativeBannerSuggestions(String zoneId, SdkPlatformEnum platform, HashMap<String, String> extras,
                                                  RequestCallback<SuggestionListNativeBannerResponseModel, DefaultErrorModel> callback) {
        HttpUrl.Builder url = suggestionsUrl("native-banner", zoneId, platform, extras);
        ApiCall.enqueue(new Request.Builder().url(url.build()).build(),
                SuggestionListNativeBannerResponseModel.class, DefaultErrorModel.class, callback);
    }

    private static HttpUrl.Builder suggestionsUrl(String kind, String zoneId, SdkPlatformEnum platform,
                                                  HashMap<String, String> extras) {
        // addPathSegment percent-encodes the zone id as one segment, so a slash inside it adds no
        // path level. For zone "z1" the path ends in suggestions/native-banner/z1.
        HttpUrl.Builder url = HttpUrl.get(BASE_URL + "suggestions/" + kind).newBuilder().addPathSegment(zoneId);
        if (platform != null) {
            url.addQueryParameter("platform", platform.name());
        }
        // Read from the SdkManager singleton at call time. While it is null the parameter is
        // omitted.
        if (SdkManager.getInstance().getGdprLocation() != null) {
            url.addQueryParameter("gdprLocation", SdkManager.getInstance().getGdprLocation());
        }
        // Extras follow the map's iteration order. addQueryParameter appends rather than replaces,
        // so an extra named platform gives a second value. Example: no platform, no GDPR location
        // and extras {k=v} give suggestions/direct/z1?k=v.
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                url.addQueryParameter(extra.getKey(), extra.getValue());
            }
        }
        return url;
    }

    /**
     * Tells the ad server a suggestion filled a request; a failure is only logged.
     */
    public static void reportAdIsFilled(UUID suggestionId) {
        report(suggestionId, "filled");
    }

    /**
     * Tells the ad server a suggestion was clicked; a failure is only logged.
     */
    public static void reportAdClicked(UUID suggestionId) {
        report(suggestionId, "clicked");
    }

    private static void report(UUID suggestionId, final String event) {
        // The id and the event become path segments, giving suggestions/{id}/filled or
        // suggestions/{id}/clicked. The POST body is empty and has no media type.
        Request request = new Request.Builder().url(BASE_URL + "suggestions/" + suggestionId + "/" + event)
                .post(RequestBody.create(null, new byte[0])).build();
        // The success body is parsed as a plain Object and dropped, so the caller never learns the
        // outcome.
        ApiCall.enqueue(request, Object.class, DefaultErrorModel.class, new RequestCallback<Object, DefaultErrorModel>() {
            @Override
            public void onSuccess(ApiCall<Object> call, Object response) {
            }

            @Override
            public void onFailure(ApiCall<Object> call, Throwable error) {
                // A network failure logs the event name with the exception message.
                Logger.logWithTag(false, "ApiClient", event + " report failed: " + error.getMessage());
            }

            @Override
            public void onErrorResponse(ApiCall<Object> call, DefaultErrorModel response) {
                // An HTTP error logs only the event name; the parsed error body goes unread.
                Logger.logWithTag(false, "ApiClient", event + " report refused");
            }
        });
    }
}
