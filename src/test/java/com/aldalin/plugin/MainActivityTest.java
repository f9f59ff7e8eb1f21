/*
 * Calls MainActivity's engine-facing methods one at a time and checks their effects: dialogs and
 * the app endings they lead to, links opened in other apps or stores, toasts, permission results,
 * screenshots and the signing-certificate check. Ending the app surfaces as an AppEnd thrown from
 * the shadows EngineHost installs. So each press that ends the app sits inside assertThrows, and
 * the restart or kill that follows is read from the scheduled alarm or the process shadow.
 */
package com.aldalin.plugin;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;

import example.AppEnd;
import example.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends EngineHost {

    /**
     * The value MainActivity.FP() must return, and that FillScreen accepts as its third argument.
     */
    private static final String FP = "d8e10ebea759426c259f3faad3b63860b7130387"; // SHA1 of examples/device-cert.pem

    private AlertDialog shown() {
        // Idling first runs the posted work that shows the dialog, so the latest dialog is the one
        // just requested.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click runs whatever the button posts before the test checks its
        // effects.
        idle();
    }

    @Test
    public void onCreateKeepsTheSystemLanguage() {
        // onCreate saves the runtime's language code, which is en under the test configuration.
        assertEquals("en", MainActivity.playerPref.getString("system_lang", null));
    }

    @Test
    public void showToast() {
        activity.showToast("Welcome back", 1);
        idle();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartAndExitMessages() {
        activity.showForceRestartMessage("Data changed", "Restart now", "Restart");
        AlertDialog dialog = shown();
        assertEquals("Restart now", shadowOf(dialog).getMessage());
        // Pressing the force-restart button ends the app, and the alarm it sets relaunches
        // MainActivity.
        assertThrows(AppEnd.class, () -> press(dialog, BUTTON_POSITIVE));
        assertEquals(MainActivity.class.getName(), alarm().getSavedIntent().getComponent().getClassName());

        activity.showRestartMessage("Update", "Restart?", "Restart", "Exit");
        AlertDialog restart = shown();
        // The negative button of the optional restart dialog exits, and the process is killed.
        assertThrows(AppEnd.class, () -> press(restart, BUTTON_NEGATIVE));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        activity.showExitMessage("Goodbye", "See you", "Exit");
        AlertDialog exit = shown();
        assertEquals("Goodbye", shadowOf(exit).getTitle());
        assertThrows(AppEnd.class, () -> press(exit, BUTTON_POSITIVE));
    }

    @Test
    public void cheatAndUpgradeMessagesOpenTheirLinks() {
        Device.install("org.telegram.messenger");
        Device.install("com.farsitel.bazaar");
        activity.showCheatMessage("Cheat", "Write to us", "Support", "game_support");
        AlertDialog cheat = shown();
        assertThrows(AppEnd.class, () -> press(cheat, BUTTON_POSITIVE));
        // With the messenger installed, the support button opens its resolve link for the given
        // name.
        assertEquals("tg://resolve?domain=game_support", started().getDataString());

        activity.showUpgradeMessage("com.game", "New", "Upgrade", "OK", "CafeBazaar");
        AlertDialog upgrade = shown();
        assertThrows(AppEnd.class, () -> press(upgrade, BUTTON_POSITIVE));
        assertEquals("bazaar://details?id=com.game", started().getDataString());

        activity.showOptionalUpgradeMessage("com.game", "New", "Upgrade?", "Yes", "Later", "CafeBazaar");
        // The optional upgrade opens the store page without ending the app, so there is no
        // assertThrows. It starts exactly one activity, as the null after it shows.
        press(shown(), BUTTON_POSITIVE);
        assertEquals("bazaar://details?id=com.game", started().getDataString());
        assertNull(started());
    }

    @Test
    public void exitAndRestart() throws Exception {
        assertThrows(AppEnd.class, activity::ExitApp);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Restart schedules an alarm whose intent is a MAIN action limited to this package.
        assertThrows(AppEnd.class, activity::RestartApp);
        Intent launch = alarm().getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(activity.getPackageName(), launch.getPackage());
    }

    @Test
    public void linksOut() {
        Device.install("org.telegram.messenger");
        activity.inviteFriend("Play with me");
        // The started intent wraps the share intent in EXTRA_INTENT, aimed at the messenger
        // package and carrying the text as EXTRA_TEXT.
        Intent invite = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", invite.getPackage());
        assertEquals("Play with me", invite.getStringExtra(Intent.EXTRA_TEXT));
        activity.showTelegramChannel("news");
        assertEquals("tg://resolve?domain=news", started().getDataString());

        // Without the app installed, the web page opens. Once the app is installed, its own
        // profile link is used instead.
        activity.showInstagramChannel("game");
        assertEquals("https://www.instagram.com/game", started().getDataString());
        Device.install("com.instagram.android");
        activity.showInstagramChannel("game");
        assertEquals("http://instagram.com/_u/game", started().getDataString());
    }

    @Test
    public void storeLinks() {
        // no store installed: each store page says so, and nothing starts
        for (String store : new String[]{"CafeBazaar", "Myket", "GooglePlay"}) {
            activity.showApp("g", store);
            activity.ourGames("d", store);
            activity.rateUsOnStore("g", store);
        }
        idle();
        // Nine calls were made, three per store, but only eight toasts were shown, so not every
        // call shows one. The latest toast's text begins with a space.
        assertEquals(8, ShadowToast.shownToastCount());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        Device.install("com.farsitel.bazaar");
        Device.install("ir.mservices.market");
        // Only these two stores are installed, yet the GooglePlay rating still starts an intent
        // with the market details link.
        activity.rateUsOnStore("g", "GooglePlay");
        assertEquals("market://details?id=g", started().getDataString());
        activity.showApp("g", "CafeBazaar");
        assertEquals("bazaar://details?id=g", started().getDataString());
        activity.showApp("g", "Myket");
        assertEquals("myket://details?id=g", started().getDataString());
        activity.ourGames("d", "CafeBazaar");
        assertEquals("bazaar://collection?slug=by_author&aid=d", started().getDataString());
        activity.ourGames("d", "Myket");
        assertEquals("myket://developer/d", started().getDataString());
        activity.rateUsOnStore("g", "CafeBazaar");
        // Rating on CafeBazaar starts an ACTION_EDIT intent rather than a details link.
        assertEquals(Intent.ACTION_EDIT, started().getAction());
        activity.rateUsOnStore("g", "Myket");
        assertEquals("myket://comment?id=g", started().getDataString());

    }

    @Test
    public void appAvailability() {
        Device.install("org.telegram.messenger");
        // The engine hears each answer as a message, while the private variant returns it
        // directly.
        activity.isAppAvailable("Android Plugin", "org.telegram.messenger");
        activity.isAppAvailable("Android Plugin", "com.whatsapp");
        assertTrue(heard().contains("Android Plugin onAppCheckedInstall true\n"));
        assertTrue(heard().contains("Android Plugin onAppCheckedInstall false\n"));
        assertTrue(activity.isAppAvailablePrivate("org.telegram.messenger"));
        assertFalse(activity.isAppAvailablePrivate("com.whatsapp"));
    }

    @Test
    public void takeScreenshotWritesTheJpeg() throws Exception {
        activity.takeScreenshot();
        try (FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "me.jpg"))) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void permissions() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertFalse(MainActivity.hasPermission(storage));
        MainActivity.requestPermission(storage);
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denied and then granted results reach the engine in that order, as false and then
        // true.
        activity.onRequestPermissionsResult(0, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(0, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(heard().contains("Android Plugin onPermissionFinished false\nengine heard: Android Plugin onPermissionFinished true"));
        // hasPermission turns true only after the shadow grants the permission; the request alone
        // does not.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        assertTrue(MainActivity.hasPermission(storage));
    }

    @Test
    public void fillScreenChecksTheSigningCertificate() {
        assertEquals(FP, MainActivity.FP());
        MainActivity.playerPref.edit().putString("ClientData", "d").apply();
        // A first argument of debug, or a matching fingerprint as the third argument, leaves
        // ClientData in place.
        activity.FillScreen("debug", "x", "x");
        activity.FillScreen("x", "x", FP);
        assertEquals("d", MainActivity.playerPref.getString("ClientData", null));
        // Any other combination ends the app, and ClientData is removed before that.
        assertThrows(AppEnd.class, () -> activity.FillScreen("x", "x", "x"));
        assertNull(MainActivity.playerPref.getString("ClientData", null));
    }
}
