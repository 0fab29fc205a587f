/*
 * Holds an application context and a parameter map and passes both to
 * AccountApi.uploadFacebookData on upload; the map is kept by reference, not copied.
 */
package com.zalbezo.facebook;

import android.content.Context;

import com.zalbezo.api.AccountApi;

import java.util.HashMap;

/**
 * 上传FB相关参数。They go to storefacebook.php.
 */
public class FacebookDataUploader {
    private final Context appContext;
    private final HashMap<String, String> params;

    public FacebookDataUploader(Context appContext, HashMap<String, String> params) {
        this.appContext = appContext;
        this.params = params;
    }

    public void upload() {
        AccountApi.getInstance().uploadFacebookData(appContext, params);
    }
}
