package com.zalbezo.ironsourcesdk;

/**
 * Reports the outcome of an ad reward. Both callbacks receive the placement name that was asked
 * for.
 */
public interface OnAdRewardListener {
    void onSuccess(String placementName);
    void onFaile(String placementName);

}
