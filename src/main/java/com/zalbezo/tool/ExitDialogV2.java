/*
 * A Dialog subclass whose nested Builder collects the title, message, button texts and click
 * listeners. create() then inflates dialog_notice_layout into a new dialog and wires the buttons.
 * The Builder keeps the last built dialog and its views in fields, so each create call replaces
 * them. The cancel button is hidden when no cancel listener was set. The positive button stays
 * visible but does nothing without a listener.
 */
package com.zalbezo.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExitDialogV2 extends Dialog{

	public ExitDialogV2(Context context) {
		super(context);
	}

	public ExitDialogV2(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder{
		private Context context;
		private String messageTxt;
		private String positiveButtonText;
		private String negativeButtonText;
		private String titleTxt;

		private ExitDialogV2 dialog;
		private View layout;
		private TextView btnPre, btnCancel, tvMessage, tvTitle;

		/**
		 * Text and listener are stored separately. The listener-only overload keeps whatever text
		 * was set before, which is null if none was set.
		 */
		public Builder setPositiveButton(String txt,DialogInterface.OnClickListener listener){
			positiveButtonText = txt;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener){
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String txt,DialogInterface.OnClickListener listener){
			negativeButtonText = txt;
			cancelButtonClickListener = listener;

			return this;
		}

		public Builder setCancelButton(DialogInterface.OnClickListener listener){
			cancelButtonClickListener = listener;
			return this;
		}
		
		public Builder setMessage(String txt){
			messageTxt = txt;
			return this;
		}

		public Builder setTitle(String txt){
			titleTxt = txt;
			return this;
		}

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener cancelButtonClickListener;

		public Builder(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Any exception thrown while building the dialog and views is printed and not rethrown.
		 * Unset texts are passed as null, which leaves those TextViews empty.
		 */
		public ExitDialogV2 create(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try{
				dialog = new ExitDialogV2(context,MResource.getIdByName(context, "style", "Dialog"));
				dialog.setCanceledOnTouchOutside(false);
				// Back can cancel the dialog, but touches outside it cannot.
				dialog.setCancelable(true);
				layout = inflater.inflate(MResource.getIdByName(context,"layout", "dialog_notice_layout"), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				btnPre = (TextView) layout.findViewById(MResource.getIdByName(context, "id", "tv_confirm_select"));
				btnCancel = (TextView) layout.findViewById(MResource.getIdByName(context, "id", "tv_cancel_select"));
				tvMessage = (TextView) layout.findViewById(MResource.getIdByName(context, "id", "tv_message"));
				tvTitle = (TextView) layout.findViewById(MResource.getIdByName(context, "id", "tv_title"));
				// Lets a long message scroll inside its text view.
				tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
				tvMessage.setText(messageTxt);
				tvTitle.setText(titleTxt);
				btnPre.setText(positiveButtonText);
				btnCancel.setText(negativeButtonText);
			}catch (Exception e){
				e.printStackTrace();
			}

			if(positiveButtonClickListener!=null){
				btnPre.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps that ButtonUtil.isFastDoubleClick flags for this view id are
						// ignored, so the listener is not called for them.
						if (ButtonUtil.isFastDoubleClick(v.getId())) {
							return;
						}
						// BUTTON1 and BUTTON2 are the older names for the positive and negative
						// button codes, and the listener receives the built dialog.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON1);
					}
				});
			}

			if(cancelButtonClickListener!=null){
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ButtonUtil.isFastDoubleClick(v.getId())) {
							return;
						}
						cancelButtonClickListener.onClick(dialog, DialogInterface.BUTTON2);
					}
				});
			}else{
				// Without a cancel listener the button is set to GONE, so it takes no space and
				// only the positive button remains.
				btnCancel.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
