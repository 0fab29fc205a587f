/*
 * Shows the same like rows, bound the same way, but inflates them from item_gift_row_v2. That
 * layout must hold the iv_logo, tv_title, tv_content and tv_complete ids the lookups expect.
 */
package com.zalbezo.view.adapter;

import android.app.Activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * The like tasks in the second look.
 */
public class LikeListAdapterV2 extends LikeListAdapter {

	public LikeListAdapterV2(Activity activity, List<HashMap<String, Object>> list, ImageLoader imageLoader, DisplayImageOptions options) {
		super(activity, list, imageLoader, options);
	}

	@Override
	protected String rowLayout() {
		return "item_gift_row_v2";
	}
}
