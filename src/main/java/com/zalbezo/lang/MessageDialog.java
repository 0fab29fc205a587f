/*
 * Builds a non-cancelable message dialog with a positive button and an optional cancel button,
 * using a layout resolved by name. Callers set the message and listeners on Builder and then call
 * create(). create() inflates the layout, wires each present listener to its button through a
 * double-click guard, and returns the dialog without showing it. When no negative listener is set,
 * the cancel button is hidden. When no positive listener is set, the positive button gets no click
 * handler.
 */
package com.zalbezo.lang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private MessageDialog dialog;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;
		private View contentView;
		private TextView cancelButton;
		private TextView positiveButton;
		private TextView messageView;
		private String message;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveListener(
				DialogInterface.OnClickListener positiveListener) {
			this.positiveListener = positiveListener;
			return this;
		}

		public Builder setNegativeListener(
				DialogInterface.OnClickListener negativeListener) {
			this.negativeListener = negativeListener;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public MessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try {
				dialog = new MessageDialog(
						context,
						MResource.getIdByName(context, "style",
								"Dialog"));
				// Touches outside the dialog and the Back key both leave it open, so only the
				// buttons can end it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				contentView = inflater
						.inflate(
								MResource.getIdByName(context, "layout",
										"dialog_show_layout"), null);
				dialog.addContentView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				positiveButton = (TextView) contentView
						.findViewById(MResource.getIdByName(
								context, "id", "positiveButton"));
				cancelButton = (TextView) contentView
						.findViewById(MResource.getIdByName(
								context, "id", "cancelButton"));
				messageView = (TextView) contentView
						.findViewById(MResource.getIdByName(
								context, "id", "message"));
				// A null message displays as empty text, because TextView treats a null value as
				// an empty string.
				messageView.setText(message);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// ButtonUtil.isFastDoubleClick is keyed by the view id and drops a click
						// it reports as too close to the last one, so a fast double tap reaches
						// the listener once. The listener gets the dialog and BUTTON_POSITIVE.
						// Nothing here dismisses the dialog, so the listener must do it.
						if (ButtonUtil.isFastDoubleClick(v.getId())) {
							return;
						}
						positiveListener
								.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if (negativeListener != null) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (ButtonUtil.isFastDoubleClick(v.getId())) {
							return;
						}
						negativeListener
								.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				// With no negative listener, the cancel button is removed from the layout instead
				// of being left visible with no action.
				cancelButton.setVisibility(View.GONE);
			}
			dialog.setContentView(contentView);
			return dialog;
		}
	}

}
