/*
 * Requests a password reset for a username and email through AccountApi.findPassword, in a
 * full-screen dialog that is shown as soon as the object is constructed. The send button validates
 * and calls the API, and a spinner covers the wait. The close button hands control back through
 * Callback before dismissing. The back key dismisses this dialog and opens a fresh LoginDialog
 * that forwards its results to the given OnLoginListener.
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
import android.widget.EditText;

import com.zalbezo.api.AccountApi;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.MResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordDialog implements View.OnClickListener {

	private EditText usernameInput;
	private EditText emailInput;
	private Dialog dialog;
	private Button sendButton;
	private Button closeButton;
	/**
	 * Static, so it is shared by all instances. Each constructor call overwrites it, and every
	 * open instance then uses the newest Activity.
	 */
	private static Activity activity;
	private OnLoginListener loginListener;
	/**
	 * Lets the dialog that opened this one show itself again when the close button is used.
	 */
	private Callback callback;
	private ProgressWheel progressWheel;

	public ForgetPasswordDialog(Activity activity,
			OnLoginListener loginListener, Callback callback) {
		ForgetPasswordDialog.activity = activity;
		this.loginListener = loginListener;
		this.callback = callback;
		initDialog();
	}

	public void initDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style",
				"Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_forget_pwd_layout"));

		usernameInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_username"));
		emailInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_email"));

		sendButton = (Button) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_send_btn"));
		closeButton = (Button) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_close_btn"));
		progressWheel = (ProgressWheel) dialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));

		sendButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_send_btn")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}

			requestPasswordReset(usernameInput, emailInput);
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_close_btn")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			// The callback runs first, so the earlier dialog reappears while this one is still up,
			// and then this one closes.
			callback.notifyLoginDialogShow();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	// reset的功能：重置/重设
	public void requestPasswordReset(EditText username, EditText email) {
		String usernameText = username.getText().toString().trim();
		String emailText = email.getText().toString().trim();
		// Uses && (both fields empty), so the incomplete-info message appears only then. If only
		// the email is empty, isValidEmail("") fails and email_format_error_text is shown instead.
		if (ZalbeZoUtil.isNullOrEmpty(usernameText)
				&& ZalbeZoUtil.isNullOrEmpty(emailText)) {
			EyouDialog.showDialog(activity, "complete_info_text");
			return;
		}

		if (!isValidEmail(emailText)) {
			EyouDialog.showDialog(activity, "email_format_error_text");
			return;
		}

		showProgress();
		// An empty username passes the checks above and is sent as an empty string.
		AccountApi.getInstance().findPassword(activity, usernameText, emailText,
				new OnCallBackListener() {

					@Override
					public void onSuccess(String result) {
						hideProgress();
						// Success closes the dialog without calling callback, so the dialog that
						// opened this one is not shown again from here.
						if (dialog != null) {
							dialog.dismiss();
						}
						EyouDialog.showDialog(activity, "find_pwd_success_text");
					}

					@Override
					public void onFaile(String msg) {
						// On failure the form stays open with its input, ready for another try.
						hideProgress();
						EyouDialog.showDialogNoRes(activity, msg);
					}

				});
	}

	private void showProgress() {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	private void hideProgress() {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (ForgetPasswordDialog.this.dialog != null) {
					ForgetPasswordDialog.this.dialog.dismiss();
				}

				// Back opens a new LoginDialog instead of re-showing the one that opened this
				// dialog. Its results go to the loginListener given at construction.
				new LoginDialog(activity, new OnLoginListener() {

					@Override
					public void onLoginSuccessful(String result) {
						loginListener.onLoginSuccessful(result);
					}

					@Override
					public void onLoginFailed(String errorMsg) {
						loginListener.onLoginFailed(errorMsg);
					}
				});
			}
			// Returning false leaves the event unconsumed, and since the dialog is not cancelable,
			// the dismiss above is what closes it.
			return false;
		}
	};

	/**
	 * Same pattern as BindAccountDialog2.isValidEmail, compiled again on each call.
	 */
	public boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Implemented by the opener; notifyLoginDialogShow is called only from the close button
	 * branch.
	 */
	public interface Callback {
		void notifyLoginDialogShow();
	}

}
