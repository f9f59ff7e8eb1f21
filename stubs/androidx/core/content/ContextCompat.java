package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for androidx's ContextCompat (Google's androidx libraries can't be had here): only the
 * permission check this project calls, handed on to the context.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
