/*
 * Wraps ApiClient calls for the ad flow. The GDPR check stores an in-EU or outside-EU label and
 * then refreshes SdkManager. The two suggestion requests map RequestCallback's three outcomes
 * (success, server error body, transport failure) onto ResponseListener's success or error
 * message. Only the direct request sends a cache type.
 */
package ir.tapsell.sdk.ad;

import http.ApiCall;

import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.LocationEuropean;
import ir.tapsell.sdk.SdkSettings;
import ir.tapsell.sdk.manager.SdkManager;
import ir.tapsell.sdk.models.suggestionList.SuggestionListDirectResponseModel;
import ir.tapsell.sdk.models.suggestionList.SuggestionListNativeBannerResponseModel;
import ir.tapsell.sdk.network.RequestCallback;
import ir.tapsell.sdk.network.api.ApiClient;

public class SuggestionRequests {


    public static void checkGdprLocation() {
        // Failures and error responses are ignored, so the stored GDPR location stays unchanged
        // and no refresh happens.
        ApiClient.getLocationEuropean(new RequestCallback<LocationEuropean, DefaultErrorModel>() {
            @Override
            public void onSuccess(ApiCall<LocationEuropean> call, LocationEuropean response) {
                saveGdprLocation(response);
            }

            @Override
            public void onFailure(ApiCall<LocationEuropean> call, Throwable error) {
            }

            @Override
            public void onErrorResponse(ApiCall<LocationEuropean> call, DefaultErrorModel response) {
            }
        });
    }

    private static void saveGdprLocation(LocationEuropean response) {
        // A true result stores the EU label; a false result stores the outside-EU label.
        if (response.result) {
            SdkSettings.getInstance().setGdprLocation("GDPR_EU");
        } else {
            SdkSettings.getInstance().setGdprLocation("GDPR_OUTSIDE_EU");
        }
        // The refresh runs after the label is saved, so it starts with the new value already
        // stored.
        SdkManager.getInstance().refresh();

    }

    public static void requestDirectSuggestions(final AdRequest request,
                                                final ResponseListener<SuggestionListDirectResponseModel> listener) {

        // Only the direct request forwards the request's cache type; the native request below
        // leaves it out.
        ApiClient.getDirectSuggestions(request.getZoneId(), request.getCacheType(), request.getPlatform(), request.getExtras(),
                new RequestCallback<SuggestionListDirectResponseModel, DefaultErrorModel>() {
                    @Override
                    public void onSuccess(ApiCall<SuggestionListDirectResponseModel> call, SuggestionListDirectResponseModel result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onErrorResponse(ApiCall<SuggestionListDirectResponseModel> call, DefaultErrorModel response) {
                        listener.onError(response.getMessage());
                    }

                    @Override
                    public void onFailure(ApiCall<SuggestionListDirectResponseModel> call, Throwable error) {
                        // A Throwable's getMessage can return null, and then null reaches the
                        // listener as the error text.
                        listener.onError(error.getMessage());
                    }
                });

    }

    public static void requestNativeBannerSuggestions(final AdRequest request,
                                                      final ResponseListener<SuggestionListNativeBannerResponseModel> listener) {
        // Same mapping of three outcomes onto two as the direct request, with zone, platform and
        // extras but no cache type.
        ApiClient.getNativeBannerSuggestions(request.getZoneId(), request.getPlatform(), request.getExtras(),
                new RequestCallback<SuggestionListNativeBannerResponseModel, DefaultErrorModel>() {
                    @Override
                    public void onSuccess(ApiCall<SuggestionListNativeBannerResponseModel> call,
                                  SuggestionListNativeBannerResponseModel result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onErrorResponse(ApiCall<SuggestionListNativeBannerResponseModel> call, DefaultErrorModel response) {
                        listener.onError(response.getMessage());
                    }

                    @Override
                    public void onFailure(ApiCall<SuggestionListNativeBannerResponseModel> call, Throwable error) {
                        listener.onError(error.getMessage());
                    }
                });
    }
}
