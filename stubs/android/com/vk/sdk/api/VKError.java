// Stand-in for the VK Android SDK (login surface this SDK calls); not the real library.
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
