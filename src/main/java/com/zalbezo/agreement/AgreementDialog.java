/*
 * Shows a dialog holding a WebView that loads a remote terms page picked by the type string:
 * "agreement" and "privacy" each select a title and a URL, and any other value leaves the layout's
 * title and loads nothing. The constructor builds, shows and fills the dialog, then hooks up the
 * confirm button, so the dialog is on screen as soon as the object exists. Every style, layout,
 * view id and string is looked up by name at runtime through MResource. The back key and the
 * confirm button both dismiss it, but only the back key also clears the dialog field.
 */
package com.zalbezo.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

public class AgreementDialog implements View.OnClickListener {
    private Activity activity;
    private Button confirmButton;
    private Dialog dialog;
    /**
     * Returns false even after dismissing, so the back key is reported as not consumed and the
     * dialog's own back handling still receives it.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // Repeats are ignored, so one press dismisses only once.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0 || AgreementDialog.this.dialog == null) {
                return false;
            }
            AgreementDialog.this.dialog.dismiss();
            // Clearing the field makes later back presses and the confirm click skip dismiss.
            AgreementDialog.this.dialog = null;
            return false;
        }
    };
    private String type;
    private TextView titleView;
    private WebView webView;
    private WebSettings webSettings;

    public AgreementDialog(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
        setupDialog();
        setupListeners();
    }

    private void setupDialog() {
        // The window animation and soft-input mode are set on the window before show, so they are
        // in place when it first appears.
        this.dialog = new Dialog(this.activity, MResource.getIdByName(this.activity, "style", "custom_dialog"));
        this.dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(this.activity, "style", "dialogAnim");
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The title bar is removed before setContentView, as Android requires.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(MResource.getIdByName(this.activity, "layout", "dialog_user_agreement"));
        this.dialog.show();
        this.webView = (WebView) this.dialog.findViewById(MResource.getIdByName(this.activity, "id", "web"));
        this.confirmButton = (Button) this.dialog.findViewById(MResource.getIdByName(this.activity, "id", "btn_confirm"));
        this.titleView = (TextView) this.dialog.findViewById(MResource.getIdByName(this.activity, "id", "tv_title"));
        this.dialog.setOnKeyListener(this.keyListener);
        // type must be non-null, since equals is called on it; the same two-way check picks the
        // URL below.
        if (this.type.equals("agreement")) {
            this.titleView.setText(MResource.getIdByName(this.activity, "string", "user_agreemnent_title_text"));
        } else if (this.type.equals("privacy")) {
            this.titleView.setText(MResource.getIdByName(this.activity, "string", "user_privacy_title_text"));
        }
        // Before KitKat, images are held back here and turned on in onPageFinished, so the page
        // loads without them first; from KitKat on they load right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            this.webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // setMixedContentMode exists from Lollipop on, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        this.webView.requestFocusFromTouch();
        this.webSettings = this.webView.getSettings();
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setBuiltInZoomControls(false);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!AgreementDialog.this.webView.getSettings().getLoadsImagesAutomatically()) {
                    AgreementDialog.this.webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Every link is loaded in this same WebView and true is returned, so no outside app is
            // asked to open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each load error shows a short toast with the loading_error string, and the
                // dialog stays open.
                Toast.makeText(AgreementDialog.this.activity, MResource.getIdByName(AgreementDialog.this.activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        if (this.type.equals("agreement")) {
            LogUtil.d("https://www.publisher.example/v2/service/en-us.html?theme=ysr");

            this.webView.loadUrl("https://www.publisher.example/v2/service/en-us.html?theme=ysr");

        } else if (this.type.equals("privacy")) {
            LogUtil.d("https://www.publisher.example/v2/privacy/en-us.html?theme=ysr");

            this.webView.loadUrl("https://www.publisher.example/v2/privacy/en-us.html?theme=ysr");
        }

    }

    private void setupListeners() {
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id is looked up by name on each click, and only the confirm button registers this
        // listener. dismiss leaves the field set here, unlike the back key path.
        if (view.getId() == MResource.getIdByName(this.activity, "id", "btn_confirm")) {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }
    }
}
