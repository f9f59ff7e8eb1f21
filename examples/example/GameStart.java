/*
 * Acts as the game engine driving MainActivity from a script. play() prepares the device, builds
 * the activity, then parses each line, dispatches it through run(), drains the main looper, waits
 * for any thread the call started, and calls report(). The fields hold what report() last printed,
 * so each report shows only what is new. The same fields are the targets of later `press` lines,
 * so a press works only after a report has recorded a dialog or permission request. Failures are
 * printed, except AppEnd, which prints its own line.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.aldalin.plugin.MainActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's start: launches MainActivity and plays the engine's part. It reads calls, one a line
 * (`method arg ...`, "double quotes" around an argument with spaces, # comments), from the file in
 * the system property `calls`, and calls the activity's public method of that name. Lines
 * `device install PKG`, `device grant PERMISSION` and `device store PKG BIND_ACTION [SKU DETAILS_JSON ...]`
 * set the device's part; `press positive|negative|neutral` presses a button of the dialog shown and
 * `press allow|deny` answers the permission asked. After each line it prints what the engine heard,
 * the plugin's log, toasts, dialogs, activities started, permissions asked, and the player prefs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppEnd.Kill.class, AppEnd.Restart.class})
public class GameStart {

    private MainActivity activity;
    private Application app;
    // These count the toasts and "Unity" log lines already printed; report() moves them forward.
    private int toasts, logs;
    // The latest dialog report() has seen, and the one whose buttons `press` clicks.
    private AlertDialog dialog;
    // The last permission request seen; `press allow|deny` answers for its permissions, so
    // pressing before any request throws and is printed as a failure.
    private ShadowActivity.PermissionsRequest asked;
    // Kept only so that one buy request is printed once.
    private ShadowActivity.IntentSenderRequest bought;
    // The started permission-request intent, handed back with the result so the activity matches
    // the answer to it.
    private Intent askIntent;
    // Starts empty, and an empty map prints as "{}", so the first report always prints the prefs.
    private String prefs = "";
    // Holds "name length" keys, so a file that changes size is printed again.
    private Set<String> files = new HashSet<>();

    @Test
    public void play() throws Exception {
        // Runs before the activity is built, so the certificate and handlers exist during the
        // lifecycle calls that setup() makes.
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            List<String> words = new ArrayList<>();
            // A quoted argument becomes group 1 without its quotes; anything else becomes a run of
            // non-spaces. For example, `say "hi there" 3` gives [say, hi there, 3].
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            // Only a first word starting with # marks a comment; a # later in the line becomes an
            // argument.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Only threads absent from this snapshot are joined, each for up to 5 s. The looper is
            // idled on both sides of the joins, so work those threads post to the main thread runs
            // before report().
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            try {
                run(words);
                shadowOf(Looper.getMainLooper()).idle();
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (!before.contains(t)) {
                        t.join(5000);
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            } catch (InvocationTargetException e) {
                failed(e.getCause());
            } catch (RuntimeException | AppEnd e) {
                failed(e);
            }
            report();
        }
    }

    private void run(List<String> words) throws Exception {
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        // A bare "device" line makes args.get(0) throw, and that exception is printed as a
        // failure.
        if (name.equals("device") && args.get(0).equals("install")) {
            Device.install(args.get(1));
        } else if (name.equals("device") && args.get(0).equals("grant")) {
            shadowOf(app).grantPermissions(args.get(1));
        } else if (name.equals("device") && args.get(0).equals("store")) {
            appstore.StandInStore store = Device.installStore(args.get(1), args.get(2));
            // Details come in sku/details pairs from index 3 on, and an odd trailing word is
            // dropped. For example, [store, p, b, a, A, c] sells only a, because at i=5 the check
            // 6 < 6 fails.
            for (int i = 3; i + 1 < args.size(); i += 2) {
                store.sell(args.get(i), args.get(i + 1));
            }
        } else if (name.equals("press") && (args.get(0).equals("allow") || args.get(0).equals("deny"))) {
            boolean allow = args.get(0).equals("allow");
            if (allow) {
                // The grant is made on the application before the result is delivered, so
                // permission checks made while the result is handled already see it.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            }
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            shadowOf(activity).receiveResult(askIntent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else if (name.equals("press")) {
            // Any word other than positive or negative presses the neutral button.
            int which = args.get(0).equals("positive") ? DialogInterface.BUTTON_POSITIVE
                    : args.get(0).equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
            dialog.getButton(which).performClick();
        } else {
            // The first public method matching both name and argument count is called. Only int
            // parameters are converted; any other type gets the String, and a type mismatch makes
            // invoke throw IllegalArgumentException.
            for (Method method : MainActivity.class.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        Class<?> type = method.getParameterTypes()[i];
                        values[i] = type == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
                    }
                    Object answer = method.invoke(activity, values);
                    // A void method returns null from invoke, so nothing is printed for it.
                    if (method.getReturnType() != void.class) {
                        System.out.println("returns: " + answer);
                    }
                    return;
                }
            }
            System.out.println("no such method: " + name + " with " + args.size() + " arguments");
        }
    }

    private void failed(Throwable e) {
        // AppEnd printed its reason when it was built, so it is not printed again here.
        if (!(e instanceof AppEnd)) {
            System.out.println("fails: " + e);
        }
    }

    private void report() {
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Unity");
        for (; logs < log.size(); logs++) {
            System.out.println("log: " + log.get(logs).msg);
        }
        // Several toasts since the last report print only the latest one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The dialogs are compared by identity, so a new dialog with the same text is still
        // printed.
        if (latest != null && latest != dialog) {
            dialog = latest;
            ShadowAlertDialog shown2 = shadowOf(latest);
            System.out.println("dialog: " + shown2.getTitle() + " | " + shown2.getMessage() + " | buttons:"
                    + button(DialogInterface.BUTTON_POSITIVE) + button(DialogInterface.BUTTON_NEGATIVE)
                    + button(DialogInterface.BUTTON_NEUTRAL));
        }
        List<Intent> started = new ArrayList<>();
        // Each call removes one intent, so the loop empties the record and nothing prints twice.
        // Inserting at index 0 reverses the order in which the intents were removed.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            started.add(0, i);
        }
        for (Intent i : started) {
            // A chooser carries the intent it offers in EXTRA_INTENT; that intent is described
            // after "of".
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                // Kept for `press allow|deny`, which returns the result against this intent.
                askIntent = i;
            }
            System.out.println("activity started: " + describe(i) + (inner == null ? "" : " of " + describe(inner)));
        }
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        if (buy != null && buy != bought) {
            bought = buy;
            System.out.println("store's buy intent started for result " + buy.requestCode);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != asked) {
            asked = request;
            System.out.println("permission asked: " + String.join(", ", request.requestedPermissions));
        }
        for (File file : Environment.getExternalStorageDirectory().listFiles()) {
            if (files.add(file.getName() + " " + file.length())) {
                System.out.println("file written: " + file + " (" + file.length() + " bytes)");
            }
        }
        // The TreeMap sorts the keys, so unchanged prefs give an identical string whatever order
        // getAll returns them in. Mode 0 is MODE_PRIVATE.
        String now = new TreeMap<>(app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", 0).getAll()).toString();
        if (!now.equals(prefs)) {
            prefs = now;
            System.out.println("player prefs: " + now);
        }
    }

    private String button(int which) {
        Button b = dialog.getButton(which);
        // A missing or hidden button adds nothing, so the output lists only the buttons a player
        // would see.
        return b != null && b.getVisibility() == android.view.View.VISIBLE ? " [" + b.getText() + "]" : "";
    }

    private static String describe(Intent i) {
        return "action=" + i.getAction() + " data=" + i.getDataString() + " package=" + i.getPackage()
                + (i.getType() == null ? "" : " type=" + i.getType())
                + (i.getStringExtra(Intent.EXTRA_TEXT) == null ? "" : " text=" + i.getStringExtra(Intent.EXTRA_TEXT))
                + (i.getStringExtra("sku") == null ? "" : " sku=" + i.getStringExtra("sku") + " payload=" + i.getStringExtra("payload"));
    }
}
