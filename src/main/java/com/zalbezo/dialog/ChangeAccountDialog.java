/*
 * Shows a non-cancelable confirmation dialog before an account change and reports the user's
 * choice through OnLoginPrepareListener. Confirm dismisses the dialog and calls onSuccess, and
 * close dismisses it and calls onFail. The back key instead dismisses the dialog and opens an
 * AccountLoginDialog, whose login results are passed on to the OnLoginListener. The constructor
 * builds, wires and shows the dialog.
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

import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnLoginPrepareListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class ChangeAccountDialog  implements View.OnClickListener{

	private Activity activity;
	private Dialog dialog;
	private Button closeButton;
	private Button confirmButton;
	private OnLoginListener loginListener;
	private OnLoginPrepareListener callback;


	public ChangeAccountDialog(Activity activity, OnLoginListener loginListener, OnLoginPrepareListener callback){
		this.activity = activity;
		this.loginListener = loginListener;
		this.callback = callback;
		initDialog();
		bindListeners();
	}



	/**
	 * On back, the prepare callback gets neither success nor failure; the outcome comes from the
	 * new login dialog through loginListener instead. Setting the field to null makes onClick's
	 * null checks skip dismiss().
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if(ChangeAccountDialog.this.dialog!=null) {
					ChangeAccountDialog.this.dialog.dismiss();
					ChangeAccountDialog.this.dialog = null;
				}

				new AccountLoginDialog(activity, new OnLoginListener() {
					@Override
					public void onLoginSuccessful(String loginTag) {
						loginListener.onLoginSuccessful(loginTag);
					}

					@Override
					public void onLoginFailed(String error) {
						loginListener.onLoginFailed(error);
					}
				});

			}
			return false;
		}
	};

	public void initDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialogStyle"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_change_account_attention_layout"));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
		confirmButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_confirm"));
		// Both buttons already get this handler here. bindListeners then sets the same handler on
		// the close button again, which changes nothing.
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		dialog.show();
	}


	public void bindListeners(){
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == MResource.getIdByName(activity, "id", "btn_close")){
			// Close ignores rapid repeat taps through ButtonUtil.isFastDoubleClick, keyed on the
			// button's view id.
			if(ButtonUtil.isFastDoubleClick(v.getId())){
				return;
			}

			if (dialog != null) {
				dialog.dismiss();
			}
			callback.onFail();
		} else if(v.getId() == MResource.getIdByName(activity, "id", "btn_confirm")) {
			// The dialog is dismissed before onSuccess runs, so the callback can safely open
			// another dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
			callback.onSuccess();
		}
	}
}
