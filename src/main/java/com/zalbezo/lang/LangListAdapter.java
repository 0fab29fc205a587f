/*
 * Supplies the views for the language picker grid. Each cell shows a LangItem name and is
 * highlighted when the language for its position equals the current app language. The position
 * order is hard-coded in highlightPosition. It must match the name list built in LangSelectDialog
 * and that class's onItemClick mapping, because highlighting never looks at the item names.
 */
package com.zalbezo.lang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

import java.util.List;

public class LangListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LangItem> items;
	private Context context;

	public LangListAdapter(Context context, List<LangItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public LangItem getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, since the items carry no ids of their own.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Each view is inflated once and its child lookups are cached in a ViewHolder tag, so
		// recycled cells skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(MResource.getIdByName(context, "layout", "item_lang_layout"),
					null);
			vh = new ViewHolder();
			vh.label = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "lang_tv"));
			vh.background = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "lang_layout"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LangItem item = items.get(position);
		// A null entry leaves the recycled cell's old label text in place.
		if (item != null) {
			vh.label.setText(item.getName());
		}

		// The highlight depends only on the position and the app locale, not on the item's name.
		// A recycled view may carry another position's highlight, so it starts plain.
		vh.label.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "lang_text")));
		vh.background.setBackgroundResource(MResource.getIdByName(context, "color", "button_cancel"));
		highlightPosition(vh.label,vh.background,position);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView label;
		RelativeLayout background;
	}

	//高亮与当前系统语言一致的语种
	public void highlightPosition(TextView tv,RelativeLayout layout,int position){
		// Positions 0 to 9 follow the picker order: English, Japanese, Chinese, Korean, Thai,
		// Indonesian, Arabic, Russian, Portuguese, Spanish. Any other position gets no highlight.
		// Chinese goes through highlightChinese, which also checks the country.
		switch (position){
			case 0:
				highlightLanguage(tv, layout,"en");
				break;
			case 1:
				highlightLanguage(tv, layout,"ja");
				break;
			case 2:
				highlightChinese(tv, layout,"zh");
				break;
			case 3:
				highlightLanguage(tv, layout,"ko");
				break;
			case 4:
				highlightLanguage(tv, layout,"th");
				break;
			case 5:
				highlightLanguage(tv, layout,"in");
				break;
			case 6:
				highlightLanguage(tv, layout,"ar");
				break;
			case 7:
				highlightLanguage(tv, layout,"ru");
				break;
			case 8:
				highlightLanguage(tv, layout,"pt");
				break;
			case 9:
				highlightLanguage(tv, layout,"es");
				break;
			default:
				break;
		}
	}

	/**
	 * Compares against the language code from getLanguageCode, for example "ja". A match turns the
	 * text white and the background red.
	 */
	private void highlightLanguage(TextView tv,RelativeLayout layout,String symbol){
		if (LanContextWrapper.getLanguageCode(context).equals(symbol)){
			tv.setTextColor(context.getResources().
					getColor(MResource.getIdByName(context, "color", "TextColorWhite")));
			layout.setBackground(context.getResources().
					getDrawable(MResource.getIdByName(context, "drawable", "btn_lang_select_red")));
		}
	}

	/**
	 * Highlights the Chinese cell only for Taiwan or Hong Kong Chinese. The code must be "zh" and
	 * getLanguage must give "tw-zh" or "hk-zh", so mainland Chinese ("cn-zh") stays plain.
	 */
	private void highlightChinese(TextView tv,RelativeLayout layout,String symbol){
		if (LanContextWrapper.getLanguageCode(context).equals(symbol)){
			String language = LanContextWrapper.getLanguage(context);
			if (language.equals("tw-zh")||language.equals("hk-zh")){
				tv.setTextColor(context.getResources().
						getColor(MResource.getIdByName(context, "color", "TextColorWhite")));
				layout.setBackground(context.getResources().
						getDrawable(MResource.getIdByName(context, "drawable", "btn_lang_select_red")));
			}

		}
	}

}
