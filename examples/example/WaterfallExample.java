package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import adplatform.backend.StandInBackend;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowCallback;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;
import ir.tapsell.plus.core.SdkSettings;
import ir.tapsell.plus.model.AdNetworkListModel;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.LocationEuropean;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.model.TapsellPlusNativeAdModel;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.network.JsonCallback;
import ir.tapsell.plus.network.WebServices;
import ir.tapsell.plus.waterfall.WaterfallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * The ad waterfall end to end: the stand-in backend answers from the data file given as
 * -Dbackend.data (examples/waterfall.json), the app's ad network list and the location are
 * fetched and printed, a rewarded video of "rewarded-zone" (whose waterfall
 * names AD_MOB, which has no adapter, then UNITY_ADS) is requested and shown, a standard banner
 * of "banner-zone" is requested, shown in a FrameLayout and destroyed, and a native banner of
 * "native-zone" (whose waterfall names TAPSELL, answered by the ad server's native-banner
 * suggestion) is requested, shown with its content, clicked and destroyed. Each callback is
 * printed, and the backend prints each request it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallExample {
    /**
     * Synchronized so that callbacks arriving on any thread can add while waitFor reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private void event(String event) {
        System.out.println("callback: " + event);
        events.add(event);
    }

    /**
     * Polls every 10 ms for up to 10 s and idles the main looper each time, so callbacks posted
     * there can run. On timeout it returns silently, and the next step runs anyway.
     */
    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final AdRequestCallback requestCallback = new AdRequestCallback() {
        // The string built here must match the waitFor argument exactly. For example, local id
        // "rewarded" of zone "rewarded-zone" gives "response rewarded (zone rewarded-zone)".
        public void response(TapsellPlusAdModel adModel) {
            event("response " + adModel.getZoneLocalId() + " (zone " + adModel.getZoneId() + ")");
        }

        public void error(String message) {
            event("request error " + message);
        }
    };

    private final AdShowCallback showCallback = new AdShowCallback() {
        public void onOpened(TapsellPlusAdModel adModel) {
            event("opened " + adModel.getZoneLocalId());
            // Only native ads carry content to print.
            if (adModel instanceof TapsellPlusNativeAdModel) {
                GeneralNativeAdModel content = ((TapsellPlusNativeAdModel) adModel).getNativeAdModel();
                System.out.println("native ad content: \"" + content.getTitle() + "\" / \"" + content.getDescription()
                        + "\" [" + content.getCallToActionText() + "] icon " + content.getIconUrl() + " image " + content.getImageUrl());
            }
        }

        public void onRewarded(TapsellPlusAdModel adModel) {
            event("rewarded " + adModel.getZoneLocalId());
        }

        public void onClosed(TapsellPlusAdModel adModel) {
            event("closed " + adModel.getZoneLocalId());
        }

        public void onError(TapsellPlusErrorModel errorModel) {
            event("show error " + errorModel.getZoneLocalId() + ": " + errorModel.getErrorMessage());
        }
    };

    @Test
    public void run() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "examples/waterfall.json"))), "UTF-8");
        StandInBackend backend = new StandInBackend(data);
        System.setProperty("backend.url", backend.start());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised with the activity before the manager is built and before the web calls that
        // read the app id.
        SdkSettings.getInstance().init(activity, "example-app");
        WaterfallManager manager = new WaterfallManager();

        // The count is 2, one per web call, and every callback path counts down once, so the wait
        // ends when both have answered or after 10 s.
        final CountDownLatch answered = new CountDownLatch(2);
        WebServices.getAdNetworkList(SdkSettings.getInstance().getAppId(), new JsonCallback<AdNetworkListModel, DefaultErrorModel>() {
            public void onException(Call call, Throwable e) { System.out.println("ad network list failed: " + e); answered.countDown(); }
            public void onSuccess(Call call, AdNetworkListModel response) {
                for (AdNetworkListModel.AdNetworkId network : response.networks) {
                    System.out.println("ad network " + network.name + ": app id " + network.id);
                }
                answered.countDown();
            }
            public void onError(Call call, DefaultErrorModel response) { System.out.println("ad network list refused: " + response.getMessage()); answered.countDown(); }
        });
        WebServices.getLocation(new JsonCallback<LocationEuropean, DefaultErrorModel>() {
            public void onException(Call call, Throwable e) { System.out.println("location failed: " + e); answered.countDown(); }
            public void onSuccess(Call call, LocationEuropean response) { System.out.println("location is European: " + response.result); answered.countDown(); }
            public void onError(Call call, DefaultErrorModel response) { System.out.println("location refused: " + response.getMessage()); answered.countDown(); }
        });
        answered.await(10, TimeUnit.SECONDS);

        // The local id "rewarded" ties this request to the show call below.
        manager.request(activity, new AdRequestParameters("rewarded", "rewarded-zone", requestCallback));
        waitFor("response rewarded (zone rewarded-zone)");
        manager.show(activity, new ShowParameter("rewarded", AdTypeEnum.REWARDED_VIDEO, showCallback));
        // Waiting for "closed" makes sure the video has finished before the banner request starts.
        waitFor("closed rewarded");

        manager.request(activity, new StandardBannerAdRequestParameters("banner", "banner-zone", TapsellPlusBannerType.BANNER_320x50, requestCallback));
        waitFor("response banner (zone banner-zone)");
        FrameLayout parent = new FrameLayout(activity);
        // The parent becomes the content view so the banner is added to a view attached to the
        // activity.
        activity.setContentView(parent);
        ShowParameter banner = new ShowParameter("banner", AdTypeEnum.STANDARD_BANNER, showCallback);
        banner.setParentView(parent);
        manager.show(activity, banner);
        waitFor("opened banner");
        System.out.println("banner views in the FrameLayout: " + parent.getChildCount());
        // The child counts printed before and after this call show whether the banner view was
        // removed.
        manager.destroyStandardBanner("banner", parent);
        System.out.println("banner views in the FrameLayout after destroyStandardBanner: " + parent.getChildCount());

        // Awaiting the impression path gives the banner's impression time to reach the backend
        // before the next zone starts.
        backend.await("/event/impression/req-banner", 5000);

        manager.request(activity, new AdRequestParameters("native", "native-zone", requestCallback));
        waitFor("response native (zone native-zone)");
        manager.show(activity, new ShowParameter("native", AdTypeEnum.NATIVE_BANNER, showCallback));
        waitFor("opened native");
        manager.nativeBannerAdClicked(activity, "native");
        // The click is expected to start an activity for its link; the last one started is taken
        // from the activity's record.
        Intent link = shadowOf(activity).getNextStartedActivity();
        System.out.println("click started: " + link.getAction() + " " + link.getDataString());
        backend.await("/clicked", 5000);
        manager.destroyNativeBanner("native");
        System.out.println("native banner destroyed");

        backend.await("/event/impression/req-native", 5000);
        // Gives requests still in flight a moment to reach the backend and be printed before it
        // stops.
        Thread.sleep(300);
        backend.stop();
    }
}
