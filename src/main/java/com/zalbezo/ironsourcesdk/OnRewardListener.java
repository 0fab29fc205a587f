/*
 * Callback for the outcome of trying to show a rewarded video.
 */
package com.zalbezo.ironsourcesdk;

/**
 * Tells whether a rewarded video could be shown.
 */
public interface OnRewardListener {
    void onSuccess();

    void onFaile();
}
