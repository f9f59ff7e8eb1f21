/*
 * Checks that the SDK's SentryManager, once init installs its uncaught-exception handler over a
 * recording one, sends a crash event only when a stack frame belongs to the ir.tapsell.sdk
 * package, and otherwise forwards the crash to the handler it replaced. setUp sets backend.url to
 * a local StandInBackend, gives the config a sentryURL with key def456 and path /api/8/store/,
 * then installs the recorder before calling init. tearDown restores the default handler, clears
 * the config and the property, and stops the backend.
 */
package ir.tapsell.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adplatform.backend.StandInBackend;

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
    /**
     * Taken before setUp swaps the default handler, so tearDown can restore the runner's own
     * handler.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Crashes forwarded by the SDK's handler; if the list stays empty, a crash was swallowed.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    private StandInBackend backend;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend("{}");
        System.setProperty("backend.url", backend.start());
        ErrorLogFactory.setConfig(new Gson().fromJson("{\"sentryURL\":\"https://def456@crash.store.example/api/8/store/\"}", SdkConfigurationModel.class));
        // no sticky battery broadcast is held, so the event is built without one
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // init runs after the recorder is in place, so forwarded crashes reach passedOn.
        SentryManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The SDK's installed handler, which crash() calls directly.
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        ErrorLogFactory.setConfig(null);
        System.clearProperty("backend.url");
        backend.stop();
    }

    /**
     * join returns only after the thread's exception has passed through the default handler.
     */
    private static void crashInBackground(Runnable code) throws InterruptedException {
        Thread thread = new Thread(code);
        thread.start();
        thread.join();
    }

    @Test
    public void crashOfSdkCodeOffMainThreadIsSentAndSwallowed() throws Exception {
        // The null argument makes buildMessageEvent throw inside SentryEventBuilder, which puts an
        // SDK frame on the stack.
        crashInBackground(() -> new SentryEventBuilder().buildMessageEvent(RuntimeEnvironment.getApplication(), "m", null));

        String line = backend.await("/api/8/store/", 5000);
        // The header keeps sentry_version=7 even though the store path has 8; only the key def456
        // comes from the URL.
        assertTrue(line, line.contains("X-Sentry-Auth: Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=def456"));
        assertTrue(passedOn.isEmpty());
        // oldest call first, and the throwing frame is the app's own
        int thrower = line.indexOf("\"module\":\"ir.tapsell.sdk.crash.SentryEventBuilder\"");
        // The outermost Thread frame is listed before the throwing frame, the reverse of Java's
        // stack order.
        assertTrue(line, line.indexOf("\"module\":\"java.lang.Thread\"") < thrower);
        // From the thrower's module to the next '}' is its own frame object, which is marked
        // in_app.
        assertTrue(line, line.substring(thrower, line.indexOf('}', thrower)).contains("\"in_app\":true"));
    }

    /** A crash on a background thread with these frames, innermost first. */
    private void crash(String... classes) {
        RuntimeException e = new RuntimeException("crash");
        StackTraceElement[] frames = new StackTraceElement[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Frames get line numbers 1 upward, in the order given.
            frames[i] = new StackTraceElement(classes[i], "run", "Code.java", i + 1);
        }
        e.setStackTrace(frames);
        // Delivered directly and synchronously, without a real thread dying.
        handler.uncaughtException(new Thread("background"), e);
    }

    @Test
    public void crashIsTheSdksWhenAnyFrameIsItsOwn() throws Exception {
        // Neither this frame list nor the empty one has an ir.tapsell.sdk frame, so both are
        // forwarded and nothing reaches the store within 500 ms.
        crash("java.lang.Integer", "com.game.Player", "java.lang.Thread");
        crash();
        assertEquals(2, passedOn.size());
        assertNull(backend.await("/store/", 500));

        // One AdRequestHandler frame among others is enough to report the crash without forwarding
        // it.
        crash("java.lang.Integer", "ir.tapsell.sdk.ad.AdRequestHandler", "java.lang.Thread");
        assertNotNull(backend.await("/api/8/store/", 5000));
        assertEquals(2, passedOn.size());
    }
}
