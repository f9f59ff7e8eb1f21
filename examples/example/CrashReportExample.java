package example;

import adplatform.backend.StandInBackend;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.tapsell.plus.ErrorLogFactory;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.SdkConfigurationModel;
import ir.tapsell.plus.network.JsonCallback;
import ir.tapsell.plus.network.WebServices;
import ir.tapsell.plus.sentry.SentryLevel;
import ir.tapsell.plus.sentry.SentryReportBuilder;
import ir.tapsell.sdk.crash.SentryEventBuilder;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash and message reports of ir/tapsell/plus and ir/tapsell/sdk against the stand-in backend:
 * fetches the configuration (which names the crash store), installs both crash handlers, crashes
 * a background thread in ir.tapsell.sdk code and one in ir.tapsell.plus code, sends a message
 * event from each, and prints what the store received; then sends one SDK error log to the api.
 * Run:
 * mvn -B -q test -Dtest=example.CrashReportExample -Dbackend.data=examples/crash.json
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportExample {

    @Test
    public void run() throws Exception {
        // Saved here and restored near the end, so whatever handler the two init calls leave in
        // place does not outlast this run.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        StandInBackend backend = new StandInBackend(new String(Files.readAllBytes(
                Paths.get(System.getProperty("backend.data", "examples/crash.json")))));
        System.setProperty("backend.url", backend.start());
        // a device always holds the sticky battery broadcast the reports read; Robolectric's holds none
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));

        // Each of the three callbacks counts down exactly once, so the wait ends on success,
        // refusal or a failed call alike.
        final CountDownLatch fetched = new CountDownLatch(1);
        WebServices.getSdkConfigurations("example-secret", new JsonCallback<SdkConfigurationModel, DefaultErrorModel>() {
            public void onException(Call call, Throwable e) { System.out.println("configuration failed: " + e); fetched.countDown(); }
            public void onSuccess(Call call, SdkConfigurationModel response) { ErrorLogFactory.setConfig(response); fetched.countDown(); }
            public void onError(Call call, DefaultErrorModel response) { System.out.println("configuration refused: " + response.getMessage()); fetched.countDown(); }
        });
        // The await result is not checked: after ten seconds without an answer the run goes on,
        // and the null configuration is reported on the next line.
        fetched.await(10, TimeUnit.SECONDS);
        System.out.println("example: crash store of the configuration: "
                + (ErrorLogFactory.getConfig() != null ? ErrorLogFactory.getConfig().getSentryURL() : "none, the built-in one stands"));

        // Initialised only after the fetch has ended, so a configuration that arrived is already
        // set in ErrorLogFactory.
        ir.tapsell.plus.sentry.SentryManager.getInstance().init(app);
        ir.tapsell.sdk.crash.SentryManager.getInstance().init(app);

        // each builder given no level throws from its own code on a background thread
        crashInBackground(() -> new SentryEventBuilder().buildMessageEvent(app, "unused", null));
        // An exception escaping a thread ends only that thread, so join returns and this line
        // runs.
        System.out.println("example: the ir.tapsell.sdk crash was swallowed, the run goes on");
        crashInBackground(() -> new SentryReportBuilder().createMessage(app, "unused", null));
        System.out.println("example: the ir.tapsell.plus crash was swallowed, the run goes on");

        ir.tapsell.plus.sentry.SentryManager.getInstance().sendEvent(app, "message from ir.tapsell.plus", SentryLevel.INFO);
        ir.tapsell.sdk.crash.SentryManager.getInstance().captureMessage(app, "message from ir.tapsell.sdk", SentryLevel.WARNING);

        // The first two texts match the `module` field of an exception event and tell which
        // builder threw; the last two match the message texts sent above.
        String[] expected = {"\"module\":\"ir.tapsell.sdk.crash.SentryEventBuilder\"", "\"module\":\"ir.tapsell.plus.sentry.SentryReportBuilder\"",
                "message from ir.tapsell.plus", "message from ir.tapsell.sdk"};
        for (String text : expected) {
            String line = backend.await(text, 10000);
            // A null line counts as no matching event, and the loop goes on to the next text.
            if (line == null) {
                System.out.println("example: the store received no event with " + text);
                continue;
            }
            // The received line holds the headers and then the JSON body after the first " {". The
            // header part is cut from "X-Sentry-Auth: " up to that point, and a line lacking
            // either marker makes substring throw.
            String header = line.substring(line.indexOf("X-Sentry-Auth: "), line.indexOf(" {"));
            // The +1 skips the space, so parsing starts at the "{".
            JsonObject event = JsonParser.parseString(line.substring(line.indexOf(" {") + 1)).getAsJsonObject();
            // A missing level, tags.tapsell_sdk_version or message.message makes this throw. Only
            // the presence of "exception" decides the label.
            System.out.println("example: store received " + header + " | level " + event.get("level").getAsString()
                    + " | sdk " + event.getAsJsonObject("tags").get("tapsell_sdk_version").getAsString()
                    + " | " + (event.has("exception") ? "exception " : "message ")
                    + event.getAsJsonObject("message").get("message").getAsString());
        }

        // Goes to the api rather than the crash store, so it is awaited by its path.
        WebServices.sendErrorReport(app, "example-error", "an SDK error log from the example");
        System.out.println("example: " + (backend.await("/v2/sdk-error-log", 10000) != null
                ? "the api received the SDK error log" : "the api received no SDK error log"));

        Thread.setDefaultUncaughtExceptionHandler(saved);
        System.clearProperty("backend.url");
        backend.stop();
    }

    /**
     * join makes sure the thread has thrown, and any handler running on it has finished, before
     * the caller prints.
     */
    private static void crashInBackground(Runnable code) throws InterruptedException {
        Thread thread = new Thread(code);
        thread.start();
        thread.join();
    }
}
