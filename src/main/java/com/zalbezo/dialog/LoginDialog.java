/*
 * Signs a user in with a username and password through AccountApi.loginForAccount, in a
 * full-screen dialog shown as soon as the object is constructed. The forget-password link hides
 * this dialog and opens ForgetPasswordDialog, whose Callback shows this same Dialog object again.
 * The back key instead dismisses it and opens an AccountLoginDialog whose outcomes are forwarded.
 * Login results from this form and from AccountLoginDialog go to the caller's OnLoginListener.
 * Password visibility is tracked in the passwordMasked flag instead of being read from the field.
 */
package com.zalbezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.AccountApi;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.MResource;

public class LoginDialog implements View.OnClickListener {
	/**
	 * Kept as a single object, because ForgetPasswordDialog's callback shows this same Dialog
	 * again after it was dismissed.
	 */
	private Dialog dialog;
	private OnLoginListener loginListener;

	private Activity activity;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	private TextView forgetPasswordText;
	private Button closeButton;
	/**
	 * Starts true as the field starts masked, so the first tap reveals the password and sets
	 * the show icon.
	 */
	public boolean passwordMasked = true;
	private ProgressWheel progressWheel;
	private ImageView showPasswordIcon;

	/**
	 * Constructing the object displays it, since initDialog ends with dialog.show().
	 */
	public LoginDialog(Activity activity, OnLoginListener loginListener) {
		this.activity = activity;
		this.loginListener = loginListener;
		initDialog();
		init();
	}

	public void init() {

	}

	public void initDialog() {
		dialog = new Dialog(activity,
				MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_login_eyou_layout"));

		usernameInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_username"));
		passwordInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_password"));
		// Starts masked, which matches the initial value of passwordMasked.
		passwordInput
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		loginButton = (Button) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_referece_btn"));
		forgetPasswordText = (TextView) dialog.findViewById(MResource
				.getIdByName(activity, "id", "forget_password_tv"));
		closeButton = (Button) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_close_btn"));
		progressWheel = (ProgressWheel) dialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));
		showPasswordIcon = (ImageView) dialog.findViewById(MResource
				.getIdByName(activity, "id", "iv_show"));

		loginButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		showPasswordIcon.setOnClickListener(this);

		// Not cancelable, so back does not close it by default; keyListener handles the back key.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id", "iv_show")) {

			togglePasswordVisibility(passwordInput, showPasswordIcon, MResource
					.getIdByName(activity, "drawable", "pic_show_password_icon"),
					MResource.getIdByName(activity, "drawable",
							"pic_hide_password_icon"));

		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"forget_password_tv")) {
			// Dismissed rather than rebuilt, so the callback below can show this same instance
			// again.
			if (dialog != null) {
				dialog.dismiss();
			}
			new ForgetPasswordDialog(activity, loginListener,
					new ForgetPasswordDialog.Callback() {

						@Override
						public void notifyLoginDialogShow() {
							dialog.show();
						}
					});
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_close_btn")) {
			// Close only dismisses the dialog; the loginListener is not told.
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_referece_btn")) {
			String username = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			// Both fields are trimmed before the check, so input of only spaces counts as empty.
			if (ZalbeZoUtil.isNullOrEmpty(username)
					|| ZalbeZoUtil.isNullOrEmpty(password)) {
				EyouDialog.showDialog(activity, "complete_info_text");
				return;
			}
			showProgress();
			AccountApi.getInstance().loginForAccount(activity, username, password,
					new OnLoginListener() {

						@Override
						public void onLoginSuccessful(String userInfo) {
							// Success hides the wheel, closes the dialog and shows a message, then
							// passes userInfo to the caller unchanged.
							hideProgress();

							if (dialog != null) {
								dialog.dismiss();
							}
							EyouDialog.showDialog(activity,
									"login_eyou_success_text");
							loginListener.onLoginSuccessful(userInfo);
						}

						@Override
						public void onLoginFailed(String msg) {
							// On failure the listener is told before the message appears, and the
							// dialog stays open for another attempt.
							hideProgress();
							loginListener.onLoginFailed(msg);
							EyouDialog.showDialogNoRes(activity, msg);
						}

					});
		}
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
				if (LoginDialog.this.dialog != null) {
					LoginDialog.this.dialog.dismiss();
				}
				// Back replaces this dialog with a new AccountLoginDialog, and both of its
				// outcomes are forwarded to loginListener.
				new AccountLoginDialog(activity, new OnLoginListener() {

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
	 * The branch depends on passwordMasked, not on the field, so the flag must change only here;
	 * it flips at the end of every call. The cursor goes to the trimmed length: with "ab " in the
	 * field it lands at 2, before the space.
	 */
	public void togglePasswordVisibility(EditText pwd, ImageView show,
			int visible, int invisible) {
		if (passwordMasked) {
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			show.setImageResource(visible);
		} else {
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			show.setImageResource(invisible);
		}
		// 光标位置置为文本最后位置
		pwd.setSelection(getText(pwd).length());
		passwordMasked = !passwordMasked;
	}

	/**
	 * Gives null for a null field, otherwise the field's trimmed text.
	 */
	public String getText(EditText editText) {
		return (editText == null) ? null : editText.getText().toString().trim();
	}

}
