/*
 * Gives launchers one shared entry point for the storage permission check. showPermissionDialog
 * either answers the listener at once or hands the request to PermissionDialog. init creates the
 * single instance on first use, under the class lock.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;

import com.zalbezo.gp.listener.OnPermissionListener;

import java.util.List;

import permission.PermissionChecker;
import permission.PermissionRequest;
import permission.PermissionUtils;

/**
 * Lazily created singleton that makes sure the launcher has the storage permissions.
 */
public class EyouPermission {

    private static EyouPermission instance;

    public static EyouPermission init() {
        if (instance == null) {
            synchronized (EyouPermission.class) {
                if (instance == null) {
                    instance = new EyouPermission();
                }
            }
        }
        return instance;
    }

    /**
     * Reports success at once when the storage permissions are granted, or not asked for on this
     * Android version; otherwise shows PermissionDialog, which reports it once they are.
     */
    public void showPermissionDialog(Activity activity, OnPermissionListener listener) {
        List<String> permissions = PermissionUtils.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionChecker.preparePermissions(permissions);
        if (PermissionRequest.hasPermissions(activity, permissions)) {
            listener.onSuccess();
        } else {
            // Created only for its effect; nothing here keeps a reference to it, so the listener
            // hears the result only through the dialog.
            new PermissionDialog(activity, listener, permissions.toArray(new String[0]));
        }
    }
}
