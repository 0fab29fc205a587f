/*
 * Converts dp values to pixels using the device's display density.
 */
package com.zalbezo.clientinfo;

import android.content.Context;

public class DisplayUtils {

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 根据手机的分辨率从dp的单位转成为px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        float density = getDensity(context);
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel, e.g. 10dp
        // at density 1.5 gives 15.
        return (int) (dpValue * density + 0.5f);
    }
}
