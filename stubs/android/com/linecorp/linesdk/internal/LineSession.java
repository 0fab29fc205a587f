// Stand-in for the LINE SDK for Android (login surface this SDK calls); not the real library.
package com.linecorp.linesdk.internal;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineProfile;

/** The signed-in LINE account, shared by LineLoginApi (sign-in) and LineApiClient (token, sign-out). */
public final class LineSession {
    private static LineAccessToken accessToken;
    private static LineProfile profile;

    private LineSession() {
    }

    public static synchronized void signIn(LineAccessToken token, LineProfile lineProfile) {
        accessToken = token;
        profile = lineProfile;
    }

    public static synchronized void signOut() {
        accessToken = null;
        profile = null;
    }

    public static synchronized LineAccessToken accessToken() {
        return accessToken;
    }

    public static synchronized LineProfile profile() {
        return profile;
    }
}
