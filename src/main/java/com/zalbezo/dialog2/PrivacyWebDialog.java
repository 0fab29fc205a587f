/*
 * Shows one of three terms pages in a WebView inside a dialog. The constructor, reached through
 * openPrivacyPage, builds and shows the dialog at once; the back key steps back through page
 * history before closing, and a progress bar follows loading. termsType "1", "2" or "3" chooses
 * the URL loaded at the end of showPrivacyPage.
 */
package com.zalbezo.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

public class PrivacyWebDialog {
    private Activity activity;
    private Dialog dialog;
    private Button cancelButton;
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private String termsType;
    String privacyUrl;

    public PrivacyWebDialog(Activity activity, String termsType) {
        this.activity = activity;
        this.termsType = termsType;
        showPrivacyPage();
    }


    public void showPrivacyPage() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_molpay"));
        // Held-key repeats are ignored. While the WebView has history, back is consumed and goes
        // back one page on key up; with no history the dialog closes on key up and false is
        // returned.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (webView != null && webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            webView.goBack();
                        }
                        return true;
                    } else {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            LogUtil.d("postCountPayTask");
                            dialog.dismiss();
                        }

                    }
                }
                return false;
            }
        });
        // Same immersive flags as KrPrivacyDialog: bars hidden, sticky immersive mode from KitKat
        // on, low profile before it.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        else
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        dialog.show();
        cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        progressBar = (ProgressBar) dialog.findViewById(MResource.getIdByName(activity, "id", "web_progress"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Making the button unclickable first stops further taps while the dialog closes.
                cancelButton.setClickable(false);
                dialog.dismiss();
            }
        });

        // From KitKat on, images load with the page; on older versions they are held back until
        // onPageFinished turns automatic loading on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast shows the loading_error string resource, and super keeps the WebView's
                // default error handling.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            ;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress bar once a page finishes and turns image loading on if it was
                // held back.
                progressBar.setVisibility(View.GONE);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            ;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            ;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            ;
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is copied straight to the bar, which matches
                // the ProgressBar default maximum of 100.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });

        // A fixed desktop browser user agent is sent with every request.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
        // Maps "1", "2" and "3" to the three terms pages; for example, KrPrivacyDialog's second
        // row passes "2" and loads privacy2.html.
        if (termsType.equals("1")) {
            privacyUrl = "https://terms.example/privacy1.html";
        } else if (termsType.equals("2")) {
            privacyUrl = "https://terms.example/privacy2.html";
        }
        if (termsType.equals("3")) {
            privacyUrl = "https://terms.example/privacy3.html";
        }

        LogUtil.d(privacyUrl);
        webView.loadUrl(privacyUrl);
    }

    /**
     * 打开隐私政策提示
     */
    public static void openPrivacyPage(Activity activity, String termsType) {

        // Nothing keeps the instance; the shown dialog and its listeners hold references to the
        // views.
        new PrivacyWebDialog(activity, termsType);

    }


}
