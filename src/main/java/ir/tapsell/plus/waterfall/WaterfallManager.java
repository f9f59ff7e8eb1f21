/*
 * Drives the ad waterfall of a local zone: it gets the ordered network list, from JSON in
 * WaterfallStorage or else from the server, requests networks one after another until one fills,
 * and then shows through the filled networks until one opens. State lives in the ZoneCache
 * singleton, keyed by local zone id. The request state gates request(), and per-network trackers
 * record tries, fills, errors and wins. Network callbacks re-enter the chain, so a request error
 * moves to the next untried network and a show error moves to the next unshown filled one. App
 * callbacks go through ThreadRunner.runOnUiThread, except the native opened callback, which is
 * called directly.
 */
package ir.tapsell.plus.waterfall;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;

import ir.tapsell.plus.AdNetworkManager;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.ThreadRunner;
import ir.tapsell.plus.WaterfallStorage;
import ir.tapsell.plus.ad.listener.AdNetworkAdModel;
import ir.tapsell.plus.ad.listener.AdNetworkError;
import ir.tapsell.plus.ad.listener.AdRequestListener;
import ir.tapsell.plus.ad.listener.AdShowListener;
import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;
import ir.tapsell.plus.banner.BannerSizes;
import ir.tapsell.plus.banner.RequestInfoProvider;
import ir.tapsell.plus.banner.UnityActivityChecker;
import ir.tapsell.plus.model.AdMobNativeAdModel;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.model.TapsellPlusNativeAdModel;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.WaterfallRequestModel;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.ZoneModelTracker;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.network.JsonCallback;
import ir.tapsell.plus.network.WebServices;
import ir.tapsell.plus.report.RequestReportManager;
import ir.tapsell.plus.report.ShowReportManager;
import ir.tapsell.plus.sentry.SentryLevel;
import ir.tapsell.plus.sentry.SentryManager;
import ir.tapsell.plus.core.SdkSettings;

import java.util.LinkedHashMap;

import okhttp3.Call;

public class WaterfallManager {

    /**
     * With a cached waterfall, it starts a background refresh of storage and runs the request at
     * once on the cached copy, so a newer waterfall only takes effect on a later request. Without
     * one, it waits for the server and calls itself again; on that pass the response just stored
     * is found in the cache.
     */
    private void runWaterfall(final Activity activity, final AdRequestParameters parameters) {
        Logger.debug(false, "WaterfallManager", "runWaterfall() Called.");

        WaterfallModel waterfallModel = getWaterfallFromCache(parameters.getZoneId());
        if (waterfallModel != null) {
            fetchWaterfallFromServer(parameters);
            saveWaterfallAndRequest(activity, parameters, waterfallModel);
        } else {
            getWaterfallFromServer(parameters, new BaseListener() {
                @Override
                public void onComplete(){
                    // The server call can outlast the activity, and a network request needs a live
                    // activity, so the request fails instead.
                    if (UnityActivityChecker.isActivityDead(activity)) {
                        handleRequestFailure(parameters, "Get Waterfall Takes So Long, and Activity is Dead!");
                        return;
                    }
                    runWaterfall(activity, parameters);
                }
                @Override
                public void onFailure(final String errorMessage){
                    SentryManager.getInstance().sendEvent(activity, "No Waterfall in Cache and Waterfall API has Error: " + errorMessage, SentryLevel.ERROR);
                    handleRequestFailure(parameters, "No Waterfall in Cache and Waterfall API has Error: " + errorMessage);
                }
            });
        }
    }

    /**
     * Asks one network for an ad for the network zone requestZoneId. An error is stored and the
     * next untried network is picked. A fill marks the local zone ready and the zone filled,
     * reports the trackers, and then delivers the ad to the caller.
     */
    private void requestAdFromNetwork(final Activity activity, AdNetworkEnum adNetwork, final AdRequestParameters parameters, String requestZoneId) {
        AdNetworkManager.getInstance().requestAd(activity.getApplication(), adNetwork, activity, parameters, requestZoneId, new AdRequestListener() {
            @Override
            public void onError(AdNetworkError error) {
                WaterfallManager.this.handleAdNetworkError(parameters, activity, error);
            }

            @Override
            public void onNativeAdFilled(AdNetworkEnum adNetwork, String zoneId, String localZoneId) {
                super.onNativeAdFilled(adNetwork, zoneId, localZoneId);
                // Like any fill, the zone is marked ready and filled first, so that the request
                // ends and a later show, click or destroy finds it; then the caller gets the
                // network's zone id.
                WaterfallManager.this.markNetworkRequestDone(localZoneId, zoneId);
                deliverFallbackAd(parameters, zoneId);
            }

            @Override
            public void onAdFilled(AdNetworkEnum adNetwork, String zoneId, String localZoneId) {
                super.onAdFilled(adNetwork, zoneId, localZoneId);
                // The state is marked IS_READY here, synchronously, before the posted delivery
                // sets DELIVERED, so DELIVERED is the state left after a normal fill.
                WaterfallManager.this.markNetworkRequestDone(localZoneId, zoneId);
                deliverCachedAd(parameters);
            }
        });
    }

