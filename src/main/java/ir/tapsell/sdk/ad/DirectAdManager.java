/*
 * Fetches direct-type ads for one zone, building on AdRepositoryManager's inherited semaphore,
 * cache and listener handling. requestAd sends a request through AdRequestHandler's direct path. A
 * successful suggestion is wrapped in a TapsellAd stamped with its arrival time and zone, then
 * added, size-checked and announced, while errors go to the inherited onError.
 */
package ir.tapsell.sdk.ad;

import android.content.Context;

import ir.tapsell.sdk.CacheSize;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.suggestions.DirectAdSuggestion;

import java.util.Calendar;

public class DirectAdManager extends AdRepositoryManager<TapsellAd, DirectAdSuggestion> {
    /**
     * tag for logs
     **/
    private String logTag = "DirectRepositoryManager";


    public DirectAdManager(Context context, String zoneId, CacheSize cacheSize) {
        super(context, zoneId, cacheSize);
    }

    @Override
    public void requestAd(AdRequest adRequest) {
        Logger.logWithTag(false, logTag, "request ad ...");
        final AdRequest request;
        // A null request is replaced by a default one for this zone with DIRECT_AD and TAPSELL,
        // leaving cache type, listener and extras null.
        if (adRequest == null) {
            request = new AdRequest.Builder()
                    .setZoneId(zoneId)
                    .setAdType(AdTypeEnum.DIRECT_AD)
                    .setPlatform(SdkPlatformEnum.TAPSELL)
                    .build();
        } else {
            request = adRequest;
        }
        AdRequestHandler.requestDirectAd(context, request, new SuggestionCallback<DirectAdSuggestion>() {
            @Override
            public void onSuccess(DirectAdSuggestion suggestion) {
                onSuggestionReceived(suggestion);
            }

            @Override
            public void onError(String error) {
                DirectAdManager.this.onError(error);
            }
        });
    }

    public void onSuggestionReceived(DirectAdSuggestion suggestion) {
        Logger.logWithTag(false, logTag, "successful ad request");
        // The semaphore is released at the start of the success path, before the ad is built and
        // stored.
        semaphore.release();
        TapsellAd ad = new TapsellAd();
        ad.setAdSuggestion(suggestion);
        // The cache time is the wall-clock time in milliseconds when the suggestion arrives, not
        // when the request was sent.
        ad.setCacheTime(Calendar.getInstance().getTimeInMillis());
        ad.setZoneId(zoneId);

        // addAd runs first, then checkCacheSize, then notifyListeners, so listeners are told only
        // after the size check has seen the new ad.
        addAd(ad);
        checkCacheSize();
        notifyListeners();
    }
}
