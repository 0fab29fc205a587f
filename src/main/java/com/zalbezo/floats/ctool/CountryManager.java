/*
 * Keeps one shared list of CountryModel entries, each a display name with a dialing code, filled
 * by loadCountries from the "lang" preference. getInstance lazily creates the single instance;
 * getCountries hands out the live list, setCountries replaces it and clearCountries swaps in a new
 * empty one. loadCountries appends to whatever list is current, so calling it twice without
 * clearCountries in between lists each country twice. A language not in the switch adds nothing.
 */
package com.zalbezo.floats.ctool;

import android.content.Context;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryManager {
    private static CountryManager instance;
    /**
     * Starts empty and is filled in place by loadCountries; it is package-visible, so code in this
     * package can also reach it directly.
     */
    List<CountryModel> countries = new ArrayList();

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each creating one.
     */
    public static CountryManager getInstance() {
        if (instance == null) {
            synchronized (CountryManager.class) {
                if (instance == null) {
                    instance = new CountryManager();
                }
            }
        }
        return instance;
    }

    public List<CountryModel> getCountries() {
        return this.countries;
    }

    public void setCountries(List<CountryModel> list) {
        this.countries = list;
    }

    public void loadCountries(Context context) {
        // The default passed is "en-US"; the result is cast to String, so a stored value of
        // another type throws ClassCastException.
        String lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
        LogUtil.d("lang==" + lang);
        switch (lang) {
            case "id-ID":
                this.countries.add(new CountryModel("Indonesia", "62"));
                // Each branch adds to the list in place and passes that same list back, so the
                // field still refers to the list just filled.
                setCountries(this.countries);
                return;
            case "ru-RU":
                this.countries.add(new CountryModel("Russia", "7"));
                this.countries.add(new CountryModel("Belarus", "375"));
                this.countries.add(new CountryModel("Ukraine", "380"));
                setCountries(this.countries);
                return;
            case "zh-TW":
                // These names begin with non-Latin characters, so LetterIndexer.getSectionLetter
                // returns "#" for them.
                this.countries.add(new CountryModel("台灣", "886"));
                this.countries.add(new CountryModel("香港", "852"));
                this.countries.add(new CountryModel("澳門", "853"));
                this.countries.add(new CountryModel("新加坡", "65"));
                this.countries.add(new CountryModel("馬來西亞", "60"));
                setCountries(this.countries);
                return;
            case "es-MX":
                this.countries.add(new CountryModel("Argentina", "54"));
                this.countries.add(new CountryModel("Mexico", "52"));
                this.countries.add(new CountryModel("Chile", "56"));
                this.countries.add(new CountryModel("Colombia", "57"));
                this.countries.add(new CountryModel("Peru", "51"));
                this.countries.add(new CountryModel("Ecuador", "593"));
                this.countries.add(new CountryModel("Spain", "34"));
                this.countries.add(new CountryModel("Uruguay", "598"));
                this.countries.add(new CountryModel("Dominica Rep.", "1890"));
                this.countries.add(new CountryModel("Bolivia", "591"));
                this.countries.add(new CountryModel("Venezuela", "58"));
                this.countries.add(new CountryModel("Panama", "507"));
                this.countries.add(new CountryModel("Paraguay", "595"));
                this.countries.add(new CountryModel("Guatemala", "502"));
                this.countries.add(new CountryModel("Costa Rica", "506"));
                this.countries.add(new CountryModel("EISalvador", "503"));
                this.countries.add(new CountryModel("Honduras", "504"));
                this.countries.add(new CountryModel("Nicaragua", "505"));
                this.countries.add(new CountryModel("Turkey", "90"));
                setCountries(this.countries);
                return;
            case "ar-SA":
                this.countries.add(new CountryModel("Saudi Arabia", "966"));
                this.countries.add(new CountryModel("United Arab Emirates", "971"));
                this.countries.add(new CountryModel("Oman", "968"));
                this.countries.add(new CountryModel("Kuwait", "965"));
                this.countries.add(new CountryModel("Bahrain", "973"));
                this.countries.add(new CountryModel("Egypt", "20"));
                this.countries.add(new CountryModel("Yemen", "967"));
                this.countries.add(new CountryModel("Jordan", "962"));
                this.countries.add(new CountryModel("Lebanon", "961"));
                this.countries.add(new CountryModel("Libya", "218"));
                this.countries.add(new CountryModel("Tunisia", "216"));
                this.countries.add(new CountryModel("Algeria", "213"));
                this.countries.add(new CountryModel("Morocco", "212"));
                this.countries.add(new CountryModel("Chad", "235"));
                setCountries(this.countries);
                return;
            case "en-US":
                this.countries.add(new CountryModel("Philippines", "63"));
                this.countries.add(new CountryModel("Australia", "61"));
                this.countries.add(new CountryModel("Singapore", "65"));
                // Canada and the United States share code "1", so a code does not identify one
                // country.
                this.countries.add(new CountryModel("United States of America", "1"));
                this.countries.add(new CountryModel("Canada", "1"));
                // The name ends in a space that is displayed as is; getSectionLetter trims before
                // taking the first letter.
                this.countries.add(new CountryModel("United Kingdom ", "44"));
                setCountries(this.countries);
                return;
            case "pt-BR":
                this.countries.add(new CountryModel("Brazil", "55"));
                setCountries(this.countries);
                return;
            case "ja-JP":
                this.countries.add(new CountryModel("Japan", "81"));
                setCountries(this.countries);
                return;
            case "ko-KR":
                this.countries.add(new CountryModel("Korea", "82"));
                setCountries(this.countries);
                return;
            case "th-TH":
                this.countries.add(new CountryModel("Thailand", "66"));
                setCountries(this.countries);
                return;
            // Any unlisted tag, for example "fr-FR", adds nothing, so a fresh list stays empty.
            default:
                return;
        }
    }

    /**
     * A new list is set instead of clearing the old one, so a list already returned by
     * getCountries keeps its entries.
     */
    public void clearCountries() {
        setCountries(new ArrayList());
    }
}
