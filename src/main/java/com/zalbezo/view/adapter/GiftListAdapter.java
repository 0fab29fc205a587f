/*
 * Turns a list of maps into ListView rows. getView inflates the layout named by rowLayout only
 * when no recycled row is passed in. It then fills the parts every row shares: the logo, loaded
 * from the map key given as logoKey, and the complete or incomplete text. Last it hands the row to
 * the subclass's bindRow for the subclass's own fields. A subclass picks the logo key through the
 * constructor and may change the layout by overriding rowLayout.
 */
package com.zalbezo.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbezo.tool.MResource;

import java.util.List;
import java.util.Map;

/**
 * Rows of a gift page: a logo, a title, a reward text and whether the reward is complete
 * ("complete" is "1").
 */
public abstract class GiftListAdapter extends BaseAdapter {
	protected Activity activity;
	protected List<? extends Map<String, ?>> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String logoKey;

	protected GiftListAdapter(Activity activity, List<? extends Map<String, ?>> list, ImageLoader imageLoader, DisplayImageOptions options, String logoKey) {
		this.activity = activity;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
		this.logoKey = logoKey;
	}

	/**
	 * The name of the row layout.
	 */
	protected String rowLayout() {
		return "item_gift_row";
	}

	/**
	 * Sets the row's title and reward text and anything else the row shows.
	 */
	protected abstract void bindRow(View rowView, Map<String, ?> row);

	protected TextView textView(View rowView, String id) {
		return (TextView) rowView.findViewById(MResource.getIdByName(activity, "id", id));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the layout, so only a new row is inflated. Every field is
		// still set again below, because a recycled row shows its previous item until overwritten.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", rowLayout()), parent, false);
		}
		Map<String, ?> row = list.get(position);
		imageLoader.displayImage((String) row.get(logoKey), (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "iv_logo")), options);
		// Only the exact String "1" counts as complete, so an Integer 1, a missing key or null all
		// show gift_incomplete_text.
		textView(convertView, "tv_complete").setText(MResource.getIdByName(activity, "string",
				"1".equals(row.get("complete")) ? "gift_complete_text" : "gift_incomplete_text"));
		bindRow(convertView, row);
		return convertView;
	}
}
