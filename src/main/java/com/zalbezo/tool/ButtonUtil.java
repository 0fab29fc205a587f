/*
 * Debounces taps using process-wide static timestamps from elapsedRealtime, which keeps counting
 * through sleep and ignores wall-clock changes. One timestamp is shared by every caller of
 * isFastDoubleClick(). A second timestamp, paired with the last view id, serves the per-view
 * variant.
 */
package com.zalbezo.tool;

import android.os.SystemClock;

/**
 * Drops a second tap that comes within CLICK_INTERVAL of the first.
 */
public class ButtonUtil {
    /**
     * In milliseconds, the unit elapsedRealtime returns.
     */
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static long lastViewClickTime;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // The lastClickTime > 0 test lets the first tap through. A dropped tap does not update the
        // time, so the window counts from the last accepted tap: taps at 0, 300 and 600 ms pass,
        // drop and pass.
        if (lastClickTime > 0 && time - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The same as isFastDoubleClick(), counted per view id.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.elapsedRealtime();
        // Only a repeat on the same id is dropped. A tap on another view passes and becomes the
        // new last view, so taps on A, B and A within 500 ms all pass.
        if (viewId == lastViewId && lastViewClickTime > 0 && time - lastViewClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastViewClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
