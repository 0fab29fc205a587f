package com.zalbezo.floats.ctool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

import java.util.List;

/**
 * Shows each CountryModel's name and dialing code. The list is kept by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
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
    public CountryModel getItem(int i) {
        return this.countries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryModel countryModel = this.countries.get(i);
        ViewHolder viewHolder;
        // Inflate and look up the two TextViews only for new rows. Recycled rows reuse the
        // ViewHolder stored in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(MResource.getIdByName(this.context, "layout", "country_header_item"), (ViewGroup) null);
            viewHolder.countryName = (TextView) view.findViewById(MResource.getIdByName(this.context, "id", "country_name"));
            viewHolder.countryNumber = (TextView) view.findViewById(MResource.getIdByName(this.context, "id", "country_number"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.countryName.setText(countryModel.countryName);
        viewHolder.countryNumber.setText(countryModel.countryNumber);
        return view;
    }

    public static class ViewHolder {
        public TextView countryName;
        public TextView countryNumber;
    }
}
