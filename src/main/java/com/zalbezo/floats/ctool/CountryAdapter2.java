/*
 * Keeps one list shared with CountryAdapter and refills it in place from SortableContacts, mapping
 * each name and number to a CountryModel.
 */
package com.zalbezo.floats.ctool;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The country picker's main list: CountryAdapter's rows over SortableContacts. getItemId is the
 * position, which the picker indexes its own list with.
 */
public class CountryAdapter2 extends CountryAdapter {
    private final List<CountryModel> rows;

    public CountryAdapter2(Context context, List<SortableContact> countries) {
        // The private constructor hands the same list to super and to this field, so clearing and
        // adding here changes what the parent shows.
        this(context, new ArrayList<CountryModel>());
        updateCountries(countries);
    }

    private CountryAdapter2(Context context, ArrayList<CountryModel> rows) {
        super(context, rows);
        this.rows = rows;
    }

    public void updateCountries(List<SortableContact> countries) {
        rows.clear();
        for (SortableContact contact : countries) {
            rows.add(new CountryModel(contact.name, contact.number));
        }
        notifyDataSetChanged();
    }
}
