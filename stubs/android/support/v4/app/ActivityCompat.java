/*
 * Stand-in for the support library's ActivityCompat, which no registry here serves: only the one
 * member the app calls, handing on to the framework's own permission check.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
