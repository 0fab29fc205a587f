/*
 * Builds a runtime permission request: from creates the builder, addPermissions gathers names, and
 * request validates them through PermissionChecker. If every permission is already granted, the
 * callback is answered at once; otherwise the request goes to a shared InviteRulesDialog bridge.
 * The debuggable flag, the rationale switch and the bridge are static, so they are shared by every
 * request in the process.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * Request runtime permission.
 */
public final class PermissionRequest {
    public static PermissionRequest from(Context context) {
        return new PermissionRequest(context);
    }

    /**
     * Stays null until first read. It is then computed once from the first context's
     * FLAG_DEBUGGABLE bit and reused for all later requests.
     */
    private static Boolean debuggable;

    private static boolean isDebuggable(Context context) {
        if (debuggable == null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    private static boolean rationaleEnabled = false;

    public static void setRationaleEnabled(boolean enabled) {
        PermissionRequest.rationaleEnabled = enabled;
    }

    private static boolean getRationaleEnabled() {
        return PermissionRequest.rationaleEnabled;
    }

    private static InviteRulesDialog bridge;

    /**
     * Built lazily on first use without locking. After that, the same bridge serves every request.
     */
    static InviteRulesDialog getBridge() {
        if (bridge == null) {
            bridge = new InviteRulesDialog();
        }
        return bridge;
    }

    private final Context context;
    private List<String> permissions;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest addPermissions(String... permissionNames) {
        return addPermissions(PermissionUtils.asList(permissionNames));
    }

    /**
     * The first list passed in becomes this builder's list by reference. Later calls addAll into
     * it, so the caller's first list also grows, and duplicates are kept.
     */
    public PermissionRequest addPermissions(List<String> permissions) {
        List<String> oldPermissions = this.permissions;
        if (oldPermissions == null) {
            this.permissions = permissions;
        } else {
            oldPermissions.addAll(permissions);
        }
        return this;
    }

    /**
     * Checks the added permissions and asks for those not yet granted.
     *
     * @param callback The callback
     */
    public void request(PermissionCallback callback) {
        // With a null context the method returns without invoking the callback at all.
        if (context == null) {
            return;
        }

        boolean isDebuggable = isDebuggable(context);
        Activity activity = PermissionUtils.findActivity(context);

        if (!PermissionChecker.checkActivity(activity, isDebuggable)) {
            return;
        }

        if (!PermissionChecker.checkPermissionList(permissions, isDebuggable)) {
            return;
        }

        // Extra checks only run in debuggable builds
        if (isDebuggable) {
            PermissionChecker.checkRationale(context, permissions, getRationaleEnabled());
            PermissionChecker.inspectPermissions(permissions);
            PermissionChecker.checkDeclaredPermissions(context, permissions);
        }

        // Runs in every build, after the debug-only checks and before the grant test, so both the
        // verification step and isGranted see the prepared list.
        PermissionChecker.preparePermissions(permissions);

        if (isDebuggable) {
            PermissionChecker.verifyPermissions(context, permissions);
        }

        if (PermissionUtils.isGranted(context, permissions)) {
            if (callback != null) {
                // The true argument accompanies the path where all permissions were already held
                // and no dialog was shown.
                callback.onGranted(permissions, true);
            }
            return;
        }

        getBridge().requestPermissions(activity, callback, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissionNames) {
        return hasPermissions(context, PermissionUtils.asList(permissionNames));
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        return PermissionUtils.isGranted(context, permissions);
    }

    public static void startPermissionActivity(Activity context, List<String> permissions) {
        // The result is delivered to the activity's onActivityResult with request code 1025, so
        // the caller must match that code there.
        context.startActivityForResult(PermissionIntents.getPermissionIntent(context, permissions), 1025);
    }
}
