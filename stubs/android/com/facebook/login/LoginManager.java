// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * logInWithReadPermissions starts an Intent that stands for the Facebook login screen and carries
 * its answer: feed it back through the CallbackManager (cancelled unless a test set an account; an
 * OK result without data is an error).
 */
public class LoginManager {
    public static final int REQUEST_CODE_LOGIN = 0xFB01;
    private static final String EXTRA_USER_ID = "facebook.user_id";
    private static final String EXTRA_TOKEN = "facebook.token";
    private static final LoginManager INSTANCE = new LoginManager();
    private static String nextUserId;
    private static String nextToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next sign-in (next logInWithReadPermissions) returns this account; used once. */
    public static synchronized void setNextAccount(String userId, String token) {
        nextUserId = userId;
        nextToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_LOGIN, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // As the SDK does, a result that carries nothing and was not cancelled is an error.
                if (data == null && resultCode == Activity.RESULT_OK) {
                    callback.onError(new FacebookException("no login result"));
                    return;
                }
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode != Activity.RESULT_OK || userId == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), userId);
                AccessToken.setCurrentAccessToken(token);
                // The SDK's LoginResult carries the new token and the granted and declined
                // permissions; this one is empty, so read the token from
                // AccessToken.getCurrentAccessToken().
                callback.onSuccess(new LoginResult());
            }
        });
    }

    /**
     * The permissions are ignored here, while the SDK asks the user to grant them; the token made
     * on success carries none.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        synchronized (LoginManager.class) {
            if (nextUserId != null) {
                intent.putExtra(EXTRA_USER_ID, nextUserId).putExtra(EXTRA_TOKEN, nextToken);
            }
            nextUserId = null;
            nextToken = null;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /** Forgets the signed-in account. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
