/*
 * Binds each like task row. The base adapter draws the logo from the "logo" key and sets the
 * completion text, and bindRow adds the title and the text under "comtent".
 */
package com.zalbezo.view.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per like task: its logo, title, reward text ("comtent") and whether it is complete.
 */
public class LikeListAdapter extends GiftListAdapter {

	public LikeListAdapter(Activity activity, List<HashMap<String, Object>> list, ImageLoader imageLoader, DisplayImageOptions options) {
		super(activity, list, imageLoader, options, "logo");
	}

	@Override
	protected void bindRow(View rowView, Map<String, ?> row) {
		textView(rowView, "tv_title").setText((String) row.get("title"));
		// The key is read as spelt, "comtent". A map without it passes null, which a TextView
		// shows as empty.
		textView(rowView, "tv_content").setText((String) row.get("comtent"));
	}
}
