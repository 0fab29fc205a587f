package com.zalbezo.tool;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Reads the activity's current configuration, so the answer follows rotation; square and undefined
 * orientations count as not landscape.
 */
public class ScreenUtil {

    /**
     * @return true in landscape
     */
    public static boolean isScreenChange(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
