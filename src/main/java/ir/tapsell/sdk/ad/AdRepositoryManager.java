package ir.tapsell.sdk.ad;

import android.content.Context;
import android.os.Bundle;

import ir.tapsell.sdk.CacheSize;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;
import ir.tapsell.sdk.models.tapsellModel.TapsellAdModel;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * The ads of one zone: one request to the ad server at a time (the semaphore), the filled ads in a
 * cache trimmed to the zone's CacheSize, and the listeners of the requests waiting for the next ad.
 */
public abstract class AdRepositoryManager<T extends TapsellAdModel, E extends BaseAdSuggestion> {
    protected Context context;
    protected String zoneId;
    protected String tag = "AdRepositoryManager";
    protected Semaphore semaphore = new Semaphore(1);
    private CacheSize cacheSize;
    private AdModelCache<T> cache = new AdModelCache<>();
    private T latestAd;
    private final ArrayList<TapsellAdRequestListener> listeners = new ArrayList<>();

    public AdRepositoryManager(Context context, String zoneId, CacheSize cacheSize) {
        this.context = context;
        this.zoneId = zoneId;
        this.cacheSize = cacheSize;
    }

    /**
     * Asks the ad server for a suggestion; the answer ends in onSuggestionReceived or onError, which
     * release the semaphore.
     */
    public abstract void requestAd(AdRequest request);

    /**
     * The request's listener waits for the next ad of the zone; a new request is sent only when none
     * is on its way.
     */
    public void loadAd(AdRequest request) {
        synchronized (listeners) {
            if (request.getListener() != null) {
                listeners.add(request.getListener());
            }
        }
        if (!semaphore.tryAcquire()) {
            Logger.logWithTag(false, tag, "a request of zone " + zoneId + " is on its way");
            return;
        }
        requestAd(request);
    }

    public T getAd(String suggestionId) {
        return cache.get(suggestionId);
    }

    public void saveState(Bundle bundle) {
        bundle.putSerializable(stateKey(), cache.getAll());
    }

    public void restoreState(Bundle bundle) {
        ArrayList<T> ads = (ArrayList<T>) bundle.getSerializable(stateKey());
        if (ads != null) {
            cache.putAll(ads);
        }
    }

    private String stateKey() {
        return "ads_of_zone_" + zoneId;
    }

    protected void onError(String error) {
        Logger.logWithTag(false, tag, "ad request failed: " + error);
        semaphore.release();
        for (TapsellAdRequestListener listener : takeListeners()) {
            listener.onError(error);
        }
    }

    protected void addAd(T ad) {
        cache.put(ad);
        latestAd = ad;
    }

    /**
     * Drops the oldest ads beyond the zone's cache size.
     */
    protected void checkCacheSize() {
        ArrayList<T> ads = cache.getAll();
        for (int i = 0; i < ads.size() - cacheSize.getCount(); i++) {
            cache.models.remove(ads.get(i).getAdSuggestion().getSuggestionId().toString());
        }
    }

    /**
     * Tells every waiting listener the id of the latest ad.
     */
    protected void notifyListeners() {
        String adId = latestAd.getAdSuggestion().getSuggestionId().toString();
        for (TapsellAdRequestListener listener : takeListeners()) {
            listener.onAdAvailable(adId);
        }
    }

    private ArrayList<TapsellAdRequestListener> takeListeners() {
        synchronized (listeners) {
            ArrayList<TapsellAdRequestListener> waiting = new ArrayList<>(listeners);
            listeners.clear();
            return waiting;
        }
    }
}
