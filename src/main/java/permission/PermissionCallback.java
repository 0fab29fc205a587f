package permission;

import java.util.List;

/**
 * Answers a permission request.
 */
public interface PermissionCallback {

    /**
     * @param permissions the granted ones
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied ones
     * @param never       true when Android will not ask again, so only the settings page can grant them
     */
    void onDenied(List<String> permissions, boolean never);
}
