/*
 * Switches an activity's resources to a locale picked by a short language code. setAppLanguage
 * converts the code with localeFromCode, compares the result with the current configuration, and
 * only when they differ builds an updated Configuration with createConfiguration and pushes it
 * into the resources. localeFromCode also sets the JVM-wide default Locale as a side effect, so
 * even a call that ends up changing nothing still changes Locale.getDefault.
 */
package com.zalbezo.clientinfo;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 切换 Local
     *
     * @param activity    Activity
     * @param localeLabel 语言标记
     */
    public static void setAppLanguage(Activity activity, String localeLabel) {
        Resources resources = activity.getResources();
        // Uses Locale.equals, so language and country must both match to skip the update; a switch
        // runs localeFromCode twice, once here and once in createConfiguration.
        if (!resources.getConfiguration().locale.equals(localeFromCode(localeLabel))) {
            Configuration conf = createConfiguration(activity, localeLabel);
            resources.updateConfiguration(conf, resources.getDisplayMetrics()); // 更新语言
        }
    }

    /**
     * 创建指定语言的Configuration
     *
     * @param activity     Activity
     * @param localeString label
     * @return 创建的Configuration
     */
    public static Configuration createConfiguration(Activity activity, String localeString) {
        Configuration config = activity.getResources().getConfiguration();
        Locale sysLocale = localeFromCode(localeString);
        // API 24 (N) and later use setLocale; older versions assign the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(sysLocale);
        } else {
            config.locale = sysLocale;
        }
        return config;
    }
    
    /**
     * 通过标签 转换 Local
     *
     * @param languageTag 语言标签
     * @return Locale
     */
    public static Locale localeFromCode(String languageTag) {
        // Codes are compared exactly and case-sensitively, so "ZH" or "zh-TW" fall through to
        // English, and a null code throws NullPointerException.
        if (languageTag.equals("zh")) {
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            return Locale.TRADITIONAL_CHINESE;
        }
        if (languageTag.equals("en")) {
            Locale.setDefault(Locale.ENGLISH);
            return Locale.ENGLISH;
        }
        if (languageTag.equals("th")) {
            Locale.setDefault(new Locale("th", "TH"));
            return new Locale("th", "TH");
        }
        if (languageTag.equals("ja")) {
            Locale.setDefault(Locale.JAPANESE);
            return Locale.JAPANESE;
        }
        if (languageTag.equals("ko")) {
            Locale.setDefault(Locale.KOREAN);
            return Locale.KOREAN;
        }
        if (languageTag.equals("ru")) {
            Locale.setDefault(new Locale("ru"));
            return new Locale("ru");
        }
        if (languageTag.equals("pt")) {
            Locale.setDefault(new Locale("pt"));
            return new Locale("pt");
        }
        if (languageTag.equals("es")) {
            Locale.setDefault(new Locale("es", "ES"));
            return new Locale("es", "ES");
        }
        if (languageTag.equals("ar")) {
            Locale.setDefault(new Locale("ar"));
            return new Locale("ar");
        }
        // Indonesian is matched only by "in", so "id" falls back to English.
        if (languageTag.equals("in")) {
            Locale.setDefault(new Locale("in", "ID"));
            return new Locale("in", "ID");
        }
        // Any other code sets and returns English.
        Locale.setDefault(Locale.ENGLISH);
        return Locale.ENGLISH;
    }

}
