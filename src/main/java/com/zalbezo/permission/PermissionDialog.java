/*
 * Shows a full-screen, non-cancelable screen whose Next button requests external storage read and
 * write access. When isAllGranted is true, it notifies OnPermissionListener, stores PermissionFail
 * as false and dismisses. A partial grant or a plain denial offers a retry that repeats the
 * request. A permanent denial offers to open settings through
 * PermissionRequest.startPermissionActivity. Each quit choice, like confirming the exit prompt
 * shown on Back, finishes the activity and kills the process. The exit prompt is built once and
 * reused, while the retry and settings prompts are built fresh each time.
 */
package com.zalbezo.permission;

import permission.PermissionCallback;
import permission.PermissionRequest;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.lang.NoticeDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.List;

public class PermissionDialog {
	private Dialog dialog;
	private OnPermissionListener listener;
	private Activity activity;
	/**
	 * These two fields hold the exit prompt. showExitDialog does nothing until createExitDialog
	 * has set both of them.
	 */
	private NoticeDialog.NoticeDialogBuilder builder;
	private NoticeDialog confirmDialog;

	/**
	 * The dialog is not cancelable, so Back never closes it. The first press instead shows the
	 * exit confirmation, and repeat events from a held key are ignored.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				showExitDialog();
			}
			return false;
		}
	};

	/**
	 * Construction shows the dialog immediately. No permission is requested until Next is pressed.
	 */
	public PermissionDialog(Activity activity, OnPermissionListener listener, String[] permissions) {
		super();
		this.activity = activity;
		this.listener = listener;
		createDialog();
	}

	/**
	 * After the first call the field is null, so later calls do nothing.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void createDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		dialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_permission_start_v2"));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		// Full-screen flags; sticky immersive mode needs API 19+
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				: View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
		dialog.setCancelable(false);
		// The exit prompt is built here so the Back handler already has it when the dialog
		// appears.
		createExitDialog();
		// btn_next must exist in the dialog_permission_start_v2 layout. Otherwise the lookup
		// returns null and the next line throws.
		Button next = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_next"));
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClicked();
			}
		});
		dialog.show();
	}

	/**
	 * The listener is notified first, then PermissionFail is cleared and the dialog is dismissed.
	 * The grant callback calls this as PermissionDialog.this.onGranted() so it does not resolve to
	 * the callback's own onGranted(List, boolean).
	 */
	public void onGranted() {
		if (listener != null) {
			listener.onSuccess();
		}
		SharedPreferencesUtils.setParam(activity, "PermissionFail", false);
		dismiss();
	}

	private void requestPermissions() {
		// Both permissions go into one request, and a single callback decides the outcome.
		// isAllGranted being false leads to the same retry prompt as a plain denial.
		PermissionRequest.from(activity)
				.addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
				.addPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
				.request(new PermissionCallback() {
					@Override
					public void onGranted(List<String> permissionsGranted, boolean isAllGranted) {
						if (isAllGranted) {
							LogUtil.d( "获取权限成功");
							PermissionDialog.this.onGranted();
						} else{
							LogUtil.d("获取部分权限成功，但部分权限未正常授予");
							showRetryDialog(
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_content_text")),
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_ask_permission_text")),
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_quit_text"))
							);
						}

					}

					@Override
					public void onDenied(List<String> permission, boolean isNeverAsk) {
						// A permanent denial takes the settings path. The denied list is passed on
						// so startPermissionActivity receives it.
						if (isNeverAsk) {
							LogUtil.d("被永久拒绝授权，请手动授予录音和日历权限");
							showSettingsDialog(
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_proceed_setting_text")),
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_cancel_text")),
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_setting_text")),
									permission
							);
						}else{
							LogUtil.d( "获取录音和日历权限失败");
							showRetryDialog(
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_content_text")),
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_ask_permission_text")),
									activity.getString(MResource.getIdByName(activity,
											"string", "permission_denied_quit_text"))
							);
						}
					}
				});
	}

	private void createExitDialog() {
		builder = new NoticeDialog.NoticeDialogBuilder(activity);
		String cancelText = activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text"));
		String confirmText = activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text"));
		// Click callbacks run on the UI thread, and runOnUiThread runs its action at once when
		// called from that thread. So the process is killed right after finish() is requested.
		builder.setConfirmButton(confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		});
		builder.setCancelButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")));
		confirmDialog = builder.create();
	}

	private void showExitDialog(){
		// Both fields are set in createDialog before show(), so this check only fails if Back
		// arrives before createExitDialog has run.
		if(builder != null && confirmDialog != null){
			confirmDialog.show();
		}
	}

	/**
	 * Each press starts a new request. Repeated taps are not filtered here.
	 */
	private void onNextClicked() {
		requestPermissions();
	}

	/**
	 * The parameter order differs from showRetryDialog: here the cancel text comes before the
	 * confirm text. Confirm opens the settings screen, and cancel quits.
	 */
	private synchronized void showSettingsDialog(
			String message,
			String cancelText,
			String confirmText,
			final List<String> permissions) {
		NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity);
		builder.setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_denied_title_text")));
		builder.setConfirmButton(confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PermissionRequest.startPermissionActivity(activity, permissions);
			}
		});
		builder.setCancelButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
				activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			}
		});
		builder.setMessage(message);
		builder.create().show();
	}

	/**
	 * Confirm calls requestPermissions again. The user can therefore loop through the request
	 * until it is granted, denied permanently, or they choose to quit.
	 */
	private synchronized void showRetryDialog(
			String message,
			String confirmText,
			String cancelText) {
		NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity);
		builder.setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_denied_title_text")));
		builder.setConfirmButton(confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestPermissions();
			}
		});
		builder.setCancelButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
				activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			}
		});
		builder.setMessage(message);
		builder.create().show();
	}
}