    /**
     * Shows through one filled network zone. A show error moves on to the next filled zone that
     * has not been tried, through runWaterfallForShowAd.
     */
    private void showAdFromNetwork(final Activity activity, final ShowParameter parameter) {
        // The network and its zone id come from the ZoneModel that runWaterfallForShowAd put on
        // the parameter.
        AdNetworkManager.getInstance().showAd(activity.getApplication(), parameter.getZoneModel().getName(), activity, parameter, parameter.getZoneModel().getZoneId(), parameter.getAdType(), new AdShowListener() {
            @Override
            public void onError(AdNetworkError error) {
                Logger.debug(false, "WaterfallManager", "onError");
                // The error is stored before the retry so that the show report sent on a final
                // failure includes it. This zone is already marked as tried, so the retry picks a
                // different one.
                setShowError(parameter.getZoneLocalId(), error);
                runWaterfallForShowAd(activity, parameter);
            }

            @Override
            public void onOpened(AdNetworkAdModel adModel) {
                // Opened, native opened and shown all record this zone as the winner, and onAdWon
                // sends the one show report of the show.
                WaterfallManager.this.onAdWon(parameter.getZoneLocalId(), parameter.getZoneModel().getZoneId());
                openAdWithState(parameter);
            }

            @Override
            public void onNativeAdOpened(AdNetworkAdModel adModel) {
                WaterfallManager.this.onAdWon(parameter.getZoneLocalId(), parameter.getZoneModel().getZoneId());
                notifyNativeAdOpened(parameter, (GeneralNativeAdModel) adModel);
            }

            @Override
            public void onAdShown(AdNetworkAdModel adModel) {
                WaterfallManager.this.onAdWon(parameter.getZoneLocalId(), parameter.getZoneModel().getZoneId());
                openAdWithState(parameter);
            }

            @Override
            public void onClosed(AdNetworkAdModel adModel) {
                // The app is told on the UI thread, while rewarded and interstitial ads are
                // destroyed right away on this thread.
                WaterfallManager.this.closeAd(parameter);
            }

            @Override
            public void onRewarded(AdNetworkAdModel adModel) {
                // The reward reaches the app on the UI thread, carrying the local and public zone
                // ids.
                scheduleRewardCallback(parameter);
            }
        });
    }

    /**
     * Only rewarded video and interstitial ads are destroyed here; banners go through
     * destroyNativeBanner or destroyStandardBanner. The network is taken from getFilledZone, which
     * needs a zone that both filled and had a show attempt; if there is none, nothing is
     * destroyed.
     */
    private void destroyNonBannerAd(String localZoneId, AdTypeEnum adType) {
        Logger.debug(false, "WaterfallManager", "destroyNonBannerAd() Called.");

        if (adType.equals(AdTypeEnum.REWARDED_VIDEO) || adType.equals(AdTypeEnum.INTERSTITIAL)) {
            ZoneModel filledZone = ZoneCache.getInstance().getFilledZone(localZoneId);
            if (filledZone != null) AdNetworkManager.getInstance().destroyAd(localZoneId, filledZone.getName());
        }
    }

