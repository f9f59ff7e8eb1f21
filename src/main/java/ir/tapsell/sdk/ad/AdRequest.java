/*
 * Carries the parameters of one ad request (zone, ad type, listener, cache type, platform and
 * extra key-value pairs) from the code that starts it to the ad managers and the network layer.
 * Builder collects them through chained setters in any order, and build() passes them to a new
 * request that exposes only getters.
 */
package ir.tapsell.sdk.ad;

import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;

import java.util.HashMap;

public class AdRequest {
    private String zoneId;
    private AdTypeEnum adType;
    private TapsellAdRequestListener listener;
    private CacheTypeEnum cacheType;
    private SdkPlatformEnum platform;
    /**
     * The extras map is stored as the caller's own reference, so later changes the caller makes to
     * that map show through getExtras.
     */
    private HashMap<String, String> extras;

    public AdRequest(String zoneId,
                     AdTypeEnum adType,
                     TapsellAdRequestListener listener,
                     CacheTypeEnum cacheType,
                     SdkPlatformEnum platform,
                     HashMap<String, String> extras) {
        this.zoneId = zoneId;
        this.adType = adType;
        this.listener = listener;
        this.cacheType = cacheType;
        this.platform = platform;
        this.extras = extras;
    }

    public String getZoneId() {
        return zoneId;
    }


    public AdTypeEnum getAdType() {
        return adType;
    }

    public TapsellAdRequestListener getListener() {
        return listener;
    }

    public CacheTypeEnum getCacheType() {
        return cacheType;
    }

    public SdkPlatformEnum getPlatform() {
        return platform;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Any setter left uncalled leaves its field null. For example, the default requests built by
     * the ad managers carry no listener, cache type or extras.
     */
    public static class Builder {
        private String zoneId;
        private AdTypeEnum adType;
        private TapsellAdRequestListener listener;
        private CacheTypeEnum cacheType;
        private SdkPlatformEnum platform;
        private HashMap<String, String> extras;


        public Builder() {
        }

        public Builder setListener(TapsellAdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdType(AdTypeEnum adType) {
            this.adType = adType;
            return this;
        }

        public Builder setCacheType(CacheTypeEnum cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder setPlatform(SdkPlatformEnum platform) {
            this.platform = platform;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setExtras(HashMap<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several requests; they all share the same extras map.
         */
        public AdRequest build() {
            return new AdRequest(zoneId, adType, listener, cacheType, platform, extras);
        }

    }

}
