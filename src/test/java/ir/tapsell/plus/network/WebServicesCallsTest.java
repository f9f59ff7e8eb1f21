/*
 * Runs the three WebServices fetches against a StandInBackend that answers from a JSON map of
 * paths to bodies, and checks what each callback receives. The backend's URL is put in the
 * backend.url system property before the calls, and a latch waits for three answers. Answers are
 * collected in one list and picked out by class. One test also sends an error report and waits for
 * the backend to receive it.
 */
package ir.tapsell.plus.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import adplatform.backend.StandInBackend;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdNetworkListModel;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.LocationEuropean;
import ir.tapsell.plus.model.SdkConfigurationModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebServicesCallsTest {
    /**
     * Callbacks may run on threads other than the test's, hence a concurrent list.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    /**
     * One count per call, and each callback branch counts down once, so three answers of any kind
     * release the wait.
     */
    private final CountDownLatch answered = new CountDownLatch(3);
    private StandInBackend backend;

    @After
    public void tearDown() {
        // Clearing the property stops the next test from reaching a backend that has already been
        // stopped.
        System.clearProperty("backend.url");
        backend.stop();
    }

    private void callAll(String answers) throws Exception {
        backend = new StandInBackend(answers);
        // start() returns the backend's URL, which becomes backend.url before any call is made.
        System.setProperty("backend.url", backend.start());
        WebServices.getSdkConfigurations("secret", new JsonCallback<SdkConfigurationModel, DefaultErrorModel>() {
            public void onException(Call call, Throwable e) { got.add(e); answered.countDown(); }
            public void onSuccess(Call call, SdkConfigurationModel response) { got.add(response); answered.countDown(); }
            public void onError(Call call, DefaultErrorModel response) { got.add(response); answered.countDown(); }
        });
        WebServices.getAdNetworkList("app-1", new JsonCallback<AdNetworkListModel, DefaultErrorModel>() {
            public void onException(Call call, Throwable e) { got.add(e); answered.countDown(); }
            public void onSuccess(Call call, AdNetworkListModel response) { got.add(response); answered.countDown(); }
            public void onError(Call call, DefaultErrorModel response) { got.add(response); answered.countDown(); }
        });
        WebServices.getLocation(new JsonCallback<LocationEuropean, DefaultErrorModel>() {
            public void onException(Call call, Throwable e) { got.add(e); answered.countDown(); }
            public void onSuccess(Call call, LocationEuropean response) { got.add(response); answered.countDown(); }
            public void onError(Call call, DefaultErrorModel response) { got.add(response); answered.countDown(); }
        });
        // Fails unless all three answers arrive within five seconds.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private <T> T got(Class<T> type) {
        for (Object answer : got) {
            if (type.isInstance(answer)) {
                return (T) answer;
            }
        }
        throw new AssertionError(type + " not among " + got);
    }

    @Test
    public void parsedAnswersReachCallbacksAndErrorReportReachesServer() throws Exception {
        // Each key is a path the backend serves with the body after it. The config answer carries
        // sentryURL and iabEnabled, and the id list carries one AD_MOB network.
        callAll("{\"/config\": {\"sentryURL\": \"https://k1@crash.store.example/api/1/store/\", \"iabEnabled\": true},"
                + " \"/app-1/ids\": {\"networks\": [{\"name\": \"AD_MOB\", \"id\": \"ca-1\"}]},"
                + " \"/v2/location/european\": {\"result\": true}}");
        WebServices.sendErrorReport(RuntimeEnvironment.getApplication(), "crash", "boom");

        assertEquals("https://k1@crash.store.example/api/1/store/", got(SdkConfigurationModel.class).getSentryURL());
        assertTrue(got(SdkConfigurationModel.class).isIabEnabled());
        assertEquals(AdNetworkEnum.AD_MOB, got(AdNetworkListModel.class).networks.get(0).name);
        assertTrue(got(LocationEuropean.class).result);
        assertTrue(ShadowLog.getLogsForTag("TapsellPlus").stream().anyMatch(log -> log.msg.equals("WebServices: event getLocation")));
        // The report has no callback, so the test waits on the backend for a body at the error-log
        // path.
        String report = backend.await("/v2/sdk-error-log", 5000);
        assertNotNull(report);
        assertTrue(report, report.contains("\"errorType\":\"crash\"") && report.contains("\"message\":\"boom\""));
    }

    @Test
    public void errorBodiesReachCallbacks() throws Exception {
        String error = "{\"name\": \"E\", \"message\": \"refused\"}";
        // Prefixing a path with 500 makes the backend answer with that status, so each call ends
        // in onError with the parsed DefaultErrorModel.
        callAll("{\"500 /config\": " + error + ", \"500 /app-1/ids\": " + error + ", \"500 /v2/location/european\": " + error + "}");

        // Exactly three answers, each an error model, so no call also reported a success or an
        // exception.
        assertEquals(3, got.size());
        for (Object answer : got) {
            assertEquals("refused", ((DefaultErrorModel) answer).getMessage());
        }
    }
}
