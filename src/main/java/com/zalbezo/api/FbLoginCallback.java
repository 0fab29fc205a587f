/*
 * Second step of Facebook sign-in. It turns the Graph ids answer into a sign-in request holding
 * the game id, a device_uuid from getAdvertiserid and the fb_id_i/app_id_i pairs, then posts its
 * Aes form. On success it stores the user id, each bound flag and the login type, then reports the
 * user id. A failure at any step goes to onLoginFailed.
 */
package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Receives the Graph ids_for_business answer, then signs in with those Facebook ids.
 */
class FbLoginCallback extends EyouCallBack {
    /**
     * Account-link flags copied from the server's data object into preferences under the same
     * names; each must be present, or getString throws.
     */
    private static final String[] BOUND_FLAGS = {"line_is_bound", "facebook_is_bound", "google_is_bound",
            "eyou_is_bound", "email_is_bound", "phone_is_bound", "vk_is_bound"};
    final String gameId;
    final Activity context;
    final String hostLang;
    final OnLoginListener listener;

    FbLoginCallback(String gameId, Activity context, String hostLang, OnLoginListener listener) {
        this.gameId = gameId;
        this.context = context;
        this.hostLang = hostLang;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("loginForFacebook ids:" + response);
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
            // Uses the same key layout as binding, so both server APIs read one format.
            FbBindCallback.putFacebookIds(json, response);
            json.put("host_lang", hostLang);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", EyouTool.getInstance().Aes(json.toString().trim()));
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signInFacebookApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onLoginFailed(FbBindCallback.networkError(context));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("loginForFacebook response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        if (job.getString("status").equals("1") && job.getString("code").equals("100")) {
                            // data is read as text and parsed again into an object.
                            JSONObject object = new JSONObject(job.getString("data"));
                            String user_id = object.getString("user_id");
                            SharedPreferencesUtils.setParam(context, "user_id", user_id);
                            // A missing flag ends in the catch below, which only logs; by then
                            // user_id is already stored.
                            for (String flag : BOUND_FLAGS) {
                                SharedPreferencesUtils.setParam(context, flag, object.getString(flag));
                            }
                            // Tracking and login_type are recorded before the listener hears of
                            // success.
                            LanucherMonitor.getInstance().loginTrack(context, user_id, "facebook_login");
                            SharedPreferencesUtils.setParam(context, "login_type", "facebook_login");
                            listener.onLoginSuccessful(user_id);
                        } else {
                            listener.onLoginFailed(job.getString("message"));
                        }
                    } catch (Exception e) {
                        // Unparseable replies are only logged; the listener is not called.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // The Graph answer couldn't be parsed, so no sign-in request is sent.
            listener.onLoginFailed(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The Graph request failed; report the shared network_error text.
        listener.onLoginFailed(FbBindCallback.networkError(context));
    }
}
