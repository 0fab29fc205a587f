/*
 * Feeds a list of CountryModel entries to an AdapterView, one row per entry showing its name and
 * dialing code. The adapter keeps the caller's list itself, so later changes to it appear once the
 * view is told to refresh.
 */
package com.zalbezo.floats.ctool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

import java.util.List;

public class CountryAdapter extends BaseAdapter {
    private Context context;
    private List<CountryModel> countries;

    public CountryAdapter(Context context, List<CountryModel> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return this.countries.size();
    }

    @Override
    public CountryModel getItem(int position) {
        return this.countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryModel countryModel = this.countries.get(position);
        ViewHolder viewHolder;
        // The two TextViews are found once per inflated row and kept in a ViewHolder tag, so a
        // recycled row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(MResource.getIdByName(this.context, "layout", "country_header_item"), null);
            viewHolder.countryName = (TextView) convertView.findViewById(MResource.getIdByName(this.context, "id", "country_name"));
            viewHolder.countryNumber = (TextView) convertView.findViewById(MResource.getIdByName(this.context, "id", "country_number"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are Strings, so setText shows them as text rather than treating them as
        // resource ids.
        viewHolder.countryName.setText(countryModel.countryName);
        viewHolder.countryNumber.setText(countryModel.countryNumber);
        return convertView;
    }

    public static class ViewHolder {
        public TextView countryName;
        public TextView countryNumber;
    }
}
