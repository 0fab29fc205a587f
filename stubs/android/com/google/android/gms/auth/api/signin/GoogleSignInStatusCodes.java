// Stand-in for Google Sign-In of Google Play services (members this SDK calls); not the real library.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    /** The status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
