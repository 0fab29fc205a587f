/*
 * Static helpers: asList gives a list that can change size, findActivity unwraps a context to its
 * activity, and isGranted checks permissions for this process.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the permission request.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * A list that can grow, as PermissionRequest.addPermissions adds into the first list it gets.
     */
    public static List<String> asList(String... permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }

    /**
     * The activity behind the context, or null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context != null && !(context instanceof Activity)) {
            // Each ContextWrapper is peeled to its base until an Activity appears, and a context
            // that is neither ends the loop as null. Example: a ContextThemeWrapper around an
            // Activity yields the Activity after one step.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return (Activity) context;
    }

    /**
     * True when every permission is granted to this app.
     */
    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            // An empty list returns true. Passing this process's pid and uid asks about this app
            // itself.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
