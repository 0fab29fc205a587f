/*
 * Wraps the permission library's request with the prompts of a PermissionRequestBuilder and
 * reports the result to a PermissionCallback. A full grant calls onGranted. A denial shows a
 * NoticeDialog. While Android can still ask, that dialog's only button runs request again with the
 * same options, so the cycle repeats until the permissions are granted or permanently denied.
 * After a permanent denial, the setting button opens the permission screen and cancel reports the
 * denied list.
 */
package com.zalbezo.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalbezo.lang.NoticeDialog;
import com.zalbezo.permission.options.PermissionRequestBuilder;

import java.util.List;

import permission.PermissionRequest;

/**
 * Asks for runtime permissions with the prompts of a PermissionRequestBuilder: after a denial
 * Android may still ask again, the rationale prompt resumes the request; once it will not, the
 * denied prompt offers the settings page or gives up.
 */
public class PermissionRequester {
    private final Activity activity;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new requester bound to the activity; no state carries over between
     * requests.
     */
    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public void request(final PermissionRequestBuilder options, final PermissionCallback callback) {
        PermissionRequest.from(activity).addPermissions(options.getPermissions()).request(new permission.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The callback hears onGranted only when every permission was granted; a partial
                // grant produces no call from this method.
                if (all) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(final List<String> permissions, boolean never) {
                NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity);
                // The rationale prompt gets only a resume button, so the user cannot decline from
                // it.
                if (!never) {
                    builder.setMessage(options.getRationaleMessage());
                    builder.setConfirmButton(options.getResumeText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Recursion re-runs the whole request with the same options and
                            // callback, so the final answer comes from a later round.
                            request(options, callback);
                        }
                    });
                } else {
                    builder.setMessage(options.getDeniedMessage());
                    builder.setConfirmButton(options.getSettingText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This path sends nothing to the callback; whatever the user changes
                            // in settings is seen only by a later request.
                            PermissionRequest.startPermissionActivity(activity, permissions);
                        }
                    });
                    builder.setCancelButton(options.getCancelText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.onDenied(permissions);
                        }
                    });
                }
                builder.create().show();
            }
        });
    }
}
