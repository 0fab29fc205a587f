/*
 * Builds a notice with a title, a scrollable message, a confirm button and an optional cancel
 * button; back presses and outside touches cannot close it. Callers set texts and listeners on
 * NoticeDialogBuilder and then call create(). create() inflates the layout through MResource
 * lookups, fills every text view and wires the buttons. Listeners receive the built dialog and
 * must dismiss it themselves, as the exit prompt in LangSelectDialog does.
 */
package com.zalbezo.lang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class NoticeDialogBuilder {
		private Context context;
		private String title;
		private String message;

		private String cancelText;
		private DialogInterface.OnClickListener cancelListener;

		private String confirmText;
		private DialogInterface.OnClickListener confirmListener;

		private View view;

		/**
		 * Holds the last dialog that create() built; the button handlers pass this field to the
		 * listeners.
		 */
		private NoticeDialog dialog;

		private TextView messageView;
		private TextView titleView;
		private TextView confirmButton;
		private TextView cancelButton;

		public NoticeDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Set the confirm button text and it's listener
		 */
		public NoticeDialogBuilder setConfirmButton(String confirmText, DialogInterface.OnClickListener listener) {
			this.confirmText = confirmText;
			this.confirmListener = listener;
			return this;
		}
		/**
		 * Set the confirm button listener
		 */
		public NoticeDialogBuilder setConfirmListener(
				DialogInterface.OnClickListener listener) {
			this.confirmListener = listener;
			return this;
		}

		/**
		 * Set the cancel button text and it's listener
		 */
		public NoticeDialogBuilder setCancelButton(String cancelText, DialogInterface.OnClickListener listener) {
			this.cancelText = cancelText;
			this.cancelListener = listener;
			return this;
		}

		/**
		 * Set the cancel button listener
		 */
		public NoticeDialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/**
		 * set the message
		 * 
		 * @param message
		 */
		public NoticeDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * set the title
		 *
		 * @param title
		 */
		public NoticeDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Texts that were never set stay null and are passed to setText as null, which TextView
		 * shows as empty.
		 */
		public NoticeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			try {
				dialog = new NoticeDialog(context, MResource.getIdByName(context, "style", "Dialog"));
				// Back presses and outside touches are both disabled, so the dialog stays open
				// until a listener dismisses it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_notice_layout"), null);
				dialog.addContentView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				confirmButton = (TextView) view
						.findViewById(MResource.getIdByName(context, "id", "tv_confirm_select"));
				cancelButton = (TextView) view
						.findViewById(MResource.getIdByName(context, "id", "tv_cancel_select"));
				messageView = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_message"));
				titleView = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_title"));
				// Lets a long message scroll inside its TextView.
				messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
				messageView.setText(message);
				titleView.setText(title);
				confirmButton.setText(confirmText);
				cancelButton.setText(cancelText);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// set the confirm button
			
			if (confirmListener != null) {

				// With no confirm listener the confirm button stays visible but does nothing,
				// whereas the cancel button is hidden in the same case.
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps that ButtonUtil.isFastDoubleClick reports for this view id are
						// dropped before the listener runs.
						if (ButtonUtil.isFastDoubleClick(v.getId())) {
							return;
						}
						confirmListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});

			}

			// set the cancel button
			
			if (cancelListener != null) {

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ButtonUtil.isFastDoubleClick(v.getId())) {
							return;
						}
						cancelListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				// With no cancel listener the notice has a single button; GONE removes the cancel
				// view from the layout.
				cancelButton.setVisibility(View.GONE);
			}
			dialog.setContentView(view);
			return dialog;
	}
		
	}
}
