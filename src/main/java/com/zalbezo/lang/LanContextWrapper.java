/*
 * Picks the app locale from the "changelang" preference, falls back to the device language, and
 * returns a context whose resources use that locale. wrap() resolves a Locale, writes the matching
 * tag into the "lang" preference as a side effect, and passes the Locale to getLanContext, which
 * builds a configuration context. getLanguageCode and getLanguage read back the locale of the
 * application resources; LangListAdapter and LangSelectDialog compare it against their fixed list
 * of languages.
 */
package com.zalbezo.lang;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.Locale;

public class LanContextWrapper extends ContextWrapper {


    public LanContextWrapper(Context base) {
        super(base);
    }

    /**
     * Every branch sets locale and stores a tag, so locale is always assigned before getLanContext
     * runs. Example: with "changelang" unset on a device whose language is "pt", the result is
     * Locale("pt") and "pt-BR" is stored. A stored tag the switch does not list, such as "fr-FR",
     * falls to default and gives English with "en-US".
     */
    public static ContextWrapper wrap(Context context) {
        Locale locale ;
        String lanTag = (String) SharedPreferencesUtils.getParam(context, "changelang", "def");
        LogUtil.d("lang lanTag:"+lanTag);
        switch (lanTag){
            case "def":
                // The device language code is tested with contains or startsWith in this order,
                // and the first match wins; any language not listed becomes English.
                String language = Locale.getDefault().getLanguage();
                if (language.contains("en")){
                    locale=Locale.ENGLISH;
                    SharedPreferencesUtils.setParam(context, "lang", "en-US");
                }else if (language.contains("es")){
                    // The stored tag and the built Locale need not agree: Spanish stores "es-MX"
                    // but builds es_ES, and Portuguese stores "pt-BR" but builds a Locale with no
                    // country.
                    locale=new Locale("es", "ES");
                    SharedPreferencesUtils.setParam(context, "lang", "es-MX");
                }else if (language.startsWith("zh")){
                    locale=Locale.TRADITIONAL_CHINESE;
                    SharedPreferencesUtils.setParam(context, "lang", "zh-TW");
                }else if (language.contains("ar")){
                    locale=new Locale("ar");
                    SharedPreferencesUtils.setParam(context, "lang", "ar-SA");
                }else if (language.contains("ru")){
                    locale=new Locale("ru");
                    SharedPreferencesUtils.setParam(context, "lang", "ru-RU");
                }else if (language.contains("th")){
                    locale=new Locale("th", "TH");
                    SharedPreferencesUtils.setParam(context, "lang", "th-TH");
                }else if (language.contains("pt")){
                    locale=new Locale("pt");
                    SharedPreferencesUtils.setParam(context, "lang", "pt-BR");
                }else if (language.contains("in")){
                    locale=new Locale("in", "ID");
                    SharedPreferencesUtils.setParam(context, "lang", "id-ID");
                }else if(language.contains("ja")){
                    locale=Locale.JAPANESE;
                    SharedPreferencesUtils.setParam(context, "lang", "ja-JP");
                }else if(language.contains("ko")){
                    locale=Locale.KOREAN;
                    SharedPreferencesUtils.setParam(context, "lang", "ko-KR");
                }else {
                    locale=Locale.ENGLISH;
                    SharedPreferencesUtils.setParam(context, "lang", "en-US");
                }
                break;
            // An explicit "changelang" choice maps straight to its locale and stores the same tag
            // in "lang", so after wrap the two preferences agree.
            case "en-US":
                locale=Locale.ENGLISH;
                SharedPreferencesUtils.setParam(context, "lang", "en-US");
                break;
            case "zh-TW":
                locale=Locale.TRADITIONAL_CHINESE;
                SharedPreferencesUtils.setParam(context, "lang", "zh-TW");
                break;
            case "es-MX":
                locale=new Locale("es", "ES");
                SharedPreferencesUtils.setParam(context, "lang", "es-MX");
                break;
            case "ar-SA":
                locale=new Locale("ar");
                SharedPreferencesUtils.setParam(context, "lang", "ar-SA");
                break;
            case "ru-RU":
                locale=new Locale("ru");
                SharedPreferencesUtils.setParam(context, "lang", "ru-RU");
                break;
            case "th-TH":
                locale=new Locale("th", "TH");
                SharedPreferencesUtils.setParam(context, "lang", "th-TH");
                break;
            case "pt-BR":
                locale=new Locale("pt");
                SharedPreferencesUtils.setParam(context, "lang", "pt-BR");
                break;
            case "id-ID":
                locale=new Locale("in", "ID");
                SharedPreferencesUtils.setParam(context, "lang", "id-ID");
                break;
            case "ja-JP":
                locale=Locale.JAPANESE;
                SharedPreferencesUtils.setParam(context, "lang", "ja-JP");
                break;
            case "ko-KR":
                locale=Locale.KOREAN;
                SharedPreferencesUtils.setParam(context, "lang", "ko-KR");
                break;
            default:
                locale=Locale.ENGLISH;
                SharedPreferencesUtils.setParam(context, "lang", "en-US");
                break;
        }
        Context lanContext = getLanContext(context, locale);
        return new ContextWrapper(lanContext);
    }
    /**
     * Sets the locale on the application resources' Configuration and derives a new context from
     * it. On N and later it also sets a one-entry LocaleList, both as the default and on the
     * configuration. Below KITKAT the context comes back unchanged.
     */
    private static Context getLanContext(Context context, Locale locale) {
        Configuration configuration = context.getApplicationContext().getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }
    /**
     * Returns the language code of the first application locale, for example "zh" for Taiwan
     * Chinese.
     */
    public static String getLanguageCode(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // From N on, the first entry of the locale list is used; earlier releases expose a single
        // locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return resources.getConfiguration().getLocales().get(0).
                    getLanguage();
        }else {
            return resources.getConfiguration().locale.getLanguage();
        }
    }

    /**
     * Builds "country-language" with the country in lower case, for example "tw-zh" for Chinese in
     * Taiwan, or "-en" when the locale has no country. Below N it returns only the language code,
     * such as "zh". LangListAdapter compares this value against "tw-zh" and "hk-zh".
     */
    public static String getLanguage(Context context){
        Resources resources = context.getApplicationContext().getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return resources.getConfiguration().getLocales().get(0).
                    getCountry().toLowerCase()+"-"+resources.getConfiguration().getLocales().get(0).
                    getLanguage();
        }else {
            return resources.getConfiguration().locale.getLanguage();
        }

    }


}
