/*
 * Assembles events in the Sentry event format from the current device, app, OS and build state,
 * either as a plain message or as a crash report carrying an exception. Both public methods share
 * one pipeline: a random event id, a formatted local timestamp, fixed client SDK info, a contexts
 * block built from the Context, and tags. The crash variant also adds an exception list and takes
 * its message from the throwable. Battery, memory, network and root state are read again on every
 * call, so each event reflects the moment it was built; the event is returned, not sent.
 */
package ir.tapsell.plus.sentry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import ir.tapsell.plus.sentry.event.SentryEvent;
import ir.tapsell.plus.sentry.event.SentryTags;
import ir.tapsell.plus.sentry.event.context.SentryApp;
import ir.tapsell.plus.sentry.event.context.SentryContexts;
import ir.tapsell.plus.sentry.event.context.SentryDevice;
import ir.tapsell.plus.sentry.event.context.SentryOs;
import ir.tapsell.plus.report.event.ExceptionList;
import ir.tapsell.plus.report.event.ExceptionValue;
import ir.tapsell.plus.report.message.Message;
import ir.tapsell.plus.report.sdk.SdkInfo;
import ir.tapsell.plus.report.stacktrace.StackFrame;
import ir.tapsell.plus.report.stacktrace.Stacktrace;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SentryReportBuilder {

    /**
     * Fixed name and version strings fill the event's client sdk field; they are not read from any
     * library at runtime.
     */
    private SdkInfo buildSdkInfo() {
        return new SdkInfo.SdkInfoBuilder()
                .setName("sentry.java")
                .setVersion("1.7.14")
                .build();
    }

    /**
     * Memory fields stay unset when getMemoryInfo returns null. totalMem is read only on API 16
     * and above, because that field does not exist on older releases.
     */
    private void addMemoryInfo(SentryDevice device, Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);

        if (memoryInfo != null) {
            device.setFreeMemory(memoryInfo.availMem);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                device.setMemorySize(memoryInfo.totalMem);
            }
            device.setLowMemory(memoryInfo.lowMemory);
        }
    }

    /**
     * Device facts are gathered again on each call, and the battery level and charging state each
     * query the sticky battery intent on their own. A null from isEmulator is passed to the
     * builder unchanged. Memory is added after build because it may be unavailable.
     */
    private SentryDevice buildDevice(Context context) {
        SentryDevice device = new SentryDevice.Builder()
                .setName(Build.MODEL)
                .setOrientation(getOrientation(context))
                .setSimulator(isEmulator())
                .setModelId(Build.ID)
                .setManufacturer(Build.MANUFACTURER)
                .setOnline(isNetworkConnected(context))
                .setModel(Build.MODEL)
                .setBrand(Build.BRAND)
                .setCharging(isCharging(context))
                .setBatteryLevel(getBatteryLevel(context))
                .setScreenDensity(context.getResources().getDisplayMetrics().density)
                .setScreenDpi(context.getResources().getDisplayMetrics().densityDpi)
                .setTimezone(Time.getCurrentTimezone())
                .build();
        addMemoryInfo(device, context);
        return device;
    }

    /**
     * The SDK context holds constant strings for the version name, version code, build type and
     * platform; none of them is read from build configuration.
     */
    private ir.tapsell.plus.sentry.event.context.SdkInfo buildTapsellPlusSdk() {
        return new ir.tapsell.plus.sentry.event.context.SdkInfo.Builder()
                .setSdkVersionName("2.1.2")
                .setSdkVersionCode(200100299)
                .setSdkBuildType("release")
                .setSdkPlatform("unity")
                .build();
    }

    /**
     * Type and message come from the direct cause when there is one. That matches the throwable
     * whose frames buildStackTrace records, so all three fields describe the same throwable.
     */
    private ExceptionValue buildException(Throwable e) {
        ExceptionValue.ExceptionValueBuilder exceptionValueBuilder;
        if (e.getCause() == null) {
            exceptionValueBuilder = new ExceptionValue.ExceptionValueBuilder()
                    .setType(e.getClass().getCanonicalName())
                    .setValue(e.getMessage());
        } else {
            exceptionValueBuilder = new ExceptionValue.ExceptionValueBuilder()
                    .setType(e.getCause().getClass().getCanonicalName())
                    .setValue(e.getCause().getMessage());
        }
        return exceptionValueBuilder
                .setStacktrace(buildStackTrace(e))
                .build();
    }

    /**
     * The app name may be empty (see getAppName), and the version is empty when the package lookup
     * fails.
     */
    private SentryApp buildApp(Context context) {
        return new SentryApp.Builder()
                .setAppName(getAppName(context))
                .setAppIdentifier(context.getPackageName())
                .setAppVersion(getAppVersion(context))
                .build();
    }

    /**
     * The list always holds exactly one value, so a wrapper and its cause are never sent as
     * separate entries.
     */
    private ExceptionList buildExceptions(Throwable exception) {
        List<ExceptionValue> exceptionValues = new ArrayList<>();
        exceptionValues.add(buildException(exception));
        return new ExceptionList.ExceptionListBuilder()
                .setValues(exceptionValues)
                .build();
    }

    /**
     * The kernel version comes from the os.version system property, and isRooted repeats its file
     * checks each time this is built.
     */
    private SentryOs buildOsInfo() {
        return new SentryOs.Builder()
                .setBuild(Build.DISPLAY)
                .setName("Android")
                .setVersion(Build.VERSION.RELEASE)
                .setRooted(isRooted())
                .setKernelVersion(System.getProperty("os.version"))
                .build();
    }

    /**
     * Only one level of cause is unwrapped; deeper causes are not followed. Frames are sent oldest
     * call first, as the event format reads them, and a frame is in-app unless it is native.
     */
    private Stacktrace buildStackTrace(Throwable e) {
        Throwable exception = e;
        if (e.getCause() != null) {
            exception = e.getCause();
        }

        StackTraceElement[] stackTraceElements = exception.getStackTrace();

        List<StackFrame> stackFrames = new ArrayList<>();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stackFrames.add(new StackFrame.StackFrameBuilder()
                    .setFilename(stackTraceElement.getFileName())
                    .setFunction(stackTraceElement.getMethodName())
                    .setLineno(stackTraceElement.getLineNumber())
                    .setModule(stackTraceElement.getClassName())
                    .setInApp(!stackTraceElement.isNativeMethod())
                    .build());
        }
        Collections.reverse(stackFrames);
        return new Stacktrace.StacktraceBuilder()
                .setFrames(stackFrames)
                .build();
    }

    /**
     * The target SDK is known only when the package lookup succeeds; on NameNotFoundException the
     * same tags are built without it.
     */
    private SentryTags buildTags(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new SentryTags.Builder()
                    .setAppId(context.getPackageName())
                    .setAppTarget(packageInfo.applicationInfo.targetSdkVersion)
                    .setBrand(Build.BRAND)
                    .setSdkPlatform("unity")
                    .setSdkVersion("2.1.2")
                    .build();
        } catch (PackageManager.NameNotFoundException e) {
            return new SentryTags.Builder()
                    .setAppId(context.getPackageName())
                    .setBrand(Build.BRAND)
                    .setSdkPlatform("unity")
                    .setSdkVersion("2.1.2")
                    .build();
        }
    }

    /**
     * Any single build-field signature counts as an emulator, except that brand and device must
     * both start with generic. An exception while reading the fields yields null rather than
     * false, so the result is then unknown.
     */
    private Boolean isEmulator() {
        try {
            return (Build.FINGERPRINT.startsWith("generic")) ||
                    (Build.FINGERPRINT.startsWith("unknown")) ||
                    (Build.MODEL.contains("google_sdk")) ||
                    (Build.MODEL.contains("Emulator")) ||
                    (Build.MODEL.contains("Android SDK built for x86")) ||
                    (Build.MANUFACTURER.contains("Genymotion")) ||
                    ((Build.BRAND.startsWith("generic")) &&
                            (Build.DEVICE.startsWith("generic"))) ||
                    ("google_sdk".equals(Build.PRODUCT));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirrors buildException by preferring the direct cause's message, so the event message and
     * the exception value agree; either may be null.
     */
    private String getErrorMessage(Throwable e) {
        if (e.getCause() == null) {
            return e.getMessage();
        } else {
            return e.getCause().getMessage();
        }
    }

    /**
     * A package that cannot be found yields an empty string rather than an exception.
     */
    private String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Rooted when the build tags contain test-keys or any listed su binary or superuser app path
     * exists. The first hit returns at once, and an exception on one path skips only that path.
     */
    private boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        String[] possibleRootPaths = new String[]{
                "/data/local/bin/su",
                "/data/local/su",
                "/data/local/xbin/su",
                "/sbin/su",
                "/su/bin",
                "/su/bin/su",
                "/system/app/SuperSU",
                "/system/app/SuperSU.apk",
                "/system/app/Superuser",
                "/system/app/Superuser.apk",
                "/system/bin/failsafe/su",
                "/system/bin/su",
                "/system/sd/xbin/su",
                "/system/xbin/daemonsu",
                "/system/xbin/su"
        };
        for (String path : possibleRootPaths) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    private String generateEventId() {
        return UUID.randomUUID().toString();
    }

    /**
     * nonLocalizedLabel is set only when the manifest label is a literal string, so an app whose
     * label is a string resource gets an empty name here.
     */
    private String getAppName(Context context) {
        CharSequence name = context.getApplicationInfo().nonLocalizedLabel;
        if (name != null) {
            return name.toString();
        } else {
            return "";
        }
    }

    /**
     * Any exception from the service lookup or the query gives null, which addMemoryInfo treats as
     * no memory data.
     */
    private ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo;
        } catch (Exception e) {
        }
        return null;
    }

    private String getPlatformName() {
        return "java";
    }


    private float getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery intent returns its last value without
        // subscribing. The Intent may be null; like missing extras, it gives level -1 and scale
        // -1, which give 100.0. Example: level 45, scale 50 gives 90.0.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        return (level * 100) / (float)scale;
    }

    /**
     * The Z pattern writes a numeric offset without a colon, such as +0330. Locale.ENGLISH keeps
     * the digits ASCII whatever the device locale is.
     */
    private String getTimestamp() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        return df.format(Calendar.getInstance().getTime());
    }

    private boolean isCharging(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // No sticky battery intent counts as not charging.
        int status = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
        // A full battery is reported as charging, the same as an actively charging one.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Returns landscape or portrait. Any other configuration value gives null, while an exception
     * gives an empty string, so the two cases can be told apart.
     */
    private String getOrientation(Context context) {
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    return "landscape";
                case Configuration.ORIENTATION_PORTRAIT:
                    return "portrait";
                default:
                    return null;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Online means an active network that reports itself connected; having no active network gives
     * false.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Every block is built fresh, so one event carries the device, app, OS and SDK state from this
     * single moment.
     */
    private SentryContexts buildContexts(Context context) {
        return new SentryContexts.Builder()
                .setDevice(buildDevice(context))
                .setApp(buildApp(context))
                .setOs(buildOsInfo())
                .setTapsellPlusSdk(buildTapsellPlusSdk())
                .build();
    }

    /**
     * Message events carry no exception list. The level string comes from SentryLevel.getValue,
     * and the tags come from buildTags.
     */
    public SentryEvent createMessage(Context context, String message, SentryLevel sentryLevel) {
        Log.d("SentryReportBuilder", "createMessage");
        return new SentryEvent.Builder()
                .setEventId(generateEventId())
                .setTimestamp(getTimestamp())
                .setPlatform(getPlatformName())
                .setLevel(sentryLevel.getValue())
                .setSdk(buildSdkInfo())
                .setContexts(buildContexts(context))
                .setMessage(new Message.MessageBuilder()
                        .setMessage(message)
                        .build())
                .setTags(buildTags(context))
                .build();
    }

    /**
     * Crash events add a single-entry exception list and take their message from getErrorMessage.
     * When a cause is present, both describe the cause rather than the wrapper.
     */
    public SentryEvent createCrashReport(Context context, Throwable throwable, SentryLevel sentryLevel) {
        Log.d("SentryReportBuilder", "createCrashReport");
        return new SentryEvent.Builder()
                .setEventId(generateEventId())
                .setTimestamp(getTimestamp())
                .setPlatform(getPlatformName())
                .setLevel(sentryLevel.getValue())
                .setSdk(buildSdkInfo())
                .setException(buildExceptions(throwable))
                .setContexts(buildContexts(context))
                .setMessage(new Message.MessageBuilder()
                        .setMessage(getErrorMessage(throwable))
                        .build())
                .setTags(buildTags(context))
                .build();
    }
}
