package com.zalbezo.permission;

import java.util.List;

/**
 * Answers PermissionRequester.request.
 */
public interface PermissionCallback {

    /**
     * Every requested permission is granted.
     */
    void onGranted();

    /**
     * The user declined the denied prompt.
     *
     * @param denied the permissions still denied
     */
    void onDenied(List<String> denied);
}
