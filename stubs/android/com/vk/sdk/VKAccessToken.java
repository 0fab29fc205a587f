// Stand-in for the VK Android SDK (login surface this SDK calls); not the real library.
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;

    VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
