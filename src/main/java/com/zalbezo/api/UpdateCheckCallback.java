/*
 * Handles the upgrade-check reply. When Status is "1" it saves isShowAddAccount, using "0" when
 * the key is absent; otherwise it leaves the stored value alone. Errors are only logged.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Receives upgrade.php's answer and stores its create-account switch, which
 * AccountLoginDialog reads to show the create-account link.
 */
class UpdateCheckCallback extends EyouCallBack {
    private final Context context;

    UpdateCheckCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("getUpGradeGame response:" + response);
        try {
            JSONObject obj = new JSONObject(response);
            // The key here is capitalized Status, unlike the lowercase status other replies use.
            if (obj.optString("Status").equals("1")) {
                SharedPreferencesUtils.setParam(context, "isShowAddAccount", obj.optString("isShowAddAccount", "0"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // A failed check keeps whatever value was stored before.
        LogUtil.d("getUpGradeGame error:" + e);
    }
}
