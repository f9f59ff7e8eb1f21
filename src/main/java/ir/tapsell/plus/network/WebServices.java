package ir.tapsell.plus.network;

import android.content.Context;

import com.google.gson.Gson;

import ir.tapsell.plus.ErrorLogFactory;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.core.SdkSettings;
import ir.tapsell.plus.model.AdNetworkListModel;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.LocationEuropean;
import ir.tapsell.plus.model.SdkConfigurationModel;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.WaterfallReportModel;
import ir.tapsell.plus.model.WaterfallRequestModel;
import ir.tapsell.plus.sentry.event.SentryEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * This class provides necessary methods for querying the backend for each feature included in the
 * SDK.
 */
public class WebServices {

    /**
     * holds application json media type for creating json body in post requests
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * log level of okhttp
     */
    private static final HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

    /**
     * holds okhttp client used to perform all backend requests
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel))
            .addInterceptor(new Interceptor() {
                // Each request is rebuilt to carry the current User-Agent from SdkSettings and the
                // backend setting, so both are read at send time rather than once when the client
                // is built.
                @Override
                public Response intercept(Chain chain) throws IOException {
                    final Request request = chain.request();
                    return chain.proceed(request.newBuilder()
                            .url(BackendSetting.apply(request.url()))
                            .header("User-Agent", SdkSettings.getInstance().getUserAgent())
                            .method(request.method(), request.body()).build());
                }
            }).build();

    /**
     * mocks callback for requests and don't process the results on request
     */
    private static final JsonCallback<Void, DefaultErrorModel> ignoreResponseCallback = new JsonCallback<Void, DefaultErrorModel>() {

        // This shared instance is used for fire-and-forget reports. Its type arguments are
        // concrete, which lets the JsonCallback constructor resolve them through reflection.
        @Override
        public void onException(Call call, Throwable e) {
            // ignore this exception
        }

        @Override
        public void onSuccess(Call call, Void response) {
            // ignore response
        }

        @Override
        public void onError(Call call, DefaultErrorModel response) {
            // ignore error response
        }
    };

