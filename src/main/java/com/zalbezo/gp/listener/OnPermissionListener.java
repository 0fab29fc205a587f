/*
 * Callback for a permission check; EyouPermission calls onSuccess once storage access is granted.
 */
package com.zalbezo.gp.listener;

public interface OnPermissionListener {
    void onSuccess();
    void onFail();
}
