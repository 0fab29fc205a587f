/*
 * Shows a terms page in a WebView inside a dialog and reports back only through onClose. It closes
 * in two ways: the back key, or the page calling android.closeJs() through JsBridge. Each route
 * dismisses the dialog first and then calls the listener, which PrivacyTermsDialog uses to show
 * its own screen again. Link taps inside the page are not followed, and load errors appear as a
 * toast.
 */
package com.zalbezo.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

public class TermsInfoDialog implements OnClickListener{

	private Activity activity;	
	private Dialog dialog;
	private WebView webView;
	private WebSettings webSettings;
	private TermsInfoListener listener;	
	
	public interface TermsInfoListener{
		public void onClose();
	}
	

	public TermsInfoDialog(Activity m_activity, TermsInfoListener listener) {
		
		this.listener =  listener;
		// A null listener stops construction before anything is shown, leaving activity and dialog
		// null.
		if(listener==null){
			LogUtil.d("onPriavcyTermInfoListenerFail");
			return;
		}
		activity = m_activity;
    	showDialog();
	}

	public void showDialog() {
    	dialog = new Dialog(activity,MResource.getIdByName(activity, "style", "custom_dialog"));
    	dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_term_agreement_info_layout"));

    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        // Only non-repeated back events close the dialog, and onClose is called after
		        // dismiss so the caller can then show its own screen.
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        	dialog.dismiss();
		        	listener.onClose();
		        }
				return false;
			}
		});	
		dialog.show();
        webView = (WebView)dialog.findViewById(MResource.getIdByName(activity, "id", "web_term"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // On KITKAT and later, images load together with the page. Before KITKAT they are held
        // back and switched on in onPageFinished, so the text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
        	webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.requestFocusFromTouch();
 
        webSettings = webView.getSettings();
        // JavaScript has to be on for the page to call closeJs on the bridge registered below.
        webSettings.setJavaScriptEnabled(true);

        // The page calls android.closeJs() to close this dialog
        webView.addJavascriptInterface(new JsBridge(), "android");
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error only produces a toast; the dialog stays open and can still be closed
                // with back.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the requested address, so tapping a
                // link leaves the terms page in place.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
        });
		LogUtil.d("https://sdk-web.publisher.example/doc/policy-jp/?theme=ysr");
		webView.loadUrl("https://sdk-web.publisher.example/doc/policy-jp/?theme=ysr");


	}
	final class JsBridge {
		@JavascriptInterface
		public void closeJs() {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
		        	listener.onClose();
				}
			});

		}
	}


	@Override
	public void onClick(View view) {
	}

}
