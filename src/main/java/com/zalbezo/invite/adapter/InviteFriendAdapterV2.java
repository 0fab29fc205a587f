/*
 * Reuses InviteFriendAdapter's tier rows and invite button but inflates the "item_gift_row_v2"
 * layout instead. That layout is still searched by name for tv_title, tv_content and
 * btn_invite_friend, so it needs views with those ids.
 */
package com.zalbezo.invite.adapter;

import android.app.Activity;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbezo.gp.listener.OnFacebookInviteListener;

import java.util.HashMap;
import java.util.List;

/**
 * The reward tiers in the second look.
 */
public class InviteFriendAdapterV2 extends InviteFriendAdapter {

	public InviteFriendAdapterV2(Activity activity, List<HashMap<String, String>> list, ImageLoader imageLoader, DisplayImageOptions options,
			Handler handler, OnFacebookInviteListener listener) {
		super(activity, list, imageLoader, options, handler, listener);
	}

	@Override
	protected String rowLayout() {
		return "item_gift_row_v2";
	}
}
