// Stand-in for the VK Android SDK (login surface this SDK calls); not the real library.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

/**
 * login() starts an Intent that stands for the VK login screen and carries its answer: feed it
 * back to onActivityResult (with its request code) and the callback gets the account, or a
 * cancellation unless a test set an account.
 */
public class VKSdk {
    private static final int REQUEST_CODE_LOGIN = 0x7E01;
    private static final String ACTION_LOGIN = "com.vk.sdk.LOGIN";
    private static final String EXTRA_USER_ID = "vk.user_id";
    private static final String EXTRA_ACCESS_TOKEN = "vk.access_token";

    private static String nextUserId;
    private static String nextAccessToken;

    private VKSdk() {
    }

    /** Test hook: the next sign-in (next login) returns this account; used once. */
    public static synchronized void setNextAccount(String userId, String accessToken) {
        nextUserId = userId;
        nextAccessToken = accessToken;
    }

    /** Nothing to set up: no VK app is contacted. */
    public static void initialize(Context context) {
    }

    /**
     * This stub starts an Intent with no screen behind it and ignores the scope, unlike the VK
     * SDK, whose login opens the VK app or a web sign-in page.
     */
    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(ACTION_LOGIN);
        synchronized (VKSdk.class) {
            if (nextUserId != null) {
                intent.putExtra(EXTRA_USER_ID, nextUserId).putExtra(EXTRA_ACCESS_TOKEN, nextAccessToken);
            }
            nextUserId = null;
            nextAccessToken = null;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * This stub's logout has an empty body, while the VK SDK's logout clears the stored access
     * token.
     */
    public static void logout() {
    }

    /** Returns false for a request code that is not VK's; otherwise answers the callback. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            callback.onError(new VKError("User canceled request"));
            return true;
        }
        callback.onResult(new VKAccessToken(userId, data.getStringExtra(EXTRA_ACCESS_TOKEN)));
        return true;
    }
}
