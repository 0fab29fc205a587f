// Stand-in for Google Sign-In of Google Play services (members this SDK calls); not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** The Intent stands for the account picker and carries its answer (see GoogleSignIn). */
    public Intent getSignInIntent() {
        return GoogleSignIn.nextSignInIntent();
    }

    /** No account is kept signed in here: each sign-in goes through the picker. */
    public void signOut() {
    }
}
