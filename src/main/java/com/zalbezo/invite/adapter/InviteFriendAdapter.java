/*
 * Binds the invite event's reward-tier rows onto GiftListAdapter, which draws each row's logo from
 * the "targetlogo" key. For every row, bindRow fills the title and content texts, shows the invite
 * button and wires it to FacebookManager.invite with that row's message. setData swaps the whole
 * list and redraws it. The Handler passed to the constructor is not stored.
 */
package com.zalbezo.invite.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.view.adapter.GiftListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per reward tier: friends needed ("targetnum"), reward text ("packcomtent"), logo
 * ("targetlogo") and whether it is complete. Each row's button invites Facebook friends with the
 * event's message ("invitelang") and reports to the listener.
 */
public class InviteFriendAdapter extends GiftListAdapter {
	private OnFacebookInviteListener listener;

	/**
	 * The handler is the page's own; the listener already posts the invite to it.
	 */
	public InviteFriendAdapter(Activity activity, List<HashMap<String, String>> list, ImageLoader imageLoader, DisplayImageOptions options,
			Handler handler, OnFacebookInviteListener listener) {
		super(activity, list, imageLoader, options, "targetlogo");
		this.listener = listener;
	}

	public void setData(List<HashMap<String, String>> list) {
		// Keeps the caller's list reference instead of copying it, so later changes to that list
		// show on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	protected void bindRow(View rowView, final Map<String, ?> row) {
		// invite_target_text is a format string whose argument is the row's "targetnum"; a tier
		// value of 5 puts "5" into the text.
		textView(rowView, "tv_title").setText(activity.getString(MResource.getIdByName(activity, "string", "invite_target_text"), row.get("targetnum")));
		textView(rowView, "tv_content").setText((String) row.get("packcomtent"));
		View inviteButton = rowView.findViewById(MResource.getIdByName(activity, "id", "btn_invite_friend"));
		inviteButton.setVisibility(View.VISIBLE);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final row captured here is the one bound when the click listener was set.
				// The invite result goes to the listener given to the constructor.
				FacebookManager.getInstance().invite(activity, (String) row.get("invitelang"), listener);
			}
		});
	}
}
