// Stand-in for the ironSource mediation SDK (members this SDK calls); not the real library.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    /** No ad network adapters exist here, so there is nothing to validate; only logs. */
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "validateIntegration: stand-in, no ad network adapters to check");
    }
}
