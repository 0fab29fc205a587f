/*
 * create builds the query parameters once and start posts them; the game id comes from
 * GameIdManager and the other values from the caller. A status of "1" passes the raw reply text to
 * onSuccess. Any other status passes the reply's message to onFaile, and a reply that is not JSON
 * goes to onFaile whole.
 */
package com.zalbezo.googlepay;

import android.app.Activity;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the game server (SdkConfig's orderQueryApi) about a role's orders, or one order when an
 * order id is given. The listener gets, on the main thread, onSuccess with the server's answer or
 * onFaile with its message, or network_error when no answer came.
 */
public class OrderQueryTask {
    private final Activity activity;
    /**
     * Filled only by create, before start reads it.
     */
    private final Map<String, String> params = new HashMap<>();
    private final OnCallBackListener listener;

    private OrderQueryTask(Activity activity, OnCallBackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * sdkUid is sent as user_id and orderId as ey_order_id.
     */
    public static OrderQueryTask create(Activity activity, String serverId, String roleId, String sdkUid,
                                        String orderId, OnCallBackListener listener) {
        OrderQueryTask task = new OrderQueryTask(activity, listener);
        task.params.put("game_id", GameIdManager.getInstance().getGameId(activity));
        task.params.put("server_id", serverId);
        task.params.put("role_id", roleId);
        task.params.put("user_id", sdkUid);
        task.params.put("ey_order_id", orderId);
        return task;
    }

    public void start() {
        // The base URL and path are read from SdkConfig when the request is sent, not when the
        // task is created.
        SdkConfig config = SdkConfig.getInstance(activity);
        EyouHttpUtil.post(config.getBaseUrl() + config.orderQueryApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("order query: " + result);
                try {
                    JSONObject answer = new JSONObject(result);
                    if ("1".equals(answer.optString("status"))) {
                        // The whole reply, not just a data field, goes to the listener.
                        listener.onSuccess(result);
                    } else {
                        // Any status other than "1", including a missing one, ends up here.
                        listener.onFaile(answer.optString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is reported as its raw text.
                    listener.onFaile(result);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onFaile(activity.getString(MResource.getIdByName(activity, "string", "network_error")));
            }
        });
    }
}
