package ir.tapsell.plus.sentry;

import android.content.Context;
import android.os.Looper;

import ir.tapsell.plus.ErrorLogFactory;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.network.WebServices;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide holder for crash and message reporting to a Sentry store endpoint. The constructor
 * fills a fallback endpoint and auth header, which are used whenever the configured URL is absent
 * or fails to match the DSN pattern.
 */
public class SentryManager {
    private static volatile SentryManager instance = null;

    public final String dsn, authHeader;

    public SentryReportBuilder eventFactory;

    public SentryManager() {
        this.dsn = "https://00000000000000000000000000000000@sentry.company.example/api/64/store/";
        this.authHeader = "Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=00000000000000000000000000000000";
        this.eventFactory = new SentryReportBuilder();
    }

    /**
     * The unsynchronized null check is only a shortcut. createInstance repeats the check under the
     * class lock, so concurrent first calls still produce one instance, and the volatile field is
     * seen only fully built.
     */
    public static SentryManager getInstance() {
        if (instance == null) {
            SentryManager.createInstance();
        }
        return SentryManager.instance;
    }

    /**
     * Compares the thread against the main looper's thread, so the result is true only for the
     * application's UI thread.
     */
    private boolean isMainThread(Thread crashingThread) {
        return (crashingThread.equals(Looper.getMainLooper().getThread()));

    }

    /**
     * Wraps whatever default handler was installed before this call. Calling it again wraps the
     * previous wrapper as well.
     */
    private void installHandler(final Context context) {
        final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Classification comes from the frames of the cause's stack, as computed by
                // isTapsellCrash.
                boolean isTapsellCrash = isTapsellCrash(throwable);

                Logger.log(false, "SentryManager", "Uncaught exception on thread " + thread.getName() + " - Caused by Tapsell? " + (isTapsellCrash ? "Yes" : "No"));

                if (isTapsellCrash(throwable)) {
                    try {
                        String sentryUrl = getSentryUrl();
                        String sentryAuthHeader = buildAuthHeader(sentryUrl);

                        // Both values must be present. buildAuthHeader returns null for a URL that
                        // does not match its pattern, and then the built-in dsn and authHeader are
                        // used instead.
                        if(sentryUrl != null && sentryAuthHeader != null) {
                            WebServices.sendSentryEvent(eventFactory.createCrashReport(context, throwable, SentryLevel.ERROR), sentryUrl, sentryAuthHeader);
                        } else {
                            WebServices.sendSentryEvent(eventFactory.createCrashReport(context, throwable, SentryLevel.ERROR), dsn, authHeader);
                        }
                    } catch (Throwable throwable1) {
                        Logger.logError(throwable1.getMessage(), throwable1);
                    }
                }

                // SDK crashes off the main thread are swallowed so the host app keeps running
                if (isTapsellCrash && !isMainThread(thread)) {
                    Logger.log(false, "SentryManager", "Tapsell related crash on background thread. Application will continue");

                    return;
                }

                // The previous handler is restored before delegating, so a later crash goes
                // straight to it rather than through this wrapper. If there was no previous
                // handler, the method returns and nothing further handles the exception.
                if (defaultExceptionHandler != null) {
                    Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);

                    defaultExceptionHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Synchronized, with a second null check, so concurrent callers of getInstance create only one
     * SentryManager.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new SentryManager();
        }
    }

    public String buildAuthHeader(String sentryUrl) {
        int clientVersion = 7;
        String sdkName = "sentry-java";
        String sdkVersion = "1.7.14-548f5";

        if (sentryUrl != null) {
            // the key is the user part of the DSN
            Pattern pattern = Pattern.compile("https:\\/\\/([a-z0-9]+)@[a-z]+\\.[a-z]+\\.[a-z]+\\/api\\/\\d+\\/store\\/");
            Matcher matcher = pattern.matcher(sentryUrl);

            // find() is used rather than matches(), so extra text around the URL is tolerated.
            if(matcher.find()) {
                return "Sentry sentry_version=" + clientVersion + "," + "sentry_client=" + sdkName + "/" + sdkVersion + "," + "sentry_key=" + matcher.group(1);
            }
        }

        return null;
    }

    /**
     * Installs the uncaught exception handler. The context is kept by the handler for building
     * later crash reports.
     */
    public void init(Context context) {
        installHandler(context);
    }

    /**
     * Sends a non-crash message event at the given level. Any failure is logged and never
     * propagated to the caller.
     */
    public void sendEvent(Context context, String message, SentryLevel sentryLevel) {
        try {
            String sentryUrl = getSentryUrl();
            String sentryAuthHeader = buildAuthHeader(sentryUrl);

            if(sentryUrl != null && sentryAuthHeader != null) {
                WebServices.sendSentryEvent(eventFactory.createMessage(context, message, sentryLevel), sentryUrl, sentryAuthHeader);
            } else {
                WebServices.sendSentryEvent(eventFactory.createMessage(context, message, sentryLevel), dsn, authHeader);
            }
        } catch (Throwable throwable) {
            Logger.logError(throwable.getMessage(), throwable);
        }
    }

    /**
     * Only one level is unwrapped: the direct cause if there is one, otherwise the throwable
     * itself. Any frame of that stack in the package counts, so a library method called from the
     * package and throwing is still the package's crash; an empty stack counts as none.
     */
    public boolean isTapsellCrash(Throwable throwable) {
        final String tapsellPackageName = "ir.tapsell.plus";
        final Throwable cause;

        if (throwable.getCause() == null) {
            cause = throwable;
        } else {
            cause = throwable.getCause();
        }

        StackTraceElement[] stackTraceElements = cause.getStackTrace();

        boolean isTapsellCrash = false;
        for(StackTraceElement element : stackTraceElements) {
            System.out.println(element.toString());
            isTapsellCrash |= element.toString().contains(tapsellPackageName);
        }

        return isTapsellCrash;
    }

    /**
     * Returns null when no config is available yet, which makes callers fall back to the built-in
     * dsn.
     */
    public String getSentryUrl() {
        if(ErrorLogFactory.getConfig() != null) {
            return ErrorLogFactory.getConfig().getSentryURL();
        }

        return null;
    }
}
