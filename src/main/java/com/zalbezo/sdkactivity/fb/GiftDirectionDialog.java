/*
 * Shows a non-cancelable dialog whose text view holds the given direction text and scrolls when
 * the text is long. The constructor builds and shows it at once, and only its cancel button closes
 * it.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

public class GiftDirectionDialog {
	private Dialog dialog;
	private Button cancelButton;
	private TextView directionTextView;
	private Activity activity;
	private String directionText;

	public GiftDirectionDialog(Activity activity, String directionText) {
		this.activity = activity;
		this.directionText = directionText;
		showDialog();
	}

	public void showDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature has to come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_gift_direction_v2"));
		dialog.setCancelable(false);
		directionTextView = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_direction"));
		cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		directionTextView.setText(directionText);
		// ScrollingMovementMethod lets text longer than the view scroll inside the TextView's own
		// bounds.
		directionTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		dialog.show();
	}
}
