/*
 * Google sign-in that also requests the email. init builds the client, and login stores the
 * listener and opens the sign-in screen. onActivityResult, fed by the host, turns the result into
 * exactly one of onSuccess, onCancel or onError per login.
 */
package com.zalbezo.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;

/**
 * Google sign-in. The host activity hands the result of request code RC_SIGN_IN to
 * onActivityResult; the listener gets the account's id, then its email.
 */
public class GoogleServiceManager {
    /**
     * Request code the host must pass back unchanged for the result to be handled.
     */
    public static final int RC_SIGN_IN = 9001;
    private static GoogleServiceManager instance;
    private GoogleSignInClient signInClient;
    /**
     * Listener for the sign-in in progress; it is cleared as soon as a result arrives.
     */
    private OnGooglePLoginLinistener listener;

    public static synchronized GoogleServiceManager getInstance() {
        if (instance == null) {
            instance = new GoogleServiceManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(activity, options);
    }

    public void login(Activity activity, OnGooglePLoginLinistener listener) {
        this.listener = listener;
        // signInClient is set by init, so login needs init to have run first.
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results with no pending login, are ignored.
        if (requestCode != RC_SIGN_IN || listener == null) {
            return;
        }
        OnGooglePLoginLinistener current = listener;
        // Cleared before the callback, so a repeated result can't report twice.
        listener = null;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            current.onSuccess(account.getId(), account.getEmail());
        } catch (ApiException e) {
            // A user cancel is told apart from other failures by its status code.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                current.onCancel();
            } else {
                current.onError(e.getMessage());
            }
        }
    }

    public void signOut() {
        // Does nothing if init never ran.
        if (signInClient != null) {
            signInClient.signOut();
        }
    }
}
