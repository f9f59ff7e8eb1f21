/*
 * Checks AdManagerRegistry against a StandInBackend: requestAd fetches
 * /v2/suggestions/<type>/<zone>, gives the chosen suggestion's id to the listener and keeps the ad
 * for getAd. For a direct ad it also downloads the creative's ctaUrl into AdCache and posts a
 * filled event. Each test calls registry() first, which starts the backend and sets backend.url
 * before getting the registry. request() turns the listener's two callbacks into one string
 * through a future, so results can be compared directly. Further tests cover a missing cache type,
 * an empty answer, random selection, a server error, and saving and restoring state.
 */
package ir.tapsell.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import adplatform.backend.StandInBackend;

import ir.tapsell.sdk.CacheSize;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.cache.AdCache;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.CacheTypeEnum;
import ir.tapsell.sdk.models.tapsellModel.TapsellNativeBannerAdModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRepositoryTest {
    private static final String ID = "0b7e5a3c-1d2f-4a6b-9c8d-112233445566";
    /**
     * One suggestion in single-quoted JSON, with id ID, title Quest and a creative whose ctaUrl
     * path is /cta/ID; directAdFillsIsCachedAndItsContentDownloaded answers that path with a page.
     */
    private static final String SUGGESTION = "[{'suggestionId':'" + ID + "','title':'Quest',"
            + "'creative':{'ctaUrl':'https://cdn.adplatform.example/cta/" + ID + "'}}]";
    private StandInBackend backend;

    @After
    public void stop() {
        // Every test calls registry(), so backend is always set by the time this runs.
        backend.stop();
    }

    private AdManagerRegistry registry(String answers) throws Exception {
        backend = new StandInBackend(answers.replace('\'', '"'));
        System.setProperty("backend.url", backend.start());
        return AdManagerRegistry.getInstance(RuntimeEnvironment.getApplication());
    }

    /** "ad:" and the ad id, or "error:" and the message. */
    private static String request(AdManagerRegistry registry, String zone, AdTypeEnum type) throws Exception {
        // Only the first callback counts: complete on a future that is already done changes
        // nothing.
        CompletableFuture<String> heard = new CompletableFuture<>();
        registry.requestAd(new AdRequest.Builder().setZoneId(zone).setAdType(type)
                .setCacheType(CacheTypeEnum.CACHED).setListener(new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(String adId) {
                        heard.complete("ad:" + adId);
                    }

                    @Override
                    public void onError(String message) {
                        heard.complete("error:" + message);
                    }
                }).build());
        // Waits up to 10 s; if no callback arrives, get throws and the test fails.
        return heard.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void directAdFillsIsCachedAndItsContentDownloaded() throws Exception {
        AdManagerRegistry registry = registry("{'/v2/suggestions/direct/z-fill': {'serverSuggestedCacheType': 'CACHED',"
                + "'suggestions': " + SUGGESTION + "}, '/cta/" + ID + "': '<html>Quest</html>'}");
        assertEquals("ad:" + ID, request(registry, "z-fill", AdTypeEnum.DIRECT_AD));
        // A timeout of 0 only scans requests already received, so the ad request itself must have
        // carried cacheType=CACHED.
        assertNotNull(backend.await("cacheType=CACHED", 0));
        assertNotNull(registry.getAd("z-fill", ID));
        assertNotNull(backend.await("GET /cta/" + ID, 5000));
        File page = AdCache.getInstance(RuntimeEnvironment.getApplication()).getFile("https://cdn.adplatform.example/cta/" + ID);
        // The file can exist before its content is written, so this polls up to 50 × 100 ms = 5 s
        // until it is non-empty.
        for (int i = 0; i < 50 && page.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("<html>Quest</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // The fill is also reported with a POST to /v2/suggestions/<id>/filled.
        assertNotNull(backend.await("POST /v2/suggestions/" + ID + "/filled", 5000));
    }

    @Test
    public void directAnswerWithoutCacheTypeIsRefused() throws Exception {
        AdManagerRegistry registry = registry("{'/v2/suggestions/direct/z-nocache': {'suggestions': " + SUGGESTION + "}}");
        // The answer has no serverSuggestedCacheType, so the direct ad is refused and nothing is
        // stored for the zone.
        assertEquals("error:This ad is not supported", request(registry, "z-nocache", AdTypeEnum.DIRECT_AD));
        assertNull(registry.getAd("z-nocache", ID));
    }

    @Test
    public void answerWithoutSuggestionIsUnavailable() throws Exception {
        AdManagerRegistry registry = registry("{'/v2/suggestions/native-banner/z-empty': {'suggestions': []}}");
        // An empty suggestions list ends in "Ad UnAvailable".
        assertEquals("error:Ad UnAvailable", request(registry, "z-empty", AdTypeEnum.NATIVE_BANNER));
    }

    /** Asked to select randomly, the zone answers with either suggestion, not always the first. */
    @Test
    public void randomSelectionPicksAmongTheSuggestions() throws Exception {
        String second = "9f8e7d6c-5b4a-4392-8170-665544332211";
        AdManagerRegistry registry = registry("{'/v2/suggestions/native-banner/z-random': {'selectDirectAdRandomly': true,"
                + "'suggestions': [{'suggestionId': '" + ID + "'}, {'suggestionId': '" + second + "'}]}}");
        Set<String> heard = new HashSet<>();
        // Stops early once both ids have been heard; the test fails if 30 requests only ever pick
        // one of them.
        for (int i = 0; i < 30 && heard.size() < 2; i++) {
            heard.add(request(registry, "z-random", AdTypeEnum.NATIVE_BANNER));
        }
        assertEquals(Set.of("ad:" + ID, "ad:" + second), heard);
    }

    @Test
    public void serverErrorReachesTheListener() throws Exception {
        AdManagerRegistry registry = registry("{'500 /v2/suggestions/direct/z-error': {'message': 'zone disabled'}}");
        // On a 500 answer, the body's message field is passed on to onError unchanged.
        assertEquals("error:zone disabled", request(registry, "z-error", AdTypeEnum.DIRECT_AD));
    }

    @Test
    public void restoreStateBringsASavedAdBack() throws Exception {
        AdManagerRegistry registry = registry("{'/v2/suggestions/native-banner/z-state': {'suggestions': " + SUGGESTION + "}}");
        request(registry, "z-state", AdTypeEnum.NATIVE_BANNER);
        Bundle state = new Bundle();
        registry.saveState("z-state", state);
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back makes the restore work from parceled
        // data, not from the same objects.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // A new manager for the same zone, with CacheSize.NONE, starts with no ads of its own, so
        // the ad it finds can only come from restoreState.
        NativeBannerAdManager fresh = new NativeBannerAdManager(RuntimeEnvironment.getApplication(), "z-state", CacheSize.NONE);
        fresh.restoreState(Bundle.CREATOR.createFromParcel(parcel));
        TapsellNativeBannerAdModel ad = fresh.getAd(ID);
        assertEquals("Quest", ad.getAdSuggestion().getTitle());
    }
}
