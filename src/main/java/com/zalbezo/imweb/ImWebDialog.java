/*
 * Shows the IM chat page in a WebPageDialog and routes the page's file picker through the host
 * activity's result. open builds the page URL from SdkConfig's imChatApi plus serverid, roleid,
 * userid and token. onShowFileChooser starts the picker and parks the WebView's callback in a
 * static field. onActivityResult, called on any instance, later delivers the chosen Uri.
 * resetFileCallbacks answers an unfinished request with null, so the page is not left waiting.
 */
package com.zalbezo.imweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.webdialog.WebPageDialog;

/**
 * The customer-service chat for an IM token. A file the page asks for is picked by another
 * activity under this dialog's own request code; the host hands every result to a new instance,
 * so the pending file callback is static.
 */
public class ImWebDialog extends WebPageDialog {
    private static final int FILE_CHOOSER_REQUEST = 0x1A0F;
    private static ValueCallback<Uri[]> filePathCallback;

    /**
     * Shows nothing; use it to hand on an activity result.
     */
    public ImWebDialog(Activity activity) {
        super(activity);
    }

    /**
     * The last value ("" at every caller) is not sent to the page.
     */
    public static void open(Activity activity, String serverId, String roleId, String userId, String token, String extra) {
        ImWebDialog imWebDialog = new ImWebDialog(activity);
        imWebDialog.show(imWebDialog.pageUrl(SdkConfig.getInstance(activity).imChatApi, "serverid", serverId, "roleid", roleId,
                "userid", userId, "token", token));
    }

    @Override
    protected boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Any earlier request that is still pending is answered with null first, so each callback
        // the WebView handed out gets exactly one answer.
        resetFileCallbacks();
        filePathCallback = callback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
        } catch (ActivityNotFoundException e) {
            // With no app able to pick files, the new callback is answered at once with null.
            resetFileCallbacks();
        }
        // Returning true tells the WebView that this dialog handles the chooser. The dialog then
        // owns answering the callback, including the null answers above.
        return true;
    }

    /**
     * Hands the picked file to the page; results of other requests are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        // A cancelled pick or an empty result becomes null, which the page reads as no file
        // chosen. Only the single Uri in getData is passed on.
        Uri uri = (resultCode != Activity.RESULT_OK || data == null) ? null : data.getData();
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that the same callback is never answered a second time.
        filePathCallback = null;
    }

    /**
     * Answers a pending file request with nothing.
     */
    public static void resetFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
