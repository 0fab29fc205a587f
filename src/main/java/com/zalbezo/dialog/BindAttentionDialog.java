/*
 * Shows a non-cancelable notice dialog with a single close button. Closing it with that button or
 * the back key dismisses the dialog and then calls notifyLoginDialogShow on the caller's listener.
 */
package com.zalbezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class BindAttentionDialog implements View.OnClickListener{

	private Activity activity;
	private LoginDialogListener listener;
	private Dialog attentionDialog;
	private Button closeButton;

	/**
	 * The close button exists only after showDialog looks it up, so showDialog must run before
	 * bindListeners.
	 */
	public BindAttentionDialog(Activity activity,
			LoginDialogListener listener) {
		this.activity = activity;
		this.listener = listener;
		showDialog();
		bindListeners();
	}

	public void showDialog() {
		attentionDialog = new Dialog(activity, MResource.getIdByName(
				activity, "style", "MyDialogStyle"));
		WindowManager.LayoutParams wl = attentionDialog.getWindow()
				.getAttributes();
		wl.windowAnimations = MResource.getIdByName(activity, "style",
				"dialogAnim");
		attentionDialog
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		attentionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		attentionDialog.setContentView(MResource.getIdByName(activity,
				"layout", "dialog_bind_attention_layout"));
		attentionDialog.setCancelable(false);
		attentionDialog.setOnKeyListener(keyListener);
		
		closeButton = (Button) attentionDialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
		closeButton.setOnClickListener(this);
		attentionDialog.show();
	}

	public void bindListeners() {
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Fast repeat taps are dropped. The listener is notified only after the dialog is
		// dismissed and nulled.
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_close")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			if (attentionDialog != null) {
				attentionDialog.dismiss();
				attentionDialog = null;
			}
			listener.notifyLoginDialogShow();
		}
		
	}
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts only on the first back press (repeat count 0), with no double-click guard. The
			// listener is notified even if the dialog was already nulled, and returning false
			// leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (attentionDialog != null) {
					attentionDialog.dismiss();
					attentionDialog = null;
				}
				listener.notifyLoginDialogShow();
			}
			return false;
		}
	};

	/**
	 * Its single callback tells the owner that this notice has been closed.
	 */
	public interface LoginDialogListener {
		void notifyLoginDialogShow();
	}

}
