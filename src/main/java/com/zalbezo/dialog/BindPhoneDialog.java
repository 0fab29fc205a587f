/*
 * Shows a full-screen, non-cancelable dialog for linking a phone number to a user account; the
 * constructor builds and shows it right away. onClick handles taps by view id. The area row hides
 * the dialog while a country picker runs, then shows it again with the chosen dialing code. The
 * get-code button asks AccountApi to send a code and saves the returned string in shared
 * preferences. The confirm button reads that string back and submits it with the phone number and
 * typed code through bindPhone. A progress wheel spins during each network call, and bind results
 * go to the caller's listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.AccountApi;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnCountrySelectListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class BindPhoneDialog implements View.OnClickListener{
	private Activity activity;
	private Dialog dialog;
	private TextView codeText;
	private TextView countryText;
	private EditText phoneInput;
	private EditText codeInput;
	private RelativeLayout areaLayout;
	private Button getCodeButton;
	private Button closeButton;
	private Button confirmButton;
	String gameId;
	String userId;
	String appKey;
	private OnBindPhoneListener bindListener;


	/**
	 * Arguments are stored before the dialog is built. initDialog must run before bindListeners,
	 * because bindListeners uses the views that initDialog looks up and would otherwise hit null
	 * fields.
	 */
	public BindPhoneDialog(Activity activity, String gameId, String userId, String appKey,OnBindPhoneListener bindListener){
		this.activity = activity;
		this.gameId = gameId;
		this.userId = userId;
		this.appKey = appKey;
		this.bindListener = bindListener;
		initDialog();
		bindListeners();

	}

	/**
	 * Acts on the first back press only, since a repeat count of 0 skips auto-repeated events.
	 * Setting the field to null makes the later dialog != null checks, such as country selection
	 * or bind success, leave the dialog alone. Returning false leaves the key event unconsumed.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if(BindPhoneDialog.this.dialog!=null) {
					BindPhoneDialog.this.dialog.dismiss();
					BindPhoneDialog.this.dialog = null;
				}

			}
			return false;
		}
	};

	public void initDialog() {
		// Styles, layout and view ids are looked up by name at runtime through MResource, so these
		// names must match resources packaged with the app.
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_bind_phone_layout"));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		areaLayout = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "area_layout"));
		codeText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_code"));
		countryText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_country"));
		phoneInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
		codeInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_code"));
		getCodeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_get_code"));
		closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
		confirmButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_confirm_btn"));
		progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		// The dialing-code label starts hidden and gets text only when a country is picked; both
		// get-code and confirm treat empty label text as no country selected.
		codeText.setVisibility(View.GONE);
		dialog.show();
	}


	/**
	 * Preferences key for the string returned by a successful code request. Confirm reads it back
	 * with "" as the default, so confirming without ever requesting a code sends an empty token.
	 */
	private static String TOKEN_KEY = "IMTODEN";
	public void bindListeners(){
		areaLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All four branches match the tapped view by a name lookup and first check
		// ButtonUtil.isFastDoubleClick with that view's id, ignoring rapid repeat taps.
		if(v.getId() == MResource.getIdByName(activity, "id", "area_layout") ){
			if(ButtonUtil.isFastDoubleClick(v.getId())){
				return;
			}

			// The dialog is only dismissed, not discarded, so both picker callbacks can call
			// show() again and bring back the same views with any typed input.
			if (dialog != null) {
				dialog.dismiss();
			}
			//驱动国家选择Dialog
			new CountrySelectDialog(activity, new OnCountrySelectListener() {
				@Override
				public void onCountrySelected(String countryCode, String countryName) {
					if(dialog != null) {
						dialog.show();
						codeText.setVisibility(View.VISIBLE);
						// For example, a countryCode of "86" shows as "+86". That label text, plus
						// sign included, is what the get-code and confirm branches send as the
						// country code.
						codeText.setText("+" + countryCode);
						countryText.setText(countryName);
					}
				}

				@Override
				public void notifyLoginDialogShow() {
					if(dialog != null) {
						dialog.show();
					}
				}
			});


		}else if(v.getId() == MResource.getIdByName(activity, "id", "btn_get_code") ){

			if(ButtonUtil.isFastDoubleClick(v.getId())){
				return;
			}

			String phoneNumber = phoneInput.getText().toString().trim();
			// Read from the label rather than stored separately, so it stays empty until a country
			// has been chosen.
			String countryCode = codeText.getText().toString();

			if(ZalbeZoUtil.isNullOrEmpty(countryCode)){
				EyouDialog.showDialog(activity, "country_select_text");
				return;
			}

			if(ZalbeZoUtil.isNullOrEmpty(phoneNumber)) {
				EyouDialog.showDialog(activity, "complete_phone_text");
				return;
			}

			// The progress wheel is hidden in both callbacks, so it stops spinning whether the
			// request succeeds or fails.
			showProgress();
			AccountApi.getInstance().requestPhoneCode(activity, appKey, phoneNumber, countryCode, new OnCallBackListener() {
				@Override
				public void onFaile(String msg) {
					hideProgress();
					EyouDialog.showDialogNoRes(activity, msg);
				}

				@Override
				public void onSuccess(String msg) {
					hideProgress();
					EyouDialog.showDialog(activity, "code_send_success");
					// The success message is saved as the token that confirm later sends with the
					// bind request; a new code request overwrites it.
					SharedPreferencesUtils.setParam(activity, TOKEN_KEY, msg);
				}
			});

		} else if(v.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {

			if(ButtonUtil.isFastDoubleClick(v.getId())){
				return;
			}

			if (dialog != null) {
				dialog.dismiss();
			}
		}else if(v.getId() == MResource.getIdByName(activity, "id", "ey_confirm_btn")) {
			if(ButtonUtil.isFastDoubleClick(v.getId())){
				return;
			}

			String countryCode = codeText.getText().toString();
			String countryName = countryText.getText().toString();
			String phoneNumber = phoneInput.getText().toString().trim();
			// Unlike the phone number, the verification code is not trimmed.
			String verifyCode = codeInput.getText().toString();

			// Both labels must have text. Otherwise the user is asked to pick a country before the
			// phone number and code are checked.
			if(!ZalbeZoUtil.isNullOrEmpty(countryCode) && !ZalbeZoUtil.isNullOrEmpty(countryName) ){
				if (ZalbeZoUtil.isNullOrEmpty(phoneNumber)) {
					EyouDialog.showDialog(activity, "complete_phone_text");
					return;
				}

				if(ZalbeZoUtil.isNullOrEmpty(verifyCode)) {
					EyouDialog.showDialog(activity, "complete_code_text");
					return;
				}


				// getParam returns Object; the "" default means a missing entry still casts to
				// String.
				String token = (String) SharedPreferencesUtils.getParam(activity, TOKEN_KEY, "");
				LogUtil.d("countryCode===" + countryCode);
				LogUtil.d("countryName===" + countryName);
				LogUtil.d("phoneNumber===" + phoneNumber);
				// the verification code and token are secrets; only their presence is logged
				LogUtil.d("codeNumber===***");
				LogUtil.d("token===" + (ZalbeZoUtil.isNullOrEmpty(token) ? "" : "***"));

				showProgress();
				// 接口 发送绑定信息
				AccountApi.getInstance().bindPhone(activity, gameId, userId, appKey,countryCode, phoneNumber, token, verifyCode, new OnBindPhoneListener() {
					@Override
					public void success(String msg) {
						hideProgress();
						if(dialog != null) {
							dialog.dismiss();
						}
						EyouDialog.showDialog(activity, "im_bind_ok");
						bindListener.success(msg);
					}

					@Override
					public void faile(String code, String msg) {
						hideProgress();
						EyouDialog.showDialogNoRes(activity, msg);
						bindListener.faile(code,msg);
					}
				});


			}else{
				EyouDialog.showDialog(activity, "country_select_text");
			}

		}
	}

	/**
	 * Stays null if the layout has no progress wheel; showProgress and hideProgress check for this
	 * and then do nothing.
	 */
	private ProgressWheel progressWheel;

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

}
