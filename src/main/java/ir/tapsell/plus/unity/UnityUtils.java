/*
 * Returns true when UnityPlayer's current activity does not pass UnityActivityChecker's validity
 * check.
 */
package ir.tapsell.plus.unity;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.plus.banner.UnityActivityChecker;

public class UnityUtils {
    public static boolean isUnityActivityMissing() {
        return !UnityActivityChecker.isActivityValid(UnityPlayer.currentActivity);
    }
}
