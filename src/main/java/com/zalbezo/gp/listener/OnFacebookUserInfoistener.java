/*
 * Callback handed the fetched Facebook user info as one JSON object.
 */
package com.zalbezo.gp.listener;

import org.json.JSONObject;

public interface OnFacebookUserInfoistener {
    void onSuccess(JSONObject obj);
}
