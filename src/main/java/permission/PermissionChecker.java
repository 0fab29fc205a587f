/*
 * Static checks run on a permission request before it asks. checkActivity and checkPermissionList
 * pass, throw in a debuggable build, or return false so the caller drops the request.
 * inspectPermissions, checkDeclaredPermissions and verifyPermissions throw on any bad entry
 * whatever the build. preparePermissions edits the caller's list in place, and checkRationale only
 * logs.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The checks a permission request makes before it asks. In a debuggable build a failed check
 * throws, so the mistake shows at once; otherwise the request is dropped.
 */
public final class PermissionChecker {
    private static final String TAG = "PermissionRequest";

    private PermissionChecker() {
    }

    /**
     * False when the activity is missing, finishing or destroyed.
     */
    static boolean checkActivity(Activity activity, boolean debuggable) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return true;
        }
        if (debuggable) {
            throw new IllegalStateException("A permission request needs a running activity");
        }
        return false;
    }

    /**
     * False when there is no permission to ask for.
     */
    static boolean checkPermissionList(List<String> permissions, boolean debuggable) {
        if (permissions != null && !permissions.isEmpty()) {
            return true;
        }
        if (debuggable) {
            throw new IllegalArgumentException("No permission to request");
        }
        return false;
    }

    /**
     * With rationale enabled, logs each permission Android advises explaining before it is asked.
     */
    static void checkRationale(Context context, List<String> permissions, boolean rationaleEnabled) {
        Activity activity = PermissionUtils.findActivity(context);
        // Returns before any lookup when rationale is off, when the context wraps no activity, or
        // below API 23, where Activity has no shouldShowRequestPermissionRationale.
        if (!rationaleEnabled || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                Log.d(TAG, "Explain before asking: " + permission);
            }
        }
    }

    /**
     * Throws when a permission is listed twice.
     */
    static void inspectPermissions(List<String> permissions) {
        // A set drops repeats, so a smaller set means a duplicate. Example: [CAMERA, CAMERA] gives
        // a set of size 1 against a list of size 2, and strings are compared exactly.
        if (new HashSet<>(permissions).size() != permissions.size()) {
            throw new IllegalArgumentException("A permission is listed twice: " + permissions);
        }
    }

    /**
     * Throws when a permission is not declared in the manifest, as Android never grants those.
     */
    static void checkDeclaredPermissions(Context context, List<String> permissions) {
        String[] declared;
        try {
            declared = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package name, and its checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // An app that requests no permissions gets a null array, which is treated as empty, so
        // then every listed permission fails.
        List<String> declaredList = declared == null ? Arrays.<String>asList() : Arrays.asList(declared);
        for (String permission : permissions) {
            if (!declaredList.contains(permission)) {
                throw new IllegalStateException(permission + " is not declared in the manifest");
            }
        }
    }

    /**
     * Drops the storage permissions from Android 13 on: an app that targets it can no longer be
     * granted them, and it needs none to reach its own files.
     */
    public static void preparePermissions(List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // remove(Object) drops only the first match. A fixed-size list such as a plain
            // Arrays.asList result throws UnsupportedOperationException when it holds one of
            // these, which is why PermissionUtils.asList copies into an ArrayList.
            permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Throws when a prepared permission is not one the device knows.
     */
    static void verifyPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            try {
                // getPermissionInfo throws NameNotFoundException for a name the system does not
                // define, such as a misspelt one.
                context.getPackageManager().getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException("Unknown permission " + permission, e);
            }
        }
    }
}
