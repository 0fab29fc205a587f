/*
 * Collects a username, password, repeated password and email in a full-screen dialog, then sends
 * them with the stored user_id to AccountApi.bindAccountWithEmail. The constructor builds and
 * shows the dialog at once, and a single onClick routes every tap by comparing the view id with
 * ids looked up by name through MResource. Checks run in a fixed order: all fields filled, email
 * format, passwords equal, user_id present. The first check that fails shows a message and stops.
 * The bind outcome reaches the caller's OnBindListener, while the back key replaces this form with
 * a BindAccountDialog whose results go to that same listener.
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

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApi;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full-screen form that binds a username, password and email to the user_id stored in shared
 * preferences.
 */
public class BindAccountDialog2 implements View.OnClickListener {

	private EditText usernameInput;
	private EditText passwordInput;
	private EditText passwordAgainInput;
	private EditText emailInput;
	/**
	 * Public and reused: the attention flow shows this same Dialog object again instead of
	 * building a new one.
	 */
	public Dialog dialog;
	private Button closeButton;
	private Button confirmButton;
	public Activity activity;
	/**
	 * Receives the final outcome, both from this form's bind request and from the
	 * BindAccountDialog opened on back.
	 */
	private OnBindListener bindListener;
	private ImageView showPasswordIcon;
	private ImageView showPasswordAgainIcon;
	private ImageView attentionIcon;
	private ProgressWheel progressWheel;

	/**
	 * Constructing the object is what displays it, since initDialog ends with dialog.show().
	 * Callers need no separate show call.
	 */
	public BindAccountDialog2(Activity activity, OnBindListener bindListener) {
		this.activity = activity;
		this.bindListener = bindListener;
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
		// The window resizes above the soft keyboard instead of being covered by it, and the
		// keyboard stays hidden when the dialog opens.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_eyou_bind_layout"));
		usernameInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_username"));
		passwordInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_password"));
		passwordAgainInput = (EditText) dialog.findViewById(MResource
				.getIdByName(activity, "id", "et_password_again"));
		// Both password fields start masked, and togglePasswordVisibility reads this
		// transformation to decide what each tap does.
		passwordInput
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordAgainInput
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		emailInput = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "et_email"));

		closeButton = (Button) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_close_btn"));
		confirmButton = (Button) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_confirm_btn"));
		progressWheel = (ProgressWheel) dialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));
		showPasswordIcon = (ImageView) dialog.findViewById(MResource
				.getIdByName(activity, "id", "iv_show"));
		showPasswordAgainIcon = (ImageView) dialog.findViewById(MResource
				.getIdByName(activity, "id", "iv_show_again"));
		attentionIcon = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "iv_attention"));

		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		showPasswordIcon.setOnClickListener(this);
		showPasswordAgainIcon.setOnClickListener(this);
		attentionIcon.setOnClickListener(this);

		// Not cancelable, so the back key and outside taps do not close it by default; keyListener
		// handles back itself.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// 按下关闭按钮
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
			// The tap is ignored whenever ButtonUtil.isFastDoubleClick returns true for this view
			// id.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_confirm_btn")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			String username = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			String passwordAgain = passwordAgainInput.getText().toString()
					.trim();
			String email = emailInput.getText().toString().trim();
			// Fields are checked after trimming, so a field holding only spaces counts as empty.
			if (ZalbeZoUtil.isNullOrEmpty(username)
					|| ZalbeZoUtil.isNullOrEmpty(password)
					|| ZalbeZoUtil.isNullOrEmpty(passwordAgain)
					|| ZalbeZoUtil.isNullOrEmpty(email)) {
				EyouDialog.showDialog(activity, "complete_info_text");
				return;
			}

			if (!isValidEmail(email)) {
				EyouDialog.showDialog(activity, "email_format_error_text");
				return;
			}
			if (!password.equals(passwordAgain)) {
				EyouDialog.showDialog(activity, "different_password_text");
				return;
			}
			// With the empty-string default, a missing key and a stored empty value both end at
			// userid_null_text.
			String user_id = (String) SharedPreferencesUtils.getParam(activity,
					"user_id", "");
			if (ZalbeZoUtil.isNullOrEmpty(user_id)) {
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			// The wheel is hidden again at the start of both callbacks, so every answer from
			// AccountApi clears it.
			showProgress();
			AccountApi.getInstance().bindAccountWithEmail(activity, user_id, username,
					password, email, new OnBindListener() {

						@Override
						public void onSuccess(String userInfo) {
							hideProgress();

							if (dialog != null) {
								dialog.dismiss();
							}
							EyouDialog.showDialog(activity,
									"bind_eyou_success_text");
							// The caller gets this fixed text, not the userInfo passed in by
							// AccountApi.
							bindListener.onSuccess("bind eyou success");
							LanucherMonitor.getInstance().track(activity, "game_account_draw");

						}

						@Override
						public void onFaile(String msg) {
							// The form stays open with its input on failure, so the user can
							// correct it and press confirm again.
							hideProgress();
							EyouDialog.showDialogNoRes(activity, msg);
							bindListener.onFaile(msg);
						}

					});

		} else if (v.getId() == MResource.getIdByName(activity, "id", "iv_show")) {

			// The first drawable is set when the text becomes visible and the second when it is
			// masked again.
			togglePasswordVisibility(passwordInput, showPasswordIcon, MResource
					.getIdByName(activity, "drawable", "pic_show_password_icon"),
					MResource.getIdByName(activity, "drawable",
							"pic_hide_password_icon"));

		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"iv_show_again")) {

			togglePasswordVisibility(passwordAgainInput, showPasswordAgainIcon,
					MResource.getIdByName(activity, "drawable",
							"pic_show_password_icon"),
					MResource.getIdByName(activity, "drawable",
							"pic_hide_password_icon"));

		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"iv_attention")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// This dialog is hidden, not discarded. The attention dialog calls back to show it
			// again.
			new BindAttentionDialog(activity, new BindAttentionDialog.LoginDialogListener() {

				@Override
				public void notifyLoginDialogShow() {
					dialog.show();
				}
			});
		}

	}

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Requires a zero repeat count, so holding the back key down does not keep repeating
			// the switch.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (BindAccountDialog2.this.dialog != null) {
					BindAccountDialog2.this.dialog.dismiss();
				}
				// Replaces this form with a new BindAccountDialog and forwards its results
				// unchanged to bindListener.
				new BindAccountDialog(activity, new OnBindListener() {

					@Override
					public void onSuccess(String result) {
						bindListener.onSuccess(result);
					}

					@Override
					public void onFaile(String errorMsg) {
						bindListener.onFaile(errorMsg);
					}
				});
			}
			// Returning false leaves the event unconsumed. Because the dialog is not cancelable,
			// default back handling does not close it, so the dismiss above is what does.
			return false;
		}

	};

	// 检验邮箱格式 是否正确
	public boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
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

	public void togglePasswordVisibility(EditText pwd, ImageView show,
			int visible, int invisible) {
		// Each tap flips the field it belongs to: masked text is shown, shown text is masked.
		boolean passwordMasked = pwd.getTransformationMethod() instanceof PasswordTransformationMethod;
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
		pwd.setSelection(pwd.getText().length());
	}

	/**
	 * Gives null for a null field, otherwise the field's trimmed text.
	 */
	public String getText(EditText editText) {
		return (editText == null) ? null : editText.getText().toString().trim();
	}

}
