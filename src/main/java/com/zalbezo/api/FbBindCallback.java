/*
 * Second step of binding Facebook to a signed-in account. It takes the Graph ids answer, builds a
 * JSON of game, user, Facebook ids and host language, posts its Aes form to the bind-Facebook API,
 * and reports the outcome to the OnBindListener. Only a server success stores facebook_is_bound as
 * "1". putFacebookIds and networkError are shared with FbLoginCallback.
 */
package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Receives the Graph ids_for_business answer, then binds those Facebook ids to the account.
 */
class FbBindCallback extends EyouCallBack {
    /**
     * These values are captured at construction and copied into the bind request; context also
     * resolves the config and the error text.
     */
    final String gameId;
    final String userId;
    final Activity context;
    final String hostLang;
    final OnBindListener listener;

    FbBindCallback(String gameId, String userId, Activity context, String hostLang,
                   OnBindListener listener) {
        this.gameId = gameId;
        this.userId = userId;
        this.context = context;
        this.hostLang = hostLang;
        this.listener = listener;
    }

    /**
     * Puts each business id and its app id as fb_id_i and app_id_i, as facebookLogin does.
     */
    static void putFacebookIds(JSONObject json, String graphAnswer) throws JSONException {
        // Throws JSONException when the answer has no data array or an item has no app object.
        // Example: two items give fb_id_0, app_id_0, fb_id_1 and app_id_1, while an empty array
        // adds no ids.
        JSONArray data = new JSONObject(graphAnswer).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            json.put("fb_id_" + i, item.optString("id"));
            json.put("app_id_" + i, item.getJSONObject("app").optString("id"));
        }
    }

    /**
     * Localized network_error text, looked up by resource name through MResource and used for
     * every transport failure in both callbacks.
     */
    static String networkError(Activity context) {
        return context.getResources().getString(MResource.getIdByName(context, "string", "network_error"));
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("bindFacebook ids:" + response);
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("user_id", userId);
            putFacebookIds(json, response);
            json.put("host_lang", hostLang);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            // The whole JSON travels as a single field named payload that holds its Aes form.
            requestMap.put("payload", EyouTool.getInstance().Aes(json.toString().trim()));
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).bindFacebookAccountApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile(networkError(context));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("bindForFacebook response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        // Success needs both status "1" and code "100"; any other pair reports the
                        // server's message.
                        if (job.getString("status").equals("1") && job.getString("code").equals("100")) {
                            SharedPreferencesUtils.setParam(context, "facebook_is_bound", "1");
                            listener.onSuccess("bind facebook success");
                        } else {
                            listener.onFaile(job.getString("message"));
                        }
                    } catch (Exception e) {
                        // A reply that is not JSON or lacks these keys is only logged, so the
                        // listener gets no callback.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // Reached when the Graph answer can't be parsed; the bind request is then never sent.
            listener.onFaile(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFaile(networkError(context));
    }
}
