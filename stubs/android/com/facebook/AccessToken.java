// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook;

/** The signed-in user's token; tokens here do not expire. */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    /**
     * The library's constructor also needs the app id, permissions and expiry dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return false;
    }
}
