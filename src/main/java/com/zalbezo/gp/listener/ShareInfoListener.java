/*
 * Callback handed the share picture, content, url and appUrl, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface ShareInfoListener {
    void onSuccess(String sharePicture, String content, String url, String appUrl);
    void onFaile(String msg);
}
