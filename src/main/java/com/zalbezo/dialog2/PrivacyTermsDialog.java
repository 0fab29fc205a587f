/*
 * Puts sign-in behind a full-screen terms screen with three buttons. Agreeing records
 * "isEyouLogin" as "1" in preferences and starts a device login through AccountApi with the
 * caller's listener. Declining or opening the terms hides this dialog, shows PrivacyTipDialog or
 * TermsInfoDialog, and shows the same Dialog again when that one reports back. The back key opens
 * a confirmation whose positive button ends the app's process.
 */
package com.zalbezo.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.api.AccountApi;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class PrivacyTermsDialog implements OnClickListener{
		private Button useTermsButton; // 使用者條款
		private Button disagreeButton;     // 不同意使用者條款
		private Button agreeButton;        // 同意使用者條款
		private Dialog dialog;
		private OnLoginListener loginListener;
		private Activity activity;
		private MaterialDialog	 exitDialog;
		
		/**
		 * The dialog is built and shown in the constructor; the listener is only ever passed on to
		 * loginForDevice.
		 */
		public PrivacyTermsDialog(Activity m_activity, OnLoginListener loginListener) {
			this.loginListener =  loginListener;
			activity = m_activity;
	    	showDialog();
	    	setup();
		}

		public void showDialog() {
	    	dialog = new Dialog(activity,MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
	    	dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_jp_privacy_terms_layout"));
	    	dialog.setCancelable(false);
	    	useTermsButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_use_term_btn"));
	    	disagreeButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agreenot_btn"));
	    	agreeButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agree_btn"));
	    	disagreeButton.setOnClickListener(this);
	    	agreeButton.setOnClickListener(this);
	    	useTermsButton.setOnClickListener(this);
            // One MaterialDialog is created together with the screen and reconfigured each time
            // showExitConfirm runs, instead of being built on every back press.
            exitDialog = new MaterialDialog(activity);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(keyListener);
			dialog.show();
		}
	 	
		private void showExitConfirm() {
			if (exitDialog != null) {
				// Touching outside closes only the confirmation; the terms dialog beneath it stays
				// up.
				exitDialog
						.setCanceledOnTouchOutside(true)
						.setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
						.setMessage(
								activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
						.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										exitDialog.dismiss();
										dialog.dismiss();
										// Killing the process ends the whole app, so both dialogs
										// are dismissed before it and nothing runs after it.
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}).setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												exitDialog.dismiss();
											}
										});
				exitDialog.show();
			}
		}

		@Override
		public void onClick(View view) {
    		//不同意使用者條款
    		if(view.getId() == MResource.getIdByName(activity, "id", "ey_agreenot_btn")){
    			// The Dialog instance is dismissed but kept, so the child's callback can show the
    			// same screen again.
    			dialog.dismiss();
    			new PrivacyTipDialog(activity, new PrivacyTipDialog.PrivacyTipListener() {
					
					@Override
					public void onAccept() {
		            	dialog.show();
					}
				});
    		}
    		//同意 
    		else if(view.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")){
				dialog.dismiss();
				SharedPreferencesUtils.setParam(activity,"isEyouLogin", "1");
				// The caller's listener goes straight to loginForDevice, so this dialog plays no
				// further part once the user agrees.
				AccountApi.getInstance().loginForDevice(activity,"0",loginListener);
    		}
			//使用者條款
			if(view.getId() == MResource.getIdByName(activity, "id", "ey_use_term_btn")){
				dialog.dismiss();
				new TermsInfoDialog(activity, new TermsInfoDialog.TermsInfoListener() {
					
					@Override
					public void onClose() {
		            	dialog.show();
					}
				});
    			
    		}

		}
		
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back never closes the terms screen; it only raises the exit confirmation, and
				// returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					showExitConfirm();
				}
				return false;
			}
		};
		
		public void setup() {
			
		}

	}
