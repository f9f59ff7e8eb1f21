package example;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import adplatform.backend.StandInBackend;

import ir.tapsell.sdk.CacheSize;
import ir.tapsell.sdk.SdkSettings;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.ad.AdManagerRegistry;
import ir.tapsell.sdk.ad.AdRequest;
import ir.tapsell.sdk.ad.DirectAdManager;
import ir.tapsell.sdk.ad.SuggestionRequests;
import ir.tapsell.sdk.cache.AdCache;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.suggestions.NativeBannerAdSuggestion;
import ir.tapsell.sdk.models.tapsellModel.TapsellNativeBannerAdModel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad repository of ir/tapsell/sdk against the stand-in ad server answering from the data file
 * (-Dbackend.data, default examples/sdk-ads.json): the GDPR location check, a direct ad and a native
 * banner preloaded and requested for the file's zones, each ad got back by its id, and a zone's
 * state saved and restored into a fresh repository.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdExample {

    @Test
    public void run() throws Exception {
        String data = System.getProperty("backend.data", "examples/sdk-ads.json");
        StandInBackend backend = new StandInBackend(new String(Files.readAllBytes(Paths.get(data))));
        System.setProperty("backend.url", backend.start());
        Application app = RuntimeEnvironment.getApplication();
        AdManagerRegistry registry = AdManagerRegistry.getInstance(app);

        SuggestionRequests.checkGdprLocation();
        // The request reaching the backend does not mean the answer has been stored, so the
        // setting is polled every 100 ms, up to 50 times (5 s).
        backend.await("/location/european", 5000);
        for (int i = 0; i < 50 && SdkSettings.getInstance().getGdprLocation() == null; i++) {
            Thread.sleep(100);
        }
        System.out.println("GDPR location: " + SdkSettings.getInstance().getGdprLocation());

        // Preloaded before the request, which asks for a CACHED ad.
        registry.preload("zone-direct", AdTypeEnum.DIRECT_AD, CacheSize.SMALL);
        String directId = request(registry, "zone-direct", AdTypeEnum.DIRECT_AD);
        TapsellAd direct = registry.getAd("zone-direct", directId);
        String ctaUrl = direct.getAdSuggestion().getCreative().getCtaUrl();
        System.out.println("direct ad " + directId + " got back by id, CTA " + ctaUrl);
        backend.await("/landing/", 5000);
        // File.length() is 0 for a file that does not exist yet, so this waits up to 5 s for the
        // CTA content to be written.
        for (int i = 0; i < 50 && AdCache.getInstance(app).getFile(ctaUrl).length() == 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("CTA content on the device: " + AdCache.getInstance(app).getFile(ctaUrl)
                + " (" + AdCache.getInstance(app).getFile(ctaUrl).length() + " bytes)");

        // CacheSize.NONE here, against SMALL for the direct zone.
        registry.preload("zone-native", AdTypeEnum.NATIVE_BANNER, CacheSize.NONE);
        String nativeId = request(registry, "zone-native", AdTypeEnum.NATIVE_BANNER);
        TapsellNativeBannerAdModel nativeAd = registry.getAd("zone-native", nativeId);
        NativeBannerAdSuggestion content = nativeAd.getAdSuggestion();
        System.out.println("native banner " + nativeId + " got back by id: \"" + content.getTitle() + "\" / \""
                + content.getDescription() + "\" [" + content.getCallToActionText() + "] icon " + content.getIconUrl()
                + " image " + content.getImageUrl() + " link " + content.getCtaUrl());

        Bundle state = new Bundle();
        registry.saveState("zone-direct", state);
        System.out.println("saved state of zone-direct: " + new TreeSet<>(state.keySet()));
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
        // read the Bundle from the start.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // A new manager for the same zone starts with no ads, so the two prints show what
        // restoreState alone brings back.
        DirectAdManager fresh = new DirectAdManager(app, "zone-direct", CacheSize.SMALL);
        System.out.println("fresh repository before restore has the ad: " + (fresh.getAd(directId) != null));
        fresh.restoreState(restored);
        System.out.println("after restoring the state (written to a parcel and read back) it has the ad: " + (fresh.getAd(directId) != null));
        backend.stop();
    }

    private static String request(AdManagerRegistry registry, String zone, AdTypeEnum type) throws Exception {
        // The future completes once, and a later callback cannot change the answer. An error
        // completes it with null, so the caller gets a null id.
        final CompletableFuture<String> answer = new CompletableFuture<>();
        registry.requestAd(new AdRequest.Builder().setZoneId(zone).setAdType(type)
                .setCacheType(CacheTypeEnum.CACHED).setPlatform(SdkPlatformEnum.TAPSELL)
                .setListener(new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(String adId) {
                        System.out.println(zone + ": ad available " + adId);
                        answer.complete(adId);
                    }

                    @Override
                    public void onError(String message) {
                        System.out.println(zone + ": error " + message);
                        answer.complete(null);
                    }
                }).build());
        // Throws TimeoutException if neither callback runs within 10 s.
        return answer.get(10, TimeUnit.SECONDS);
    }
}
