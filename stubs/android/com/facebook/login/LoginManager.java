// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Nobody can sign in to Facebook here yet (the sign-in members come with issue #5): nothing to forget. */
    public void logOut() {
    }
}
