/*
 * Shows a notice with a single accept button after the terms are declined. Pressing the button or
 * the back key dismisses the notice and calls onAccept, which PrivacyTermsDialog uses to show the
 * terms again.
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

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

public class PrivacyTipDialog implements OnClickListener{

	private Button acceptButton;
	private Dialog dialog;
	private Activity activity;
	
	private PrivacyTipListener listener;	
	
	public interface PrivacyTipListener{
		public void onAccept();
	}
	

	public PrivacyTipDialog(Activity m_activity, PrivacyTipListener listener) {
		
		this.listener =  listener;
		// With a null listener the constructor logs and returns before building anything, so no
		// dialog appears and activity stays null.
		if(listener==null){
			LogUtil.d("onPriavcyTipListenerFail");
			return;
		}
		
		activity = m_activity;
    	showDialog();
    	// bindListeners has to follow showDialog, because acceptButton is only found once the
    	// layout is set.
    	bindListeners();
    	
	}

	public void showDialog() {
    	dialog = new Dialog(activity,MResource.getIdByName(activity, "style", "MyDialogStyle"));
    	dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_jp_term_unagree_layout"));
    	// Because the notice is not cancelable, it can only be left through the button or the key
    	// listener, and both call onAccept.
    	dialog.setCancelable(false);
		acceptButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_accept_btn"));

    	dialog.setOnKeyListener(keyListener);
		dialog.show();
	}
 	

	public void bindListeners() {
		acceptButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == MResource.getIdByName(activity, "id", "ey_accept_btn")){
			dialog.dismiss();
			listener.onAccept();
		}
	}
	
	
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				// dialog here is the listener's parameter, which is the same window. Back counts
				// as acceptance, so the caller always regains control.
				dialog.dismiss();
				listener.onAccept();
			}
			return false;
		}
	};
}
