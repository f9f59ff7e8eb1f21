package ir.tapsell.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adplatform.backend.StandInBackend;

import android.content.Intent;

import com.google.gson.Gson;

import ir.tapsell.plus.ErrorLogFactory;
import ir.tapsell.plus.model.SdkConfigurationModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SentryManagerTest {
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> passedOn = new ArrayList<>();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());
        ErrorLogFactory.setConfig(new Gson().fromJson("{\"sentryURL\":\"https://def456@crash.store.example/api/8/store/\"}", SdkConfigurationModel.class));
        // a device always holds the sticky battery broadcast; Robolectric's holds none
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        SentryManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        ErrorLogFactory.setConfig(null);
        System.clearProperty("backend.url");
        backend.stop();
    }

    private static void crashInBackground(Runnable code) throws InterruptedException {
        Thread thread = new Thread(code);
        thread.start();
        thread.join();
    }

    @Test
    public void crashOfSdkCodeOffMainThreadIsSentAndSwallowed() throws Exception {
        crashInBackground(() -> new SentryEventBuilder().buildMessageEvent(RuntimeEnvironment.getApplication(), "m", null));

        String line = backend.await("/api/8/store/", 5000);
        assertTrue(line, line.contains("X-Sentry-Auth: Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=def456"));
        assertTrue(line, line.contains("\"module\":\"ir.tapsell.sdk.crash.SentryEventBuilder\""));
        assertTrue(passedOn.isEmpty());
    }

    @Test
    public void crashOfOtherCodeGoesOnToPreviousHandlerUnsent() throws Exception {
        crashInBackground(() -> Integer.parseInt("x"));

        assertEquals(NumberFormatException.class, passedOn.get(0).getClass());
        assertNull(backend.await("/store/", 500));
    }
}
