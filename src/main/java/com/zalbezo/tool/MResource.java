/*
 * Every call searches the context's package through Resources.getIdentifier by type and name, such
 * as type "string" with name "invite_target_text".
 */
package com.zalbezo.tool;

import android.content.Context;

/**
 * Looks up resource ids by name, so the SDK does not depend on the app's R class.
 */
public class MResource {

    /**
     * @return the id of the resource of this type and name in the app's package, 0 when missing
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
