package ir.tapsell.sdk.crash;

import android.content.Context;
import android.os.Looper;

import ir.tapsell.sdk.log.SdkLogger;
import ir.tapsell.plus.network.WebServices;
import ir.tapsell.plus.sentry.SentryLevel;
import ir.tapsell.sdk.utils.ConfigStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton that installs the crash handler and sends events, using the configured
 * DSN or the fixed one.
 */
public class SentryManager {
    private static volatile SentryManager instance;

    public final String dsn = "https://YOUR_SENTRY_KEY@sentry.crashreports.example/api/63/store/";
    public final String authHeader = "Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=YOUR_SENTRY_KEY";
    public SentryEventBuilder eventBuilder= new SentryEventBuilder();

    public static SentryManager getInstance() {
        // The unsynchronized check is a fast path; createInstance checks again under the lock so
        // only one instance is ever made, and the volatile field is seen only fully built.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private boolean isMainThread(Thread thread) {
        return thread.equals(Looper.getMainLooper().getThread());

    }

    private void installExceptionHandler(final Context ctx) {
        // Replace the default handler with ours and keep track of the original one
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

                // The classification is only used in the log message, the send decision and the
                // swallow decision.
                boolean isTapsellCrash = isTapsellCrash(e);
                SdkLogger.logMessage(false, "SentryManager", "Uncaught exception on thread " + t.getName() +
                        " - Caused by Tapsell? " + (isTapsellCrash ? "Yes" : "No"));

                if(isTapsellCrash) {
                    try {
                        // Build and send the description of the exception
                        String dsn = getDsn();
                        String authHeader = buildAuthHeader(dsn);
                        // A configured DSN is used only when a key can be extracted from it;
                        // otherwise the fixed DSN and header are used.
                        if (dsn != null && authHeader != null) {
                            WebServices.sendSentryEvent(eventBuilder.buildExceptionEvent(ctx, e, SentryLevel.ERROR), dsn, authHeader);
                        }
                        else {
                            WebServices.sendSentryEvent(eventBuilder.buildExceptionEvent(ctx, e, SentryLevel.ERROR), SentryManager.this.dsn, SentryManager.this.authHeader);
                        }
                    } catch (Throwable t1) { // Just in case
                        SdkLogger.logError(t1.getMessage(), t1);
                    }
                }

                // If the exception was thrown in a background thread inside
                // tapsell sdk, swallow the exception and let the application continue running.
                if (isTapsellCrash && !isMainThread(t)) {
                    SdkLogger.logMessage(false, "SentryManager", "Tapsell related crash on background thread. Application will continue");
                } else if (null != previousHandler) {
                    // Restoring the previous default first means this handler is no longer
                    // installed when the earlier handler runs.
                    Thread.setDefaultUncaughtExceptionHandler(previousHandler);
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new SentryManager();
        }
    }

    public String buildAuthHeader(String dsn) {
        if (dsn != null) {
            // Extracts the sentry key from the DSN
            Pattern p = Pattern.compile("https:\\/\\/([a-z0-9]+)@[a-z]+\\.[a-z]+\\.[a-z]+\\/api\\/\\d+\\/store\\/");
            Matcher matcher = p.matcher(dsn);
            if (matcher.find()) {
                String apiKey = matcher.group(1);
                return "Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=" +
                        apiKey;
            }
        }
        return null;
    }

    public void init(Context ctx) {
        installExceptionHandler(ctx);
    }

    public void captureMessage(Context ctx, String message, SentryLevel level) {
        try {
            String dsn = getDsn();
            String authHeader = buildAuthHeader(dsn);
            if (dsn != null && authHeader != null) {
                WebServices.sendSentryEvent(eventBuilder.buildMessageEvent(ctx, message, level), dsn, authHeader);
            } else {
                WebServices.sendSentryEvent(eventBuilder.buildMessageEvent(ctx, message, level), SentryManager.this.dsn, SentryManager.this.authHeader);
            }
        } catch (Throwable t1) { // Just in case
            SdkLogger.logError(t1.getMessage(), t1);
        }
    }

    public boolean isTapsellCrash(Throwable throwable){
        boolean isTapsellCrash = false;
        StackTraceElement[] elements;
        // Like the event builder, this looks only at the direct cause when one exists.
        if(throwable.getCause() != null)
            elements = throwable.getCause().getStackTrace();
        else
            elements = throwable.getStackTrace();
        // Any frame in the SDK decides, so a library method that SDK code called and that threw
        // counts too; a throwable with an empty stack trace is not the SDK's.
        for (StackTraceElement e :
                elements) {
            System.out.println(e.toString());
            if(e.toString().contains("ir.tapsell.sdk"))
                isTapsellCrash = true;
        }
        return isTapsellCrash;
    }

    /**
     * Null while no config is loaded or the config has no Sentry URL.
     */
    public String getDsn() {
        String dsn = null;
        if (ConfigStore.getConfig()!= null)
            dsn = ConfigStore.getConfig().getSentryURL();
        return dsn;
    }

}
