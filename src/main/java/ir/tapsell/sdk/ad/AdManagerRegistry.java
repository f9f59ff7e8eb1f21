/*
 * Keeps one ad manager per zone id in a process-wide singleton and routes ad requests, ad lookups
 * and state save/restore to that manager. A manager is created when first needed. requestAd and
 * preload create it from an ad type, while getAd and saveState pass no type and so only find
 * managers that already exist. The registry is built lazily with double-checked locking and holds
 * the application context, which it hands to each manager it creates.
 */
package ir.tapsell.sdk.ad;

import android.content.Context;
import android.os.Bundle;

import ir.tapsell.sdk.CacheSize;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.suggestions.BaseAdSuggestion;
import ir.tapsell.sdk.models.tapsellModel.TapsellAdModel;

import java.util.HashMap;

public class AdManagerRegistry {

    /**
     * Maps each zone id to the single manager serving it; entries are added only by createManager
     * and nothing here removes them.
     */
    private HashMap<String, AdRepositoryManager> adManagers;
    private Context context;
    private static volatile AdManagerRegistry instance;

    /**
     * The unsynchronized null check is followed by a synchronized recheck in initInstance, so only
     * one instance is created, and the volatile field is seen only fully built.
     */
    public static AdManagerRegistry getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private AdManagerRegistry(Context context) {
        this.context = context;
        adManagers = new HashMap<>();
    }

    /**
     * Returns the zone's registered manager whatever adType is passed; only an unknown zone
     * reaches createManager, with CacheSize.NONE. For an unknown zone, a null adType yields null
     * and registers nothing.
     */
    private <T extends TapsellAdModel, E extends BaseAdSuggestion> AdRepositoryManager<T, E>
    getOrCreateManager(String zoneId,
                       AdTypeEnum adType) {
        AdRepositoryManager<T, E> manager = adManagers.get(zoneId);
        if (manager == null) {
            manager = createManager(zoneId, adType, CacheSize.NONE);
        }
        return manager;
    }

    private <T extends TapsellAdModel, E extends BaseAdSuggestion> AdRepositoryManager<T, E>
    createManager(String zoneId,
                  AdTypeEnum adType,
                  CacheSize cacheSize) {
        if (adType == null) {
            return null;
        }
        AdRepositoryManager<T, E> manager;
        // The interstitial banner, interstitial video, direct and rewarded types all share
        // DirectAdManager and NATIVE_BANNER gets its own manager; any other type returns null
        // without registering.
        switch (adType) {
            case INTERSTITIAL_BANNER:
            case INTERSTITIAL_VIDEO:
            case DIRECT_AD:
            case REWARDED_VIDEO:
                manager = (AdRepositoryManager<T, E>) new DirectAdManager(context, zoneId, cacheSize);
                break;
            case NATIVE_BANNER:
                manager = (AdRepositoryManager<T, E>) new NativeBannerAdManager(context, zoneId, cacheSize);
                break;
            default:
                return null;
        }
        // put replaces any manager stored for the zone, but both callers check for an existing
        // entry first, so the first manager created for a zone is the one kept.
        adManagers.put(zoneId, manager);
        return manager;
    }

    private static synchronized void initInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the long-lived singleton keeps that context
            // rather than the one the first caller passed.
            instance = new AdManagerRegistry(context.getApplicationContext());
        }
    }

    public <T extends TapsellAdModel, E extends BaseAdSuggestion>
    T getAd(String zoneId,
            String suggestionId) {
        if (zoneId == null || suggestionId == null) {
            return null;
        }
        // A null adType makes this a pure lookup: a zone that was never requested or preloaded
        // gives null instead of a new manager.
        AdRepositoryManager<T, E> manager = getOrCreateManager(zoneId, null);
        if (manager == null) {
            return null;
        }
        return manager.getAd(suggestionId);
    }

    public <T extends TapsellAdModel, E extends BaseAdSuggestion>
    void requestAd(AdRequest request) {
        // The request's ad type matters only the first time a zone is seen; later requests reuse
        // the existing manager even if their type differs.
        AdRepositoryManager<T, E> manager = getOrCreateManager(
                request.getZoneId(),
                request.getAdType());
        manager.loadAd(request);
    }

    public void restoreState(String zoneId, Bundle bundle) {
        adManagers.get(zoneId).restoreState(bundle);
    }

    public void preload(String zone, AdTypeEnum adType, CacheSize cacheSize) {
        // A zone that is already registered keeps its manager and cache size, so a later preload
        // with another cache size has no effect.
        if (adManagers.containsKey(zone)) {
            return;
        }
        createManager(zone, adType, cacheSize);
    }

    public void saveState(String zoneId, Bundle bundle) {
        AdRepositoryManager manager = getOrCreateManager(zoneId, null);
        manager.saveState(bundle);
    }

}
