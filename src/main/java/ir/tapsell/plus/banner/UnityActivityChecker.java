/*
 * Tells whether an activity may still host an ad.
 */
package ir.tapsell.plus.banner;

import android.app.Activity;

/**
 * Whether an activity can still show ads.
 */
public class UnityActivityChecker {

    public static boolean isActivityValid(Activity activity) {
        // A null activity counts as invalid, so isActivityDead is true for null.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityDead(Activity activity) {
        return !isActivityValid(activity);
    }
}
