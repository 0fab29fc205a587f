/*
 * Builds a full-screen country picker whose main list is parsed from a string array of name*code
 * entries, sorted and shown through CountryAdapter2. Two header views sit above it that cannot be
 * selected, and the second holds a nested list of CountryManager's countries. showDialog runs the
 * steps in order: reload CountryManager, set the main adapter, add the headers, attach the row
 * listener, then fill and sort the main list and show. A tap in either list dismisses the dialog
 * and reports code and name to OnCountrySelectListener. The back icon instead dismisses and asks
 * the listener to show the login dialog.
 */
package com.zalbezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbezo.floats.ctool.CountryAdapter;
import com.zalbezo.floats.ctool.CountryAdapter2;
import com.zalbezo.floats.ctool.CountryComparator;
import com.zalbezo.floats.ctool.CountryManager;
import com.zalbezo.floats.ctool.CountryModel;
import com.zalbezo.floats.ctool.LetterIndexer;
import com.zalbezo.floats.ctool.PhoneCodeFormatter;
import com.zalbezo.floats.ctool.SortableContact;
import com.zalbezo.gp.listener.OnCountrySelectListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountrySelectDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private ListView countryListView;
    /**
     * Filled only by loadCountries. A row's item id is used as an index into this list.
     */
    private List<SortableContact> countries;
    private CountryComparator comparator;
    private ImageView backButton;
    private CountryAdapter2 countryAdapter;
    private CountryAdapter headerAdapter;
    private LetterIndexer letterIndexer;
    private PhoneCodeFormatter nameFormatter;
    private OnCountrySelectListener listener;

    /**
     * With a null listener the constructor returns at once: no dialog is built or shown, and
     * bindListeners is never called.
     */
    public CountrySelectDialog(Activity activity, OnCountrySelectListener onCountryListener) {
        this.activity = activity;
        this.listener = onCountryListener;
        if (onCountryListener == null) {
            LogUtil.d("onCountryListener 监听失败");
            return;
        }
        showDialog();
        bindListeners();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations =
                MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_country_select_layout"));

        countryListView = (ListView) dialog.findViewById(MResource.getIdByName(activity, "id", "country_lv_list"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_back"));
        // Since the back key cannot cancel, the only ways out are the back icon or picking a
        // country.
        dialog.setCancelable(false);

        countries = new ArrayList<SortableContact>();
        comparator = new CountryComparator();
        letterIndexer = new LetterIndexer();
        nameFormatter = new PhoneCodeFormatter();

        // loadCountries appends, so the list of an earlier open is cleared first.
        CountryManager.getInstance().clearCountries();
        CountryManager.getInstance().loadCountries(activity);
        Collections.sort(countries, comparator); //排序国家列表
        // The adapter is created before any rows exist. loadCountries later passes it the filled,
        // sorted list through updateCountries.
        countryAdapter = new CountryAdapter2(activity, countries);
        countryListView.setAdapter(countryAdapter);

        addHeaderViews();

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The id the list's adapter reports for the tapped row is the index into
                // countries, so CountryAdapter2's item ids must match list positions.
                String countryName = countries.get((int) parent.getAdapter().getItemId(position)).name;
                String countryNumber = countries.get((int) parent.getAdapter().getItemId(position)).number;
                LogUtil.d("countryName:" + countryName);
                LogUtil.d("countryNumber:" + countryNumber);
                // The code is passed first and the name second.
                listener.onCountrySelected(countryNumber, countryName);
            }
        });

        // Runs only after the headers and the row listener are in place, just before the dialog is
        // shown.
        loadCountries();
        dialog.show();
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
    }


    /*
    * 添加头布局
    * */
    public void addHeaderViews() {
        View headerView = View.inflate(activity, MResource.getIdByName(activity, "layout", "country_select_headerview"), null);
        ListView headerListView = (ListView) headerView.findViewById(MResource.getIdByName(activity, "id", "country_header_lv_list"));
        // Captured as final for the header click listener. It holds whatever CountryManager loaded
        // in showDialog just before.
        final List<CountryModel> countryList = CountryManager.getInstance().getCountries();
        headerAdapter = new CountryAdapter(activity, countryList);
        headerListView.setAdapter(headerAdapter);

        /*listView(标题，头布局)*/
        View commonHeaderView = View.inflate(activity, MResource.getIdByName(activity, "layout", "common_country_headerview"), null);
        // Neither header is an item of the list: a tap on one reports no country.
        countryListView.addHeaderView(commonHeaderView, null, false);
        countryListView.addHeaderView(headerView, null, false);


        headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Same indexing as the main list, but into the header's own country list. This path
                // also clears CountryManager's countries before reporting.
                String countryName = countryList.get((int) parent.getAdapter().getItemId(position)).countryName;
                String countryNumber = countryList.get((int) parent.getAdapter().getItemId(position)).countryNumber;
                CountryManager.getInstance().clearCountries();
                LogUtil.d("countryName:" + countryName);
                LogUtil.d("countryNumber:" + countryNumber);
                listener.onCountrySelected(countryNumber, countryName);
            }
        });
    }


    private void loadCountries() {
        //字符串中存储国家
        String[] countrys = activity.getResources().
                getStringArray(MResource.getIdByName(activity, "array", "country_code_list"));
        for (String country : countrys) {
            // Each entry must look like name*code. The star is escaped because split takes a
            // regex. An entry without a star throws at parts[1].
            String[] parts = country.split("\\*");
            String name = parts[0];
            String code = parts[1];
            // The formatter's sort name drives both sorting and the section letter.
            String sortName = this.nameFormatter.formatName(name);
            SortableContact contact = new SortableContact(name, code, sortName);
            String indexLetter = this.letterIndexer.getSectionLetter(sortName);
            if (indexLetter == null) {
                // If the sort name yields no section letter, the raw country name is tried
                // instead.
                indexLetter = this.letterIndexer.getSectionLetter(name);
            }
            contact.indexLetter = indexLetter;
            this.countries.add(contact);
        }
        //排序
        Collections.sort(this.countries, this.comparator);
        this.countryAdapter.updateCountries(this.countries);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "iv_back")) {
            if (dialog != null) {
                dialog.dismiss();
                // The listener is notified only when the dialog exists, so a press without a
                // dialog reports nothing.
                listener.notifyLoginDialogShow();
            }
        }
    }
}
