/*
 * Runs a full-screen sign-up form that checks username, password, repeated password and email
 * locally, then passes them to AccountApi.createAccount while a progress wheel spins. The
 * constructor builds and shows the dialog at once, and every view, style and string is looked up
 * by name through MResource at run time. A successful creation stores the username and the Aes
 * result for the password in shared preferences, then hands the uuid to the caller's
 * OnLoginListener; a failure leaves the form open. The back key swaps this form for
 * AccountLoginDialog, which reports to the same listener.
 */
package com.zalbezo.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbezo.api.AccountApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.dialog.AccountLoginDialog;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateAccountDialog implements OnClickListener{
	public Dialog dialog;
	public Activity activity;
	private OnLoginListener loginListener;
	private Button closeButton;
	private Button confirmButton;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText passwordAgainInput;
	private EditText emailInput;
	private ImageView showPasswordIcon;
	private ImageView showPasswordAgainIcon;
	private ProgressWheel progressWheel;
	
	/**
	 * The listener is stored before showDialog, so any callback fired once the form is on screen
	 * already has it.
	 */
	public CreateAccountDialog(Activity m_activity,OnLoginListener loginListener) {
		activity = m_activity;	
		this.loginListener =  loginListener;
		showDialog();
		setup();
	}

	public void showDialog() {
		dialog = new Dialog(activity,MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		// The keyboard stays hidden when the form opens, and the window resizes when the keyboard
		// does appear, keeping the fields above it.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The no-title feature must be requested before setContentView; Android rejects feature
		// requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_create_account_layout"));
		
    	usernameInput = (EditText)dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));
    	passwordInput = (EditText)dialog.findViewById(MResource.getIdByName(activity, "id", "et_password"));
    	passwordAgainInput = (EditText)dialog.findViewById(MResource.getIdByName(activity, "id", "et_password_again"));
    	// Both password fields start masked, and togglePasswordVisibility reads this
    	// transformation to decide which way to switch.
    	passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	passwordAgainInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	emailInput = (EditText)dialog.findViewById(MResource.getIdByName(activity, "id", "et_email"));
    	closeButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
    	confirmButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_confirm_btn"));
    	progressWheel = (ProgressWheel)dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
    	showPasswordIcon = (ImageView)dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show"));
    	showPasswordAgainIcon = (ImageView)dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show_again"));

		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		showPasswordIcon.setOnClickListener(this);
		showPasswordAgainIcon.setOnClickListener(this);
    	
		// The dialog is not cancelable, so touching outside cannot close it; the back key is
		// handled by keyListener instead.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// Resource ids are resolved by name on every click rather than held as constants, so each
		// branch repeats the lookup.
		if(view.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")){
			// When ButtonUtil reports a fast double click for this view id, the click is ignored,
			// so one burst of taps closes or submits only once.
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			if(dialog != null) {
				dialog.dismiss();
			}
		}else if(view.getId() == MResource.getIdByName(activity, "id", "ey_confirm_btn")){
			if (ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			// Values are trimmed, so "abc " and "abc" count as equal in the password match below,
			// and the request receives the trimmed values.
			final String username = usernameInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
			String passwordAgain = passwordAgainInput.getText().toString().trim();
			String email = emailInput.getText().toString().trim();
			//驗證輸入
			if(ZalbeZoUtil.isNullOrEmpty(username)||ZalbeZoUtil.isNullOrEmpty(password)||
					ZalbeZoUtil.isNullOrEmpty(passwordAgain)||ZalbeZoUtil.isNullOrEmpty(email)){
				// The checks run in order: empty fields, email format, password match, then stored
				// user_id. The first failure shows a message named by resource and returns,
				// leaving the form open for correction.
				EyouDialog.showDialog(activity, "complete_info_text");				
				return;
			}
			if(!isValidEmail(email)){
				EyouDialog.showDialog(activity, "email_format_error_text");
				return;
			}
			if(!password.equals(passwordAgain)){
				EyouDialog.showDialog(activity, "different_password_text");
				return;
			}
			// A user_id must already be stored under "user_id"; without it no request is sent.
			String user_id = (String) SharedPreferencesUtils.getParam(activity,"user_id","");
			if(ZalbeZoUtil.isNullOrEmpty(user_id)){
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			// The wheel is shown before the request and hidden in both callbacks, so every outcome
			// clears it.
			showProgress();
			AccountApi.getInstance().createAccount(activity,username,password,email, new OnLoginListener() {
				@Override
				public void onLoginSuccessful(String eyou_uuid) {
					hideProgress();
					if(dialog != null) {
						dialog.dismiss();
					}
					// The username and the Aes result for the password are written only after
					// success, so a failed attempt leaves any earlier values untouched.
					SharedPreferencesUtils.setParam(activity, "create_account_username", username);
					SharedPreferencesUtils.setParam(activity, "create_account_password", EyouTool.getInstance().Aes(password));
					loginListener.onLoginSuccessful(eyou_uuid);
				}

				@Override
				public void onLoginFailed(String failed_message) {
					// On failure the dialog stays open, and the failure text itself goes to
					// showDialogNoRes, whereas the checks above pass resource names to showDialog.
					hideProgress();
					loginListener.onLoginFailed(failed_message);
					EyouDialog.showDialogNoRes(activity, failed_message);
				}
			});

		}else if(view.getId() == MResource.getIdByName(activity, "id", "iv_show")){
			togglePasswordVisibility(passwordInput, showPasswordIcon, MResource.getIdByName(activity,"drawable","pic_show_password_icon"), MResource.getIdByName(activity,"drawable","pic_hide_password_icon"));
		}else if(view.getId() == MResource.getIdByName(activity, "id", "iv_show_again")){
			togglePasswordVisibility(passwordAgainInput, showPasswordAgainIcon, MResource.getIdByName(activity,"drawable","pic_show_password_icon"), MResource.getIdByName(activity,"drawable","pic_hide_password_icon"));
		}
	}

	/**
	 * Pressing back replaces this form with AccountLoginDialog and forwards that dialog's results
	 * to the same loginListener, so the caller gets one stream of results whichever dialog
	 * finishes. Only events with a repeat count of 0 act, so holding the key does not open several
	 * login dialogs. Returning false leaves the event unconsumed.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (CreateAccountDialog.this.dialog != null) {
					CreateAccountDialog.this.dialog.dismiss();
				}
				new AccountLoginDialog(activity, new OnLoginListener() {
					@Override
					public void onLoginSuccessful(String eyou_uuid) {
						loginListener.onLoginSuccessful(eyou_uuid);
					}
					@Override
					public void onLoginFailed(String failed_message) {
						loginListener.onLoginFailed(failed_message);
					}
				});
			}
			return false;
		}
	};
	public boolean isValidEmail(String email)
	{
	    Pattern pattern;
	    Matcher matcher;
	    final String EMAIL_PATTERN = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}
	private void showProgress() {
		// The null checks let the form work even when the layout has no progress_wheel.
		if(progressWheel!=null){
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
	public void togglePasswordVisibility(EditText password,ImageView showPasswordBtn,int showIconId,int hideIconId) {
		// The masking state is read from the field itself, so no separate flag has to be kept in
		// step; HideReturnsTransformationMethod shows the text plainly.
		boolean passwordMasked = password.getTransformationMethod() instanceof PasswordTransformationMethod;
		if (passwordMasked) {
		  password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		  // showIconId is set when the text becomes visible, and hideIconId when it is masked
		  // again.
		  showPasswordBtn.setImageResource(showIconId);
		} else {
		  password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		  showPasswordBtn.setImageResource(hideIconId);
		}
		// After the transformation swap, the caret is placed after the last character, for example
		// at index 8 for an 8-character password.
		password.setSelection(password.getText().length());
	}
	
	public String getTrimmedText(EditText editText) {
		// A missing field returns null instead of throwing; otherwise the text is returned without
		// leading or trailing whitespace.
		if (editText == null) {
			return null;
		}
		return editText.getText().toString().trim();
	}
	public void setup() {
		
	}

}