    /**
     * Gson returns null for a null string, and any exception from storage or parsing is caught, so
     * a missing or unreadable copy gives null and runWaterfall falls back to the server.
     */
    private WaterfallModel getWaterfallFromCache(String zoneId) {
        Logger.debug(false, "WaterfallManager", "getWaterfallFromCache() Called.");

        try {
            String jsonStringModel = WaterfallStorage.getInstance().get(zoneId);
            return new Gson().fromJson(jsonStringModel, WaterfallModel.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * On success the model is stored under the public zone id before listener.onComplete runs,
     * which is what lets runWaterfall's second pass find it in the cache. On an error response or
     * an exception, the message is logged and passed to onFailure.
     */
    private void getWaterfallFromServer(final AdRequestParameters parameter, final BaseListener listener) {
        Logger.debug(false, "WaterfallManager", "getWaterfallFromServer() Called.");

        WaterfallRequestModel waterfallRequestModel = buildRequestModel(parameter);

        WebServices.getWaterfall(SdkSettings.getInstance().getAppId(), parameter.getZoneId(), waterfallRequestModel, new JsonCallback<WaterfallModel, DefaultErrorModel>() {
            @Override
            public void onSuccess(Call call, WaterfallModel response) {
                onWaterfallResponse(parameter.getZoneId(), response);
                listener.onComplete();
            }

            @Override
            public void onError(Call call, DefaultErrorModel response) {
                onWaterfallFailed(response.getName());
                listener.onFailure(response.getName());
            }

            @Override
            public void onException(Call call, Throwable e) {
                onWaterfallFailed(e.getMessage());
                listener.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Device and app details come from SdkSettings and RequestInfoProvider. Only standard banner
     * requests also carry a size, taken from their banner type.
     */
    private WaterfallRequestModel buildRequestModel(final AdRequestParameters parameter) {
        final WaterfallRequestModel requestModel = new WaterfallRequestModel(RequestInfoProvider.getInstance().getRequestInfo(),
                SdkSettings.getInstance().getUserId(),
                SdkSettings.getInstance().getDeviceId(),
                SdkSettings.getInstance().getAppVersion());

        if (parameter instanceof StandardBannerAdRequestParameters) {
            requestModel.setSize(BannerSizes.toBannerSizeString(((StandardBannerAdRequestParameters) parameter).getBannerType()));
        }

        return requestModel;
    }

    private void onWaterfallFailed(String errorMessage) {
        Logger.error("WaterfallManager", "onWaterfallFailed: " + errorMessage);
    }

    /**
     * Overwrites any earlier JSON for the same public zone id, so the latest response is what the
     * next request reads.
     */
    private void onWaterfallResponse(String key, WaterfallModel waterfallModel) {
        Logger.debug(false, "WaterfallManager", "onWaterfallResponse() Called.");

        WaterfallStorage.getInstance().put(key, new Gson().toJson(waterfallModel));
    }

    private void fetchWaterfallFromServer(final AdRequestParameters parameter) {
        Logger.debug(false, "WaterfallManager", "fetchWaterfallFromServer() Called.");

        // The empty listener ignores the result; only the storage update in onWaterfallResponse
        // matters.
        getWaterfallFromServer(parameter, new BaseListener() {});
    }

    /**
     * Takes the first untried network in waterfall order and marks it tried before requesting, so
     * an error callback moves on. For networks A, B and C: A errors, so handleAdNetworkError comes
     * back here and picks B; if B fills, the chain stops. When no zone is left, it reports the
     * trackers and fails the request.
     */
    private void chooseAdNetworkToRequest(final Activity activity, final AdRequestParameters parameters) {
        Logger.debug(false, "WaterfallManager", "chooseAdNetworkToRequest() Called.");

        ZoneModel zone = ZoneCache.getInstance().getNextUntriedZone(parameters.getZoneLocalId());
        if (zone != null) {
            markRequestAttemptedZone(parameters.getZoneLocalId(), zone.getZoneId());
            requestAdFromNetwork(activity, zone.getName(), parameters, zone.getZoneId());
        } else {
            reportTrackers(parameters.getZoneLocalId());
            handleRequestFailure(parameters, "All Ad Networks Returned Error!");
        }
    }

    /**
     * The ZoneModel to show is the first filled zone not yet tried for show. The show attempt is
     * marked before showing so that an error callback's retry skips this zone. When no filled zone
     * is left, the show fails.
     */
    private void runWaterfallForShowAd(final Activity activity, final ShowParameter parameter) {
        Logger.debug(false, "WaterfallManager", "runWaterfallForShowAd() Called.");

        ZoneModel nextUntriedZone = ZoneCache.getInstance().getNextShowableZone(parameter.getZoneLocalId());
        // The public zone id stored with the entry goes into every callback model; it is null when
        // the local zone has no entry.
        parameter.setZoneId(ZoneCache.getInstance().getZoneId(parameter.getZoneLocalId()));

        if (nextUntriedZone != null) {
            markShowAttemptedZone(parameter.getZoneLocalId(), nextUntriedZone.getZoneId());
            parameter.setZoneModel(nextUntriedZone);
            showAdFromNetwork(activity, parameter);
        } else {
            onShowFailed(parameter, "All Ad Networks Returned Error!");
        }
    }

    /**
     * addWaterfall replaces any earlier entry for the local zone, so the trackers start fresh. The
     * state becomes IN_REQUEST before the first network is chosen, so a repeat request() call only
     * logs and does not start a second waterfall.
     */
    private void saveWaterfallAndRequest(Activity activity, AdRequestParameters parameters, WaterfallModel waterfallModel) {
        ZoneCache.getInstance().addWaterfall(parameters.getZoneId(), parameters.getZoneLocalId(), waterfallModel);
        markInRequest(parameters.getZoneLocalId());
        chooseAdNetworkToRequest(activity, parameters);
    }

    /**
     * Delivery runs on the UI thread, and the DELIVERED state is set there, after this method
     * returns.
     */
    private void deliverCachedAd(final AdRequestParameters parameters) {
        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverTapsellAd(parameters);
            }
        });
    }
    /**
     * Passes the caller the network zone id of a native fill along with the local and public ids.
     * It does not set DELIVERED, so the state stays IS_READY.
     */
    private void deliverFallbackAd(final AdRequestParameters parameters, final String zoneId) {
        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverAdMobAd(parameters, zoneId);
            }
        });
    }

    /**
     * The state becomes DELIVERED, so a repeat request hands back the same ready ad without a new
     * waterfall.
     */
    private void deliverTapsellAd(final AdRequestParameters parameters) {
        markDelivered(parameters.getZoneLocalId());
        parameters.getAdRequestCallback().response(new TapsellPlusAdModel(parameters.getZoneLocalId(), parameters.getZoneId()));
    }

    private static void deliverAdMobAd(final AdRequestParameters parameters, final String zoneId) {
        parameters.getAdRequestCallback().response(new AdMobNativeAdModel(parameters.getZoneLocalId(), parameters.getZoneId(), zoneId));
    }


    /**
     * The close notice is posted to the UI thread, while the ad is destroyed immediately on the
     * calling thread.
     */
    private void closeAd(final ShowParameter parameter) {

        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyAdClosed(parameter);
            }
        });
        destroyNonBannerAd(parameter.getZoneLocalId(), parameter.getAdType());
    }


    /**
     * Sets FINISHED and then calls the listener directly on the current thread, wrapping the
     * network's native ad model.
     */
    private void notifyNativeAdOpened(ShowParameter parameter, GeneralNativeAdModel adModel) {
        markFinished(parameter.getZoneLocalId());
        parameter.getAdShowListener().onOpened(new TapsellPlusNativeAdModel(parameter.getZoneLocalId(), parameter.getZoneId(), adModel));
    }

    private void onShowFailed(final ShowParameter parameter, final String message) {
        // FINISHED lets the next request run a new waterfall.
        markFinished(parameter.getZoneLocalId());
        // The show trackers, with any stored show errors, are sent before the app hears of the
        // failure.
        reportShowTrackers(parameter.getZoneLocalId());

        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportShowError(parameter, message);
            }
        });
    }

    private static void reportShowError(final ShowParameter parameter, final String errorMessage) {
        parameter.getAdShowListener().onError(new TapsellPlusErrorModel(parameter.getZoneLocalId(), parameter.getZoneId(), errorMessage));
    }

    /**
     * Serves the three request failures: the waterfall fetch failing, the activity dying, and
     * every network erroring. The state is reset before the app is told.
     */
    private void handleRequestFailure(final AdRequestParameters parameters, final String message) {
        markFinished(parameters.getZoneLocalId());

        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyRequestError(parameters, message);
            }
        });
    }

    private void scheduleRewardCallback(final ShowParameter parameter) {
        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardUser(parameter);
            }
        });
    }

    /**
     * FINISHED is set on open, so the next request() runs a fresh waterfall instead of handing
     * back the ad just shown.
     */
    private void openAdWithState(final ShowParameter parameter) {
        markFinished(parameter.getZoneLocalId());

        ThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyAdOpened(parameter);
            }
        });
    }

    private static void notifyRequestError(final AdRequestParameters parameters, final String errorMessage) {
        parameters.getAdRequestCallback().error(errorMessage);
    }

    private static void rewardUser(final ShowParameter parameter) {
        parameter.getAdShowListener().onRewarded(new TapsellPlusAdModel(parameter.getZoneLocalId(), parameter.getZoneId()));
    }

    private static void notifyAdClosed(final ShowParameter parameter) {
        parameter.getAdShowListener().onClosed(new TapsellPlusAdModel(parameter.getZoneLocalId(), parameter.getZoneId()));
    }

    private static void notifyAdOpened(final ShowParameter parameter) {
        parameter.getAdShowListener().onOpened(new TapsellPlusAdModel(parameter.getZoneLocalId(), parameter.getZoneId()));
    }

    /**
     * Saves the Error that occurred while an AdNetwork tried to Fill
     * <p>
     * Calls {@link #chooseAdNetworkToRequest(Activity, AdRequestParameters)}, to request to the next AdNetwork
     *
     * @param requestParams Request Parameters
     * @param activity Activity used for the next request
     * @param requestError Error occurred when AdNetwork is trying to Fill
     */
    public void handleAdNetworkError(AdRequestParameters requestParams, Activity activity, AdNetworkError requestError) {
        // The error must be stored before choosing again. The failed zone was marked tried when it
        // was chosen, so the next pick is the following zone in the waterfall.
        storeRequestError(requestParams.getZoneLocalId(), requestError);
        chooseAdNetworkToRequest(activity, requestParams);
    }


    private void storeRequestError(String localZoneId, AdNetworkError requestError) {
        ZoneCache.getInstance().setRequestError(localZoneId, requestError);
    }

    private void setShowError(String localZoneId, AdNetworkError showError) {
        ZoneCache.getInstance().setShowError(localZoneId, showError);
    }

    /**
     * The stored state decides what happens. UNKNOWN (no entry), SEND_REQUEST (a new entry) and
     * FINISHED start a waterfall. IN_REQUEST ignores the call and sends no callback. IS_READY and
     * DELIVERED hand back the filled ad through deliverCachedAd without requesting again.
     */
    public void request(Activity activity, AdRequestParameters parameters) {
        Logger.debug(false, "WaterfallManager", "request() Called.");
        RequestStateEnum requestState = ZoneCache.getInstance().getRequestState(parameters.getZoneLocalId());
        switch (requestState) {
            case UNKNOWN:
            case SEND_REQUEST:
            case FINISHED:
                runWaterfall(activity, parameters);
                break;
            case IN_REQUEST:
                Logger.info("WaterfallManager", "Previous Request is Still Trying ...");
                break;
            case IS_READY:
            case DELIVERED:
                deliverCachedAd(parameters);
                break;
            default:
                break;
        }
    }

    /**
     * There is no state check. The show uses the trackers left by request(), and without an entry
     * no showable zone is found, so the show fails.
     */
    public void show(Activity activity, ShowParameter parameter) {
        Logger.debug(false, "WaterfallManager", "show() Called.");
        runWaterfallForShowAd(activity, parameter);
    }

    /**
     * Forwards the click to the network of the zone that filled and was shown; without one,
     * nothing happens.
     */
    public void nativeBannerAdClicked(Activity activity, String localZoneId) {
        Logger.debug(false, "WaterfallManager", "nativeBannerAdClicked() Called.");
        ZoneModel filledZone = ZoneCache.getInstance().getFilledZone(localZoneId);

        if (filledZone != null)
            AdNetworkManager.getInstance().nativeBannerAdClicked(filledZone.getName(), activity, filledZone.getZoneId(), localZoneId);
    }

    /**
     * Does nothing unless a zone has filled and had a show attempt, as getFilledZone requires.
     */
    public void destroyNativeBanner(String localZoneId) {
        Logger.debug(false, "WaterfallManager", "destroyNativeBanner() Called.");
        ZoneModel filledZone = ZoneCache.getInstance().getFilledZone(localZoneId);

        if (filledZone != null) AdNetworkManager.getInstance().destroyNativeBanner(localZoneId, filledZone.getName());
    }

    public void destroyStandardBanner(String localZoneId, ViewGroup parentViewGroup) {
        Logger.debug(false, "WaterfallManager", "destroyStandardBanner() Called.");

        ZoneModel filledZone = ZoneCache.getInstance().getFilledZone(localZoneId);
        // The same rule applies; the parent view is passed to the network so it can remove the
        // banner.
        if (filledZone != null)
            AdNetworkManager.getInstance().destroyStandardBanner(localZoneId, filledZone.getName(), parentViewGroup);
    }

    //#############################
    //Adapter Helpers

    /**
     * Marks the Request state as {@link RequestStateEnum#IS_READY} and the Current AdNetwork as Filled
     * <p>
     * Calls {@link #reportTrackers(String)} to Send Ad Request Trackers
     *
     * @param localZoneId Local Identifier, used as key for storing and retrieving the {@link ZoneModel} objects
     * @param zoneId Identifier for ZoneModel object
     */
    public void markNetworkRequestDone(String localZoneId, String zoneId) {
        // The fill is recorded before the report, so the sent trackers show which network filled.
        markReadyAndFilled(localZoneId, zoneId);
        reportTrackers(localZoneId);
    }

    /**
     * Calls {@link RequestReportManager#sendReport(String, LinkedHashMap)} to Send Ad Request Trackers
     *
     * @param localZoneId Local Identifier, used for Sending Ad Request Trackers
     */
    private void reportTrackers(String localZoneId) {
        // The map is null when the local zone has no entry, and it is passed on as it is.
        LinkedHashMap<String, ZoneModelTracker> allTrackerList = ZoneCache.getInstance().getTrackerMap(localZoneId);
        // Sends the trackers with the waterfall's request id.
        new RequestReportManager().sendReport(getRequestId(localZoneId), allTrackerList);
    }

    /**
     * Calls {@link ShowReportManager#sendReport(String, LinkedHashMap)} to Send Ad Show Trackers
     *
     * @param localZoneId Local Identifier, used for Sending Ad Show Trackers
     */
    void reportShowTrackers(String localZoneId) {
        // Sent after a show won and after a show failed for every network, using the same request
        // id as the request report.
        LinkedHashMap<String, ZoneModelTracker> allTrackerList = ZoneCache.getInstance().getTrackerMap(localZoneId);
        new ShowReportManager().sendReport(getRequestId(localZoneId), allTrackerList);
    }

    /**
     * Marks the Current AdNetwork as has Won on the Ad Show Process
     * <p>
     * Calls {@link #reportShowTrackers(String)} to Send Ad Show Trackers
     *
     * @param localZoneId Local Identifier, used as a key for storing and retrieving {@link WaterfallModel} objects
     * @param zoneId Identifier for AdNetworks Ad Zones. used an AdNetworks request parameter
     */
    public void onAdWon(String localZoneId, String zoneId) {
        // The win is marked before the report so that the report carries it.
        markWinZone(localZoneId, zoneId);
        reportShowTrackers(localZoneId);
    }

    /**
     * Marks Current AdNetwork as Tried to show Ad
     *
     * @param localZoneId Local Identifier, used as key for storing and retrieving {@link ZoneModel} objects
     * @param zoneId Identifier for ZoneModel object
     */
    public void markShowAttempted(String localZoneId, String zoneId) {
        // Public entry point for adapters to mark a show attempt outside runWaterfallForShowAd.
        markShowAttemptedZone(localZoneId, zoneId);
    }


    //################################
    //ZoneModel Cache Manipulator

    private void setRequestState(String localZoneId, RequestStateEnum state) {
        // Does nothing when the local zone has no entry.
        ZoneCache.getInstance().setRequestState(localZoneId, state);
    }

    private String getRequestId(String localZoneId) {
        // Null when the local zone has no entry.
        return ZoneCache.getInstance().getRequestId(localZoneId);
    }

    private void markInRequest(String localZoneId) {
        setRequestState(localZoneId, RequestStateEnum.IN_REQUEST);
    }

    private void markFinished(String localZoneId) {
        setRequestState(localZoneId, RequestStateEnum.FINISHED);
    }

    private void markShowAttemptedZone(String localZoneId, String zoneId) {
        ZoneCache.getInstance().markShowAttempted(localZoneId, zoneId);
    }

    private void markRequestAttemptedZone(String localZoneId, String zoneId) {
        ZoneCache.getInstance().markRequestAttempted(localZoneId, zoneId);
    }

    private void markReadyAndFilled(String localZoneId, String zoneId) {
        // IS_READY is set before the zone's filled flag; both happen before the trackers are
        // reported.
        markReady(localZoneId);
        markFilledZone(localZoneId, zoneId);
    }

    private void markReady(String localZoneId) {
        setRequestState(localZoneId, RequestStateEnum.IS_READY);
    }

    private void markWinZone(String localZoneId, String zoneId) {
        ZoneCache.getInstance().markWin(localZoneId, zoneId);
    }

    private void markFilledZone(String localZoneId, String zoneId) {
        ZoneCache.getInstance().markFilled(localZoneId, zoneId);
    }

    private void markDelivered(String localZoneId) {
        setRequestState(localZoneId, RequestStateEnum.DELIVERED);
    }
}
