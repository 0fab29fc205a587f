package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

/**
 * Receives upgrade.php's answer; it is only logged.
 */
class UpdateCheckCallback extends EyouCallBack {
    UpdateCheckCallback(AccountApi api, Context context) {
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("getUpGradeGame response:" + response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d("getUpGradeGame error:" + e);
    }
}
