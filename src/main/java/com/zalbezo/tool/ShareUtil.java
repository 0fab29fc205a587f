package com.zalbezo.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a bundled drawable through the system chooser, using an android.resource URI built from
 * the package name and the drawable's looked-up id. FLAG_ACTIVITY_NEW_TASK lets a non-activity
 * context start the chooser. A missing drawable puts id 0 into the URI.
 */
public class ShareUtil {

    /**
     * Shares the app's drawable of this name through the system chooser.
     */
    public static void shareImage(Context context, String name) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                + MResource.getIdByName(context, "drawable", name));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
