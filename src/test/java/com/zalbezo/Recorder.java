/*
 * Collects every answer from the seven account listener interfaces into one ordered list, so a
 * test can hand one object to any sign-in, bind or callback job. All success methods funnel into
 * onLoginSuccessful and all failure methods into onLoginFailed, which fixes the ok:/fail: shape.
 * next hands out the answers in order, each only once.
 */
package com.zalbezo;

import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnLoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's account listeners for the tests: records each answer as "ok:&lt;value&gt;" (a sign-in's
 * "ok:&lt;uid&gt; &lt;isNew&gt;") or "fail:&lt;message&gt;".
 */
public class Recorder implements OnLoginListener, OnCallBackListener, OnBindListener, OnLoginCallBackListener,
        OnGoogleLoginListener, OnFacebookLoginListener, OnBindPhoneListener {
    public final List<String> results = new ArrayList<>();
    /**
     * Index of the next unread answer in results.
     */
    private int read;

    /** The next answer not yet read, waiting for it when it comes from the server. */
    public String next() {
        // Idles until an unread answer exists, then returns it and moves the cursor past it.
        TestUtil.idleUntil(() -> results.size() > read);
        return results.get(read++);
    }

    @Override
    public void onLoginSuccessful(String result) {
        results.add("ok:" + result);
    }

    @Override
    public void onLoginFailed(String msg) {
        results.add("fail:" + msg);
    }

    @Override
    public void onSuccess(String result) {
        onLoginSuccessful(result);
    }

    @Override
    public void onFaile(String msg) {
        onLoginFailed(msg);
    }

    @Override
    public void onFaile(String code, String msg) {
        // The code is dropped; only the message is recorded.
        onLoginFailed(msg);
    }

    @Override
    public void onSuccessful(String uid, String isNew) {
        // uid and isNew are joined with one space.
        onLoginSuccessful(uid + " " + isNew);
    }

    @Override
    public void onFailed(String msg) {
        onLoginFailed(msg);
    }

    @Override
    public void success(String msg) {
        onLoginSuccessful(msg);
    }

    @Override
    public void faile(String code, String msg) {
        onLoginFailed(msg);
    }
}
