/*
 * Shows a page of the game's server full screen in a Dialog that holds a WebView. A subclass
 * builds the address with pageUrl and then calls show. show creates the dialog, wires the back
 * key, the cancel button, the progress bar and load errors, and loads the page. dialog and webView
 * stay null until show has run, so anything using them must come after it. Subclasses may override
 * onShowFileChooser to answer file requests from the page.
 */
package com.zalbezo.webdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * A page of the game's server in a WebView dialog. The back key goes back in the page first;
 * btn_cancel closes the dialog.
 */
public class WebPageDialog {
    protected Activity activity;
    protected Dialog dialog;
    private WebView webView;
    private ProgressBar progressBar;

    public WebPageDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The address of this api path on the game's server, with the game id, the language and the
     * given name, value pairs as parameters.
     */
    protected String pageUrl(String api, String... pairs) {
        // The base URL and api are joined as plain strings, so the slash between them must already
        // be in one of them. With no stored "lang" the page gets host_lang=en-US, and Uri.Builder
        // encodes every name and value.
        Uri.Builder builder = Uri.parse(SdkConfig.getInstance(activity).getBaseUrl() + api).buildUpon()
                .appendQueryParameter("gameid", GameIdManager.getInstance().getGameId(activity))
                .appendQueryParameter("host_lang", (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US"));
        // pairs is read as name, value, name, value. With an odd count the last name has no
        // partner, and pairs[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            builder.appendQueryParameter(pairs[i], pairs[i + 1]);
        }
        return builder.build().toString();
    }

    protected void show(String url) {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web_page"));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // While the page has history, back is consumed on both its down and up events, but
                // goBack runs only on up, so one press steps back once. Held-key repeats, and any
                // back with no history, return false so the dialog handles them as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        final Button cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_page"));
        progressBar = (ProgressBar) dialog.findViewById(MResource.getIdByName(activity, "id", "web_progress"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off clicks keeps a second tap from acting while the dialog closes.
                cancelButton.setClickable(false);
                dialog.dismiss();
            }
        });

        webView.requestFocusFromTouch();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar shows from each page start until that page finishes, which includes
                // pages reached through links or goBack.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, so the bar fills only while its maximum is 100.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Routed to the overridable method so that a subclass changes file handling
                // without replacing the whole WebChromeClient.
                return WebPageDialog.this.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        });

        LogUtil.d(url);
        webView.loadUrl(url);
    }

    /**
     * The page asks for files; false lets the WebView answer nothing.
     */
    protected boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A WebView that gets true waits for filePathCallback to be called, with null to cancel,
        // before it offers files again.
        return false;
    }
}
