/*
 * Sends GET and form POST requests through one shared OkHttpClient and delivers every outcome on
 * the main thread through a Handler. post encodes the map as a form body, while get appends it as
 * query parameters. Both go through enqueue, which builds the Call, runs it asynchronously and
 * reads the body on OkHttp's worker thread before posting the result. A URL that OkHttp rejects
 * ends in onError with a null call, not in an exception thrown to the caller.
 */
package com.zalbezo.tool;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous form requests. A non-2xx answer or an I/O error goes to onError; null values
 * are left out of the request.
 */
public class EyouHttpUtil {
    /**
     * One client for all requests, so they share a single connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String url, EyouCallBack callBack) {
        // A null map still sends a POST, with an empty form body.
        post(url, null, callBack);
    }

    public static void post(String url, Map<String, ?> params, EyouCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // String.valueOf turns numbers and booleans into text; the integer 5 is sent
                    // as "5".
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        enqueue(url, new Request.Builder().post(body.build()), callBack);
    }

    public static void get(String url, EyouCallBack callBack) {
        get(url, null, callBack);
    }

    public static void get(String url, Map<String, ?> params, EyouCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // When HttpUrl.parse returns null, the raw string is passed on unchanged.
        // Request.Builder.url then rejects it, and the request ends in onError.
        if (httpUrl != null && params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            httpUrl = builder.build();
        }
        enqueue(httpUrl == null ? url : httpUrl.toString(), new Request.Builder().get(), callBack);
    }

    private static void enqueue(String url, Request.Builder builder, final EyouCallBack callBack) {
        final Call call;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL.
            // The exception is caught and the error is posted rather than run inline, so it always
            // arrives after this method returns.
            call = client.newCall(builder.url(url).build());
        } catch (final IllegalArgumentException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(null, e, 0);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, off the main thread, because string() does blocking I/O
                // and can be called only once.
                final String body = response.body() == null ? "" : response.body().string();
                // Closing releases the connection back to the pool.
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success. A 404, for example, reaches onError as
                        // IOException("HTTP 404"), and its body is dropped.
                        if (code >= 200 && code < 300) {
                            callBack.onResponse(body, 0);
                        } else {
                            callBack.onError(call, new IOException("HTTP " + code), 0);
                        }
                    }
                });
            }
        });
    }
}
