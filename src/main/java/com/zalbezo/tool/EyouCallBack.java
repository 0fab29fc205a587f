/*
 * EyouHttpUtil always passes id 0 here, and passes a null call when the URL is rejected.
 */
package com.zalbezo.tool;

import okhttp3.Call;

/**
 * Answer of an EyouHttpUtil request, called on the main thread.
 */
public abstract class EyouCallBack {

    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
