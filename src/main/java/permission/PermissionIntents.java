/*
 * Builds the intent that opens this app's details page in the system settings. The app is named by
 * a package URI made from the context's package name, and the caller starts the intent.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Intents for granting permissions by hand.
 */
public final class PermissionIntents {

    private PermissionIntents() {
    }

    /**
     * The app's page in the system settings, where the user can grant the permissions.
     */
    public static Intent getPermissionIntent(Context context, List<String> permissions) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
