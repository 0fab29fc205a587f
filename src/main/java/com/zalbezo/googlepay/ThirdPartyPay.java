package com.zalbezo.googlepay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * Shows the game server's third-party payment page for one role in a WebView dialog (layout
 * "dialog_molpay", as dialog2/PrivacyWebDialog). The page is SdkConfig's thirdPartyPayApi on the
 * base URL, with the role's values as query parameters.
 */
public class ThirdPartyPay {
    private Dialog dialog;
    private WebView webView;
    private ProgressBar progressBar;

    public ThirdPartyPay(final Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_molpay"));
        dialog.show();
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        progressBar = (ProgressBar) dialog.findViewById(MResource.getIdByName(activity, "id", "web_progress"));
        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Links, payment steps and redirects stay inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        SdkConfig config = SdkConfig.getInstance(activity);
        String url = Uri.parse(config.getBaseUrl() + config.thirdPartyPayApi).buildUpon()
                .appendQueryParameter("game_id", GameIdManager.getInstance().getGameId(activity))
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("user_id", sdkUid)
                .appendQueryParameter("ctext", ctext)
                .appendQueryParameter("host_lang", (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US"))
                .build().toString();
        LogUtil.d("ThirdPartyPay " + url);
        webView.loadUrl(url);
    }

    public static void open(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        new ThirdPartyPay(activity, serverId, roleId, sdkUid, ctext);
    }
}