    /**
     * sends sdk exception report
     *
     * @param context   context that exception happened in
     * @param errorType error type of the crash/error
     * @param message   message that help to diagnose the problem
     */
    public static void sendErrorReport(Context context, String errorType, String message) {
        Logger.logEvent(false, "WebServices", "sendErrorReport");
        // The body is built synchronously on the caller's thread before enqueue, so serialization
        // errors surface here and not in the callback.
        Request request = new Request.Builder()
                .url("https://api.adplatform.example/v2/sdk-error-log")
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(ErrorLogFactory.create(context, errorType, message))))
                .build();
        client.newCall(request).enqueue(ignoreResponseCallback);
    }

    /**
     * Fetches whether the device location counts as European.
     */
    public static void getLocation(JsonCallback<LocationEuropean, DefaultErrorModel> callback) {
        Logger.logEvent(false, "WebServices", "getLocation");
        Request request = new Request.Builder()
                .url("https://api.adplatform.example/v2/location/european")
                .get().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * sends sentry event which includes a log message or error report
     *
     * @param event      the sentry event to send
     * @param sentryUrl  the to be used sentry url
     * @param authHeader the authorization header sent in request
     */
    public static void sendSentryEvent(SentryEvent event, String sentryUrl, String authHeader) {
        Logger.logEvent(false, "WebServices", "sending sentry event payload");
        // sentryUrl and authHeader are used exactly as given; this method does not check them.
        Request request = new Request.Builder()
                .url(sentryUrl)
                .header("X-Sentry-Auth", authHeader)
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(event)))
                .build();
        client.newCall(request).enqueue(ignoreResponseCallback);
    }

    /**
     * get list of available ad networks in the backend
     *
     * @param appId    the appId of the app
     * @param callback the callback to be applied on result of request
     */
    public static void getAdNetworkList(String appId, JsonCallback<AdNetworkListModel, DefaultErrorModel> callback) {
        Logger.logEvent(false, "WebServices", "get ad network list");
        // appId is spliced into the path as-is, with no URL encoding, so reserved characters
        // change the path.
        Request request = new Request.Builder()
                .url("https://gateway.adplatform.example/" + "{appId}/ids".replace("{appId}", appId))
                .header("platform", "android")
                .header("sdk-version-name", "2.1.2")
                .header("sdk-version-code", String.valueOf(200100299))
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(SdkSettings.getInstance().adNetworkListRequest)))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * get new waterfall to show the next ad in specified appId and zoneId
     *
     * @param appId              the appId of app
     * @param zoneId             the zoneId of app in which an ad is loaded
     * @param waterfallRequest   request body of getting new waterfall
     * @param waterfallsCallback the callback to be applied on result of request
     */
    public static void getWaterfall(String appId, String zoneId, WaterfallRequestModel waterfallRequest,
                                    JsonCallback<WaterfallModel, DefaultErrorModel> waterfallsCallback) {
        Logger.logEvent(false, "WebServices", "get water fall");
        // appId and zoneId are substituted into the path without encoding, appId first and then
        // zoneId.
        Request request = new Request.Builder()
                .url("https://gateway.adplatform.example/" + "waterfall/{appId}/{zoneId}"
                        .replace("{appId}", appId)
                        .replace("{zoneId}", zoneId))
                .header("user-id", SdkSettings.getInstance().getUserId())
                .header("sdk-version-name", "2.1.2")
                .header("sdk-version-code", String.valueOf(200100299))
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(waterfallRequest)))
                .build();
        client.newCall(request).enqueue(waterfallsCallback);
    }

    /**
     * get latest sdk configuration
     *
     * @param secretKey the secretKey given to the sdk to work correctly
     * @param callback  the callback to be applied on result of request
     */
    public static void getSdkConfigurations(String secretKey, JsonCallback<SdkConfigurationModel, DefaultErrorModel> callback) {
        Logger.logEvent(false, "WebServices", "getSdkConfigurations");
        // secretKey is concatenated into the query string unencoded, so '&', '=' or spaces in it
        // would change the query.
        String url = "https://gateway.adplatform.example/config?secretKey=" + secretKey;
        Request request = new Request.Builder()
                .url(url)
                .header("content-type", "application/json")
                .header("platform", "android")
                .header("sdk-version-name", "2.1.2")
                .header("sdk-version-code", String.valueOf(200100299))
                .get().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * send report of when ad is actually shown in the given requestId
     *
     * @param requestId              the requestId of the called get waterfall request of the given ad
     * @param waterfallReportRequest the report of the impressions of ads in waterfall items
     */
    public static void sendImpressionReport(String requestId, WaterfallReportModel waterfallReportRequest) {
        Logger.logEvent(false, "WebServices", "send report");
        // An empty requestId, which is what the report managers pass for null, gives the path
        // "event/impression/".
        Request request = new Request.Builder()
                .url("https://gateway.adplatform.example/" + "event/impression/{requestId}".replace("{requestId}", requestId))
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(waterfallReportRequest)))
                .build();
        client.newCall(request).enqueue(ignoreResponseCallback);
    }

    /**
     * send request events of each waterfall item when an ad is actually queried in a zone
     *
     * @param requestId              the requestId of the called get waterfall request of the given ad
     * @param waterfallReportRequest the report of the request events in all waterfall items
     */
    public static void sendRequestEvents(String requestId, WaterfallReportModel waterfallReportRequest) {
        Logger.logEvent(false, "WebServices", "sendRequestEvents() Called.");
        // The response is ignored, so failed deliveries are not retried or reported.
        Request request = new Request.Builder()
                .url("https://gateway.adplatform.example/" + "event/request/{requestId}".replace("{requestId}", requestId))
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(waterfallReportRequest)))
                .build();
        client.newCall(request).enqueue(ignoreResponseCallback);
    }
}
