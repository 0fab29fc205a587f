package com.zalbezo.ironsourcesdk;

/**
 * Reports the outcome of an ad reward. Both callbacks receive the ad_plfm string.
 */
public interface OnAdRewardListener {
    void onSuccess(String ad_plfm);
    void onFaile(String ad_plfm);

}
