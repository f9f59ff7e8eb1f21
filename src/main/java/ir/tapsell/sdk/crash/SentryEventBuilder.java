/*
 * Builds error-report events for an Android app in the Sentry event format. The two public
 * methods, buildMessageEvent and buildExceptionEvent, each combine a random event id, a local
 * timestamp, fixed platform and client names, device, app, OS and SDK contexts, and tags.
 * Exception events add an exception entry whose type, message and stack frames all come from the
 * throwable's direct cause when it has one, and from the throwable itself otherwise. The class has
 * no fields, so each call reads device, battery, memory, network and package state afresh through
 * the passed Context.
 */
package ir.tapsell.sdk.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.Time;

import ir.tapsell.sdk.PluginVersionInfo;
import ir.tapsell.sdk.SdkVersionInfo;
import ir.tapsell.plus.report.event.ExceptionList;
import ir.tapsell.plus.report.event.ExceptionValue;
import ir.tapsell.plus.report.message.Message;
import ir.tapsell.plus.report.sdk.SdkInfo;
import ir.tapsell.plus.report.stacktrace.StackFrame;
import ir.tapsell.plus.report.stacktrace.Stacktrace;
import ir.tapsell.plus.sentry.SentryLevel;
import ir.tapsell.plus.sentry.event.SentryEvent;
import ir.tapsell.plus.sentry.event.SentryTags;
import ir.tapsell.plus.sentry.event.context.SentryApp;
import ir.tapsell.plus.sentry.event.context.SentryContexts;
import ir.tapsell.plus.sentry.event.context.SentryDevice;
import ir.tapsell.plus.sentry.event.context.SentryOs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SentryEventBuilder {

    /**
     * Return device, app, OS and SDK contexts
     *
     * @param ctx context
     * @return contexts
     */
    private SentryContexts buildContexts(Context ctx) {
        // Every sub-context is built at call time, so a report shows the device as it was when the
        // event was built. The device context alone reads the sticky battery intent twice: once
        // for the level and once for the charging status.
        return new SentryContexts.Builder()
                .setDevice(buildDeviceContext(ctx))
                .setApp(buildAppContext(ctx))
                .setOs(buildOsContext())
                .setTapsellPlusSdk(buildSdkContext())
                .build();
    }

    /**
     * Builds exception interface payload
     *
     * @param t throwable
     * @return exception model
     */
    private ExceptionList buildExceptionInterface(Throwable t) {
        // The list always holds exactly one entry. Only the throwable or its direct cause is
        // described; deeper links of the cause chain are not walked.
        List<ExceptionValue> models = new ArrayList<>();
        models.add(buildExceptionModel(t));

        return new ExceptionList.ExceptionListBuilder()
                .setValues(models)
                .build();
    }

    private SdkInfo buildSdkInterface() {
        // The client name and version here are fixed literals and do not depend on the SDK
        // constants used in buildSdkContext.
        return new SdkInfo.SdkInfoBuilder()
                .setName("sentry.java")
                .setVersion("1.7.14")
                .build();
    }

    /**
     * Fills memory info fields using current memory info
     *
     * @param deviceContextModel device context model
     * @param ctx                context
     */
    private void fillMemoryInfo(SentryDevice deviceContextModel, Context ctx) {
        // getMemoryInfo returns null when the system service call fails, and then free memory,
        // total memory and the low-memory flag all stay unset.
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(ctx);
        if (memoryInfo != null) {
            deviceContextModel.setFreeMemory(memoryInfo.availMem);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // MemoryInfo.totalMem is available from API level 16
                deviceContextModel.setMemorySize(memoryInfo.totalMem);
            }
            deviceContextModel.setLowMemory(memoryInfo.lowMemory);
        }
    }

    /**
     * Builds device context including names, hardware info and orientation
     *
     * @param ctx context
     * @return device context model
     */
    private SentryDevice buildDeviceContext(Context ctx) {
        // Build.MODEL fills both the device name and the model field.
        String deviceName = Build.MODEL;

        // Some values can be unusual: orientation may be null or empty, simulator may be null, and
        // battery level may be negative when the battery intent or its extras are missing.
        SentryDevice deviceContextModel =
                new SentryDevice.Builder()
                        .setName(deviceName)
                        .setOrientation(getOrientation(ctx))
                        .setSimulator(isEmulator())
                        .setModelId(Build.ID)
                        .setManufacturer(Build.MANUFACTURER)
                        .setOnline(isOnline(ctx))
                        .setModel(deviceName)
                        .setBrand(Build.BRAND)
                        .setCharging(isCharging(ctx))
                        .setBatteryLevel(getBatteryLevel(ctx))
                        .setScreenDensity(ctx.getResources().getDisplayMetrics().density)
                        .setScreenDpi(ctx.getResources().getDisplayMetrics().densityDpi)
                        .setTimezone(Time.getCurrentTimezone())
                        .build();


        // Memory fields are set on the already built object rather than through the builder, so
        // SentryDevice must keep setters for them.
        fillMemoryInfo(deviceContextModel , ctx);
        return deviceContextModel;
    }

    private ir.tapsell.plus.sentry.event.context.SdkInfo buildSdkContext() {
        // Only the version code and plugin version come from shared constants; the version name,
        // build type and platform are literals.
        return new ir.tapsell.plus.sentry.event.context.SdkInfo.Builder()
                .setSdkVersionName("4.7.1")
                .setSdkVersionCode(SdkVersionInfo.VERSION_CODE)
                .setSdkBuildType("release")
                .setSdkPluginVersion(PluginVersionInfo.PLUGIN_VERSION)
                .setSdkPlatform("android")
                .build();
    }

    /**
     * Builds event payload exceptions object
     *
     * @param t throwable
     * @return exception model
     */
    private ExceptionValue buildExceptionModel(Throwable t) {
        ExceptionValue.ExceptionValueBuilder exceptionBuilder;
        // With a cause, the wrapper is not reported. For example, a RuntimeException wrapping
        // IOException("closed") is reported as java.io.IOException with value "closed".
        // getCanonicalName returns null for anonymous and local classes.
        if (t.getCause() == null) {
            exceptionBuilder = new ExceptionValue.ExceptionValueBuilder().setType(t.getClass().getCanonicalName());
            exceptionBuilder.setValue(t.getMessage());
        } else {
            exceptionBuilder = new ExceptionValue.ExceptionValueBuilder().setType(t.getCause().getClass().getCanonicalName());
            exceptionBuilder.setValue(t.getCause().getMessage());
        }

        // buildStackTrace makes the same cause-or-self choice, so the frames always match the type
        // and value chosen above.
        return exceptionBuilder.setStacktrace(buildStackTrace(t)).build();
    }

    /**
     * Builds application context
     *
     * @param ctx context
     * @return app context object
     */
    private SentryApp buildAppContext(Context ctx) {
        // The app name is empty when the label is given as a resource rather than a literal. The
        // version is empty when the package lookup fails.
        return new SentryApp.Builder()
                .setAppName(getAppName(ctx))
                .setAppIdentifier(ctx.getPackageName())
                .setAppVersion(getAppVersion(ctx))
                .build();
    }

    /**
     * Builds operating system context
     *
     * @return OS context
     */
    private SentryOs buildOsContext() {
        // The kernel version comes from the JVM's os.version property, so it may be null if that
        // property is absent.
        return new SentryOs.Builder()
                .setBuild(Build.DISPLAY)
                .setName("Android")
                .setVersion(Build.VERSION.RELEASE)
                .setRooted(isRooted())
                .setKernelVersion(System.getProperty("os.version"))
                .build();
    }

    private Stacktrace buildStackTrace(Throwable t) {
        StackTraceElement[] elements;
        // This must stay in step with buildExceptionModel and getExceptionMessage, which pick the
        // same throwable.
        if (t.getCause() != null) {
            elements = t.getCause().getStackTrace();
        } else
            elements = t.getStackTrace();
        List<StackFrame> frameModels = new ArrayList<>();

        // Frames are copied innermost call first, as the Throwable gives them, then reversed, since
        // the event format reads them oldest call first; a frame is in-app unless it is native.
        for (StackTraceElement element : elements) {
            // For native or unknown frames, getLineNumber returns a negative number, which is
            // passed on unchanged.
            frameModels.add(new StackFrame.StackFrameBuilder()
                    .setFilename(element.getFileName())
                    .setFunction(element.getMethodName())
                    .setLineno(element.getLineNumber())
                    .setModule(element.getClassName())
                    .setInApp(!element.isNativeMethod())
                    .build());
        }
        Collections.reverse(frameModels);

        return new Stacktrace.StacktraceBuilder()
                .setFrames(frameModels)
                .build();
    }

    /**
     * Builds payload tags
     *
     * @param ctx context
     * @return tags model
     */
    private SentryTags buildTags(Context ctx) {
        // The builder is used by only one branch per call. getPackageInfo throws before any setter
        // in the try chain runs, so the catch branch starts from an empty builder.
        SentryTags.Builder tagBuilder = new SentryTags.Builder();
        SentryTags tagsModel;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            tagsModel = tagBuilder
                    .setAppId(ctx.getPackageName())
                    .setAppTarget(pi.applicationInfo.targetSdkVersion)
                    .setBrand(Build.BRAND)
                    .setSdkPlatform("android")
                    .setSdkVersion("4.7.1")
                    .build();
        } catch (PackageManager.NameNotFoundException e) {
            // This is the fallback when the app's own package cannot be looked up: the same tags,
            // except the target SDK tag, which is left out.
            tagsModel = tagBuilder
                    .setAppId(ctx.getPackageName())
                    .setBrand(Build.BRAND)
                    .setSdkPlatform("android")
                    .setSdkVersion("4.7.1")
                    .build();
        }

        return tagsModel;

    }

    /**
     * Checks if the app is running on emulator
     *
     * @return true if emulator detected
     */
    private Boolean isEmulator() {
        // The return type is a boxed Boolean so that a failure while reading the Build fields
        // gives null ("unknown") rather than false.
        try {
            String fingerprintLocal = Build.FINGERPRINT;
            // Any single match counts as an emulator. The brand and device checks are joined, so
            // both must start with "generic"; for example, brand "generic" with device "sailfish"
            // does not match.
            if (fingerprintLocal.startsWith("generic")
                    || fingerprintLocal.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)) {
                return true;
            } else return false;
        } catch (Exception ignored) {
            return null;
        }

    }

    /**
     * Gets exception payload message
     *
     * @param t throwable
     * @return exception message
     */
    private String getExceptionMessage(Throwable t) {
        // Uses the same cause-or-self choice as the exception entry, so the event message equals
        // that entry's value. It may be null when the chosen throwable has no message.
        if (t.getCause() != null)
            return t.getCause().getMessage();
        else
            return t.getMessage();
    }

    /**
     * Reads app version from the package manager
     *
     * @param ctx context
     * @return app version
     */
    private String getAppVersion(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            // Only a missing package yields an empty string; a package without a versionName
            // yields null.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            return "";
        }
    }

    /**
     * Checks for super user.
     *
     * @return true if device is rooted
     */
    private boolean isRooted() {
        String buildTags = Build.TAGS;
        // A build signed with test keys is taken as rooted at once, without checking any files.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // These are common locations of su binaries and superuser apps. The presence of any one of
        // them marks the device as rooted.
        String[] possibleRootFiles = {
                "/data/local/bin/su", "/data/local/su", "/data/local/xbin/su",
                "/sbin/su", "/su/bin", "/su/bin/su", "/system/app/SuperSU",
                "/system/app/SuperSU.apk", "/system/app/Superuser",
                "/system/app/Superuser.apk", "/system/bin/failsafe/su",
                "/system/bin/su", "/system/sd/xbin/su", "/system/xbin/daemonsu",
                "/system/xbin/su"
        };
        for (String rootFile : possibleRootFiles) {
            // A failure such as a SecurityException on one path is ignored, and the loop goes on
            // to the next path.
            try {
                if (new File(rootFile).exists()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    private String generateEventId() {
        // A random version 4 UUID in its 36-character hyphenated form, fresh for every event.
        return UUID.randomUUID().toString();
    }

    private String getAppName(Context ctx) {
        // nonLocalizedLabel is set only when the manifest label is a literal string.
        ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
        if (nonLocalizedLabel != null) {
            return nonLocalizedLabel.toString();
        } else
            return "";
    }

    /**
     * Gets activity memory info
     *
     * @param ctx context
     * @return memory info
     */
    private ActivityManager.MemoryInfo getMemoryInfo(final Context ctx) {
        try {
            // A null service or a failing call lands in the catch block, and the method returns
            // null.
            ActivityManager actManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            return memInfo;
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getPlatform() {
        return "java";
    }

    /**
     * Returns battery level as percentage
     *
     * @param context context
     * @return battery level
     */
    private float getBatteryLevel(Context context) {
        // Registering a null receiver does not subscribe to anything. It only returns the last
        // sticky battery broadcast, or null if there is none.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        // Gives a percentage, e.g. level 45 with scale 100 yields 45.0; when an extra or the intent
        // is missing they default to -1, so a missing scale with level 45 yields -4500.0.
        return (float) (level * 100) / scale;
    }

    private String getTimestamp() {
        Calendar cal = Calendar.getInstance();
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The time is local, followed by a numeric zone offset such as +0000, and has no
        // fractional seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        return dateFormat.format(cal.getTime());

    }

    /**
     * Checks for battery charging
     *
     * @param ctx context
     * @return true if battery is charging
     */
    private boolean isCharging(Context ctx) {
        Intent intent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // No sticky battery intent counts as not charging.
        int status = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
        // A full battery also counts as charging. Discharging, not charging and unknown statuses
        // give false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

    }

    private String getOrientation(Context ctx) {
        try {
            int orientation = ctx.getResources().getConfiguration().orientation;
            String orientationName;

            // Square, undefined or any other orientation value maps to null, while an exception
            // maps to an empty string, so callers can see two different "unknown" values.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientationName = "landscape";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    orientationName = "portrait";
                    break;
                default:
                    orientationName = null;
                    break;
            }

            return orientationName;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Checks is the device is connected to the internet
     *
     * @param ctx context
     * @return true if online. false if offline.
     */
    private boolean isOnline(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // There is no active network when getActiveNetworkInfo returns null, and that gives false,
        // as does a network that exists but is not yet connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * A message event has no exception section. The level is stored as the string or number that
     * SentryLevel.getValue gives, and the event id is new for every call.
     */
    public SentryEvent buildMessageEvent(Context context, String message, SentryLevel level) {
        return new SentryEvent.Builder()
                .setEventId(generateEventId())
                .setTimestamp(getTimestamp())
                .setPlatform(getPlatform())
                .setLevel(level.getValue())
                .setSdk(buildSdkInterface())
                .setContexts(buildContexts(context))
                .setMessage(new Message.MessageBuilder().setMessage(message).build())
                .setTags(buildTags(context))
                .build();
    }

    /**
     * The exception entry, the message and the stack frames are all built from the same
     * cause-or-self throwable, so they describe one exception consistently.
     */
    public SentryEvent buildExceptionEvent(Context context, Throwable e, SentryLevel level) {
        return new SentryEvent.Builder()
                .setEventId(generateEventId())
                .setTimestamp(getTimestamp())
                .setPlatform(getPlatform())
                .setLevel(level.getValue())
                .setSdk(buildSdkInterface())
                .setException(buildExceptionInterface(e))
                .setContexts(buildContexts(context))
                .setMessage(new Message.MessageBuilder().setMessage(getExceptionMessage(e)).build())
                .setTags(buildTags(context))
                .build();
    }
}
