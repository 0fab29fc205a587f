package com.zalbezo.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

/**
 * Shows the agreement or privacy page in a WebView inside a dialog. The type must be "agreement"
 * or "privacy". Any other value leaves the title unset and loads nothing, and a null type throws.
 */
public class AgreementDialog implements View.OnClickListener {
    private Activity activity;
    private Button confirmButton;
    private Dialog dialog;
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            // Key code 4 is KEYCODE_BACK. Repeats are ignored, so one press dismisses only once.
            if (i != 4 || keyEvent.getRepeatCount() != 0 || AgreementDialog.this.dialog == null) {
                return false;
            }
            AgreementDialog.this.dialog.dismiss();
            // Clearing the field makes a later back press a no-op. Returning false still passes
            // the key on.
            AgreementDialog.this.dialog = null;
            return false;
        }
    };
    private String type;
    private TextView titleView;
    private WebView webView;
    private WebSettings webSettings;

    public AgreementDialog(Activity activity2, String str) {
        this.activity = activity2;
        this.type = str;
        setupDialog();
        setupListeners();
    }

    private void setupDialog() {
        Activity activity2 = this.activity;
        Dialog dialog2 = new Dialog(activity2, MResource.getIdByName(activity2, "style", "custom_dialog"));
        this.dialog = dialog2;
        dialog2.getWindow().getAttributes().windowAnimations = MResource.getIdByName(this.activity, "style", "dialogAnim");
        // Mode 2 keeps the soft keyboard hidden when the dialog opens.
        this.dialog.getWindow().setSoftInputMode(2);
        // Feature 1 removes the title bar. It must be requested before setContentView.
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(MResource.getIdByName(this.activity, "layout", "dialog_user_agreement"));
        // The dialog is shown before the views are looked up. The WebView's settings and the page
        // load below run on the visible dialog.
        this.dialog.show();
        this.webView = (WebView) this.dialog.findViewById(MResource.getIdByName(this.activity, "id", "web"));
        this.confirmButton = (Button) this.dialog.findViewById(MResource.getIdByName(this.activity, "id", "btn_confirm"));
        this.titleView = (TextView) this.dialog.findViewById(MResource.getIdByName(this.activity, "id", "tv_title"));
        this.dialog.setOnKeyListener(this.keyListener);
        if (this.type.equals("agreement")) {
            this.titleView.setText(MResource.getIdByName(this.activity, "string", "user_agreemnent_title_text"));
        } else if (this.type.equals("privacy")) {
            this.titleView.setText(MResource.getIdByName(this.activity, "string", "user_privacy_title_text"));
        }
        // Below API 19, images are held back while the page loads and are turned on in
        // onPageFinished.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            this.webView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            this.webView.getSettings().setMixedContentMode(0);
        }
        this.webView.requestFocusFromTouch();
        WebSettings settings = this.webView.getSettings();
        this.webSettings = settings;
        settings.setJavaScriptEnabled(true);
        this.webSettings.setBuiltInZoomControls(false);
        this.webView.setBackgroundColor(0);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                if (!AgreementDialog.this.webView.getSettings().getLoadsImagesAutomatically()) {
                    AgreementDialog.this.webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // The link loads in this same WebView, and returning true keeps navigation inside
                // the dialog.
                webView.loadUrl(str);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(AgreementDialog.this.activity, MResource.getIdByName(AgreementDialog.this.activity, "string", "loading_error"), 0).show();
                super.onReceivedError(webView, i, str, str2);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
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
        // Only the confirm button is wired. The back key is handled by keyListener.
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MResource.getIdByName(this.activity, "id", "btn_confirm")) {
            Dialog dialog2 = this.dialog;
            // Unlike the back key, this keeps the dialog reference after dismissing.
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
    }
}
