/*
 * Checks which locale LanContextWrapper.wrap applies and what it stores under the lang preference.
 * A stored changelang value wins over the default locale. Without one, the default locale's
 * language is used, and German is expected to fall back to English.
 */
package com.zalbezo.lang;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanContextWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedChoiceWinsOverTheDeviceLanguage() {
        Locale.setDefault(new Locale("es"));
        SharedPreferencesUtils.setParam(context, "changelang", "ja-JP");
        // The stored tag ja-JP is applied as language ja and also copied into lang.
        assertEquals("ja", wrappedLanguage());
        assertEquals("ja-JP", SharedPreferencesUtils.getParam(context, "lang", ""));
    }

    @Test
    public void deviceLanguageIsUsedWithoutAChoice() {
        Locale.setDefault(new Locale("es"));
        assertEquals("es", wrappedLanguage());
        // A bare es default is expected to be stored with a region added, as es-MX.
        assertEquals("es-MX", SharedPreferencesUtils.getParam(context, "lang", ""));
        Locale.setDefault(Locale.GERMAN);
        // German is expected to give en, stored as en-US.
        assertEquals("en", wrappedLanguage());
        assertEquals("en-US", SharedPreferencesUtils.getParam(context, "lang", ""));
    }

    private String wrappedLanguage() {
        // Reads the first locale of the wrapped context's configuration, which is the one that
        // wrap put in front.
        return LanContextWrapper.wrap(context).getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
