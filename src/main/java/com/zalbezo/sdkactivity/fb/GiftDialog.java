/*
 * Builds and shows a full-screen gift dialog with three tab buttons over a ViewPager. The
 * constructor stores the server, role, user and content values and calls show() to inflate the
 * layout and wire the listeners. It then sets the three badge icons from stored preferences. The
 * pager's pages are built only after the title bar has been laid out, each one given that bar's
 * width. Each tab button moves the pager to index 0, 1 or 2 and swaps the button backgrounds.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.ui.adapter.GiftPagerAdapter;

public class GiftDialog implements View.OnClickListener{
	private Dialog dialog;
	private ViewPager viewPager;
	private GiftPagerAdapter pagerAdapter;
	private Activity activity;
	/**
	 * These values are passed unchanged to each of the three pages when they are built.
	 */
	private String serverId, roleId, userId, contentText;
	/**
	 * The ids of these buttons, looked up by name, decide which branch of onClick runs.
	 */
	private RelativeLayout likeButton, shareButton, inviteButton;

	private ImageView likeIcon,shareIcon,inviteIcon;
	private Button cancelButton;
	private LinearLayout titleLayout;

	public GiftDialog(Activity activity, String serverId, String roleId, String userId, String contentText) {
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.userId = userId;
		this.contentText = contentText;
		LogUtil.d("GiftDialog2 serverid" + serverId + " roleid" + roleId + " sdkuid" + userId + " cText" + contentText);
		// show() must run first because it looks up the icon views that updateIconVisibility()
		// reads. Before it runs those fields are null.
		show();
		this.updateIconVisibility();
	}

	public void show() {
		// Style, layout, view and drawable ids are all resolved by name at run time through
		// MResource.
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Android requires requestWindowFeature to be called before setContentView. Calling it
		// after the content is set throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_gift"));
		dialog.setCancelable(true);
		//设置全屏
		int visibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // On KitKat (API 19) and later, the immersive sticky flag lets the bars reappear briefly
        // on a swipe and then hide again. Older versions, which lack that flag, get low-profile
        // instead.
        dialog.getWindow().getDecorView().setSystemUiVisibility(visibility);

		// This overrides the earlier setCancelable(true), so back presses do not close the dialog
		// and only the cancel button dismisses it.
		dialog.setCancelable(false);
		likeIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "img_new_like"));
		shareIcon=(ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_share"));
		inviteIcon=(ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_invite"));
		titleLayout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "gift_title"));
		viewPager = (ViewPager) dialog.findViewById(MResource.getIdByName(activity, "id", "viewpager_gift"));
		likeButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_like"));
		shareButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_share"));
		inviteButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_invite"));
		cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
		// The adapter starts empty; its pages are added in the posted runnable below.
		pagerAdapter = new GiftPagerAdapter(activity);
		likeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Posting defers page creation until titleLayout is attached and laid out after
		// dialog.show(), so getWidth() returns its real width rather than 0. The pages are added
		// as like, share, invite, which fixes the indices 0, 1 and 2 that onClick uses. The
		// adapter is set only once all three pages exist.
		titleLayout.post(new Runnable() {
			@Override
			public void run() {
				UILikeLayout likeLayout = new UILikeLayout(activity, serverId, roleId, userId, contentText, titleLayout.getWidth());
				pagerAdapter.addPage(likeLayout);
				UIShareLayout shareLayout = new UIShareLayout(activity, serverId, roleId, userId, contentText, titleLayout.getWidth());
				pagerAdapter.addPage(shareLayout);
				UIInviteLayout inviteLayout = new UIInviteLayout(activity, serverId, roleId, userId, contentText, titleLayout.getWidth());
				pagerAdapter.addPage(inviteLayout);
				viewPager.setAdapter(pagerAdapter);
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The selected tab gets its "_click" drawable and the other two get "_normal". For
		// example, tapping share shows page 1 with only the share button highlighted.
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_like")) {
			viewPager.setCurrentItem(0);
			likeButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "like_gift_click"));
			shareButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "share_gift_normal"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "invite_gift_normal"));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_share")) {
			viewPager.setCurrentItem(1);
			likeButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "like_gift_normal"));
			shareButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "share_gift_click"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "invite_gift_normal"));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_invite")) {
			viewPager.setCurrentItem(2);
			likeButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "like_gift_normal"));
			shareButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "share_gift_normal"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "invite_gift_click"));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_cancel")) {
			// Since the dialog is not cancelable, this is the only path that closes it.
			dialog.dismiss();
		}
	}
	/**
	 * Each icon is shown only when its stored value equals the String "1". With no stored value,
	 * isLiked defaults to "1", so the like icon shows, while fbshare and fbinvite default to "0"
	 * and stay hidden. A stored value that is not the String "1", such as an Integer 1, hides the
	 * icon.
	 */
	private void updateIconVisibility() {
		Object like = SharedPreferencesUtils.getParam(this.activity, "isLiked", "1");
		if (like.equals("1")) {
			likeIcon.setVisibility(View.VISIBLE);
		} else {
			likeIcon.setVisibility(View.GONE);
		}
		Object share = SharedPreferencesUtils.getParam(this.activity, "fbshare", "0");
		if (share.equals("1")) {
			shareIcon.setVisibility(View.VISIBLE);
		} else {
			shareIcon.setVisibility(View.GONE);
		}
		Object invite = SharedPreferencesUtils.getParam(this.activity, "fbinvite", "0");
		if (invite.equals("1")) {
			inviteIcon.setVisibility(View.VISIBLE);
		} else {
			inviteIcon.setVisibility(View.GONE);
		}
	}

}
