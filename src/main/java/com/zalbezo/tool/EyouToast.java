package com.zalbezo.tool;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from a string or from a string resource id; the Activity overloads just
 * forward to show with the activity as context.
 */
public class EyouToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String text) {
        show(activity, text);
    }

    public static void showToast(Activity activity, int resId) {
        show(activity, activity.getString(resId));
    }
}
