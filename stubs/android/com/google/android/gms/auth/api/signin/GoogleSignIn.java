// Stand-in for Google Sign-In of Google Play services (members this SDK calls); not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** The sign-in Intent carries the picked account: cancelled unless a test set one; no Intent is an error. */
public final class GoogleSignIn {
    private static final int INTERNAL_ERROR = 8;
    private static final String EXTRA_ID = "google.id";
    private static final String EXTRA_EMAIL = "google.email";
    private static String nextId;
    private static String nextEmail;

    private GoogleSignIn() {
    }

    /** Test hook: the next sign-in Intent returns this account; used once. */
    public static synchronized void setNextAccount(String id, String email) {
        nextId = id;
        nextEmail = email;
    }

    /**
     * The activity and options are ignored here, unlike Play services, where the client is built
     * from them and the options decide what the sign-in asks for.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    static synchronized Intent nextSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.SIGN_IN");
        if (nextId != null) {
            intent.putExtra(EXTRA_ID, nextId).putExtra(EXTRA_EMAIL, nextEmail);
        }
        nextId = null;
        nextEmail = null;
        return intent;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            // As Play services does for a missing result: an internal error.
            return new Task<>(null, new ApiException(INTERNAL_ERROR));
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL)), null);
    }
}
