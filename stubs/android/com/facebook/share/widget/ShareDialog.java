// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

/**
 * show() starts an Intent that stands for the share screen and carries its answer: feed it back
 * through the CallbackManager (cancelled unless a test let the next share go through).
 */
public class ShareDialog {
    public static final int REQUEST_CODE_SHARE = 0xFB02;
    private static final String EXTRA_POST_ID = "facebook.post_id";
    private static boolean nextSharePosted;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next share is posted; used once. */
    public static synchronized void setNextSharePosted(boolean posted) {
        nextSharePosted = posted;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_SHARE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String postId = data == null ? null : data.getStringExtra(EXTRA_POST_ID);
                if (resultCode != Activity.RESULT_OK || postId == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE").setData(content.getContentUrl());
        synchronized (ShareDialog.class) {
            if (nextSharePosted) {
                intent.putExtra(EXTRA_POST_ID, UUID.randomUUID().toString());
            }
            nextSharePosted = false;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }
}
