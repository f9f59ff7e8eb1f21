/*
 * Fetches native banner ads for one zone, building on AdRepositoryManager's inherited semaphore,
 * cache and listener handling. requestAd sends a request through AdRequestHandler's native path,
 * which applies no cache-type check. Each successful suggestion is wrapped in a
 * TapsellNativeBannerAdModel, then added, size-checked and announced, while errors go to the
 * inherited onError.
 */
package ir.tapsell.sdk.ad;

import android.content.Context;

import ir.tapsell.sdk.CacheSize;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.suggestions.NativeBannerAdSuggestion;
import ir.tapsell.sdk.models.tapsellModel.TapsellNativeBannerAdModel;

public class NativeBannerAdManager extends AdRepositoryManager<TapsellNativeBannerAdModel, NativeBannerAdSuggestion> {

    public NativeBannerAdManager(Context context, String zoneId, CacheSize cacheSize) {
        super(context, zoneId, cacheSize);
    }

    @Override
    public void requestAd(AdRequest adRequest) {
        Logger.logWithTag(false, tag, "request ad ...");
        final AdRequest request;
        // A null request is replaced by a default one for this zone with NATIVE_BANNER and
        // TAPSELL, leaving cache type, listener and extras null.
        if (adRequest == null) {
            request = new AdRequest.Builder()
                    .setZoneId(zoneId)
                    .setAdType(AdTypeEnum.NATIVE_BANNER)
                    .setPlatform(SdkPlatformEnum.TAPSELL)
                    .build();
        } else {
            request = adRequest;
        }
        AdRequestHandler.requestNativeBannerAd(context, request, new SuggestionCallback<NativeBannerAdSuggestion>() {
            @Override
            public void onSuccess(NativeBannerAdSuggestion suggestion) {
                onSuggestionReceived(suggestion);
            }

            @Override
            public void onError(String error) {
                NativeBannerAdManager.this.onError(error);
            }
        });
    }

    public void onSuggestionReceived(NativeBannerAdSuggestion suggestion) {
        Logger.log(false, "successful ad request");
        semaphore.release();
        // Unlike the direct manager, this model gets only its suggestion: no cache time or zone id
        // is set here.
        TapsellNativeBannerAdModel ad = new TapsellNativeBannerAdModel();
        ad.setAdSuggestion(suggestion);

        // Same order as the direct manager: add, then the size check, then listener notification.
        addAd(ad);
        checkCacheSize();
        notifyListeners();
    }
}
