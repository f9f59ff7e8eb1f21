/*
 * Drives WaterfallManager end to end against a StandInBackend: request fetches
 * /waterfall/app/<zone> for app id "app", tries the listed networks in order and reports each
 * outcome to /event/request/<requestId>, and show plays the filled ad and reports the impression.
 * Each test calls start first, so backend.url and the SDK settings are set before any request.
 * Both callbacks append strings to events in arrival order, and waitFor polls that list while
 * idling the main looper so work posted there runs. Tests cover reuse of a stored waterfall,
 * backend errors, standard and native banners, and showing an ad as the wrong type.
 */
package ir.tapsell.plus.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import adplatform.backend.StandInBackend;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowCallback;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.core.SdkSettings;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.model.TapsellPlusNativeAdModel;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {
    /**
     * Wrapped by Collections.synchronizedList, so each add takes the list's lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * JUnit builds a new test object for each test, so each test starts with its own manager.
     */
    private final WaterfallManager manager = new WaterfallManager();
    private StandInBackend backend;
    private Activity activity;

    private final AdRequestCallback requestCallback = new AdRequestCallback() {
        public void response(TapsellPlusAdModel adModel) {
            // The local id is part of the event so waitFor can tell two requests on one zone
            // apart.
            events.add("response " + adModel.getZoneLocalId());
        }

        public void error(String message) {
            events.add("error " + message);
        }
    };

    private final AdShowCallback showCallback = new AdShowCallback() {
        public void onOpened(TapsellPlusAdModel adModel) {
            // Native ads add their title, so the native-banner test can check that the
            // suggestion's content reached onOpened.
            events.add(adModel instanceof TapsellPlusNativeAdModel
                    ? "opened " + ((TapsellPlusNativeAdModel) adModel).getNativeAdModel().getTitle() : "opened");
        }

        public void onRewarded(TapsellPlusAdModel adModel) {
            events.add("rewarded");
        }

        public void onClosed(TapsellPlusAdModel adModel) {
            events.add("closed");
        }

        public void onError(TapsellPlusErrorModel errorModel) {
            events.add("show error " + errorModel.getErrorMessage());
        }
    };

    /** Starts the stand-in backend on the answers (single quotes for double) and the SDK with app id "app". */
    private void start(String answers) throws Exception {
        // Swapping ' for " lets answers be written inside Java strings without escapes; as a
        // result, an answer cannot contain a literal apostrophe.
        backend = new StandInBackend(answers.replace('\'', '"'));
        System.setProperty("backend.url", backend.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init comes after backend.url is set.
        SdkSettings.getInstance().init(activity, "app");
    }

    private static String waterfall(String zoneId, String requestId, String networkZones) {
        // For example, ("zone-a", "req-a", X) gives "'/waterfall/app/zone-a': {'requestId':
        // 'req-a', 'waterfall': [X]}", one entry to splice into the answers object.
        return "'/waterfall/app/" + zoneId + "': {'requestId': '" + requestId + "', 'waterfall': [" + networkZones + "]}";
    }

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Prefix match, so a wait for "error ...: " also accepts any message that starts that way.
        while (events.stream().noneMatch(e -> e.startsWith(event))) {
            // After 5 s the assertion fails and shows the events seen so far.
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long showReports() {
        // Counts the log lines written under the SDK's tag each time a show report is sent.
        return ShadowLog.getLogsForTag("TapsellPlus").stream().filter(log -> log.msg.equals("ShowReportManager: sendReport() Called.")).count();
    }

    @After
    public void stop() {
        // backend is null when a test has already stopped it.
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("backend.url");
    }

    @Test
    public void firstNetworkFailsSecondFillsAndShowOpensRewardsCloses() throws Exception {
        start("{" + waterfall("zone-a", "req-a", "{'zoneId': 'admob-a', 'name': 'AD_MOB'}, {'zoneId': 'unity-a', 'name': 'UNITY_ADS'}") + "}");

        manager.request(activity, new AdRequestParameters("local-a", "zone-a", requestCallback));
        waitFor("response local-a");
        String report = backend.await("/event/request/req-a", 5000);
        // The regex fixes the order in the report: the first network's RequestError comes before
        // the second network's Filled.
        assertTrue(report, report.matches(".*AD_MOB.*RequestError.*UNITY_ADS.*Filled.*"));

        manager.show(activity, new ShowParameter("local-a", AdTypeEnum.REWARDED_VIDEO, showCallback));
        waitFor("closed");
        // Exact list: the response and then opened, rewarded and closed, with nothing extra.
        assertEquals(Arrays.asList("response local-a", "opened", "rewarded", "closed"), events);
        assertEquals(1, showReports());
        // The impression report for the same requestId carries status Show.
        assertTrue(backend.await("/event/impression/req-a", 5000).contains("\"status\":\"Show\""));
    }

    @Test
    public void secondRequestIsAnsweredFromTheStoredWaterfall() throws Exception {
        start("{" + waterfall("zone-b", "req-b", "{'zoneId': 'unity-b', 'name': 'UNITY_ADS'}") + "}");
        manager.request(activity, new AdRequestParameters("local-b1", "zone-b", requestCallback));
        waitFor("response local-b1");

        // With the backend gone, the second request can succeed only from the waterfall kept by
        // the first request for zone-b.
        backend.stop();
        backend = null;
        manager.request(activity, new AdRequestParameters("local-b2", "zone-b", requestCallback));
        waitFor("response local-b2");
    }

    @Test
    public void backendErrorEndsInTheRequestErrorCallback() throws Exception {
        // A 500 answer for the zone's path; its name field ends up at the end of the error
        // message.
        start("{'500 /waterfall/app/zone-c': {'name': 'zone closed'}}");
        manager.request(activity, new AdRequestParameters("local-c", "zone-c", requestCallback));
        waitFor("error No Waterfall in Cache and Waterfall API has Error: zone closed");
        events.clear();
        // No answer is configured for zone-missing, so the backend sends 404 with an empty body
        // and the message ends after the colon.
        manager.request(activity, new AdRequestParameters("local-m", "zone-missing", requestCallback));
        waitFor("error No Waterfall in Cache and Waterfall API has Error: ");
    }

    @Test
    public void standardBannerFallsPastTapsellIntoItsParentAndDestroyTakesItOut() throws Exception {
        start("{" + waterfall("zone-d", "req-d", "{'zoneId': 'tapsell-d', 'name': 'TAPSELL'}, {'zoneId': 'unity-d', 'name': 'UNITY_ADS'}")
                + ", '/v2/suggestions/native-banner/tapsell-d': {'suggestions': [{'suggestionId': '9c0d8e7f-6a5b-4c3d-2e1f-0a9b8c7d6e5f'}]}}");
        manager.request(activity, new StandardBannerAdRequestParameters("local-d", "zone-d", TapsellPlusBannerType.BANNER_320x50, requestCallback));
        waitFor("response local-d");
        // The waterfall request for the BANNER_320x50 type carries its size as 320*50.
        assertTrue(backend.await("/waterfall/app/zone-d", 5000).contains("\"size\":\"320*50\""));

        FrameLayout parent = new FrameLayout(activity);
        // The parent is made the activity's content view before show, which places the banner
        // inside it.
        activity.setContentView(parent);
        ShowParameter parameter = new ShowParameter("local-d", AdTypeEnum.STANDARD_BANNER, showCallback);
        parameter.setParentView(parent);
        manager.show(activity, parameter);
        waitFor("opened");
        // After show, the parent holds exactly one child: the banner.
        assertEquals(1, parent.getChildCount());

        manager.destroyStandardBanner("local-d", parent);
        // destroyStandardBanner removes the banner from the given parent.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void nativeBannerFillsOpensWithItsContentClickReportsAndOpensTheLinkAndDestroyDropsIt() throws Exception {
        String id = "5a9d0c2e-7f3b-4c1d-8e2a-665544332211";
        start("{" + waterfall("zone-n", "req-n", "{'zoneId': 'tapsell-n', 'name': 'TAPSELL'}")
                + ", '/v2/suggestions/native-banner/tapsell-n': {'suggestions': [{'suggestionId': '" + id
                + "', 'title': 'Puzzle', 'ctaUrl': 'https://ads.example/puzzle'}]}}");
        manager.request(activity, new AdRequestParameters("local-n", "zone-n", requestCallback));
        waitFor("response local-n");

        manager.show(activity, new ShowParameter("local-n", AdTypeEnum.NATIVE_BANNER, showCallback));
        // The suggestion's title, Puzzle, reaches onOpened.
        waitFor("opened Puzzle");
        assertEquals(1, showReports());

        manager.nativeBannerAdClicked(activity, "local-n");
        // A click posts to /v2/suggestions/<id>/clicked and starts an ACTION_VIEW for the
        // suggestion's ctaUrl.
        assertTrue(backend.await("/v2/suggestions/" + id + "/clicked", 5000).startsWith("POST"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://ads.example/puzzle", link.getDataString());

        manager.destroyNativeBanner("local-n");
        // Once the banner is destroyed, a click starts nothing.
        manager.nativeBannerAdClicked(activity, "local-n");
        assertNull(shadowOf(activity).getNextStartedActivity());

        manager.request(activity, new AdRequestParameters("local-i", "zone-n", requestCallback));
        waitFor("response local-i");
        // The zone fills with a native banner, so showing it as INTERSTITIAL ends in the show
        // error callback.
        manager.show(activity, new ShowParameter("local-i", AdTypeEnum.INTERSTITIAL, showCallback));
        waitFor("show error All Ad Networks Returned Error!");
    }
}
