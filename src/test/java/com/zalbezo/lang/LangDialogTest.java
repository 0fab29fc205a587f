package com.zalbezo.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.widget.GridView;
import android.widget.TextView;

import com.zalbezo.TestUtil;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LangDialogTest {
    private Activity activity;
    private final List<String> done = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanucherMonitor.LanucherInitialize(activity);
    }

    @Test
    public void firstLaunchPickerStoresTheChoice() {
        EyouLang.init().showLangDialog(activity, () -> done.add("picked"));
        pick(0);
        assertEquals("[picked]", done.toString());
        assertEquals("en-US", SharedPreferencesUtils.getParam(activity, "lang", "def"));
        EyouLang.init().showLangDialog(activity, () -> done.add("known"));
        assertEquals("[picked, known]", done.toString());
    }

    @Test
    public void switchStoresTheChoiceAndTellsTheListener() {
        new LanguageDialog(activity, locale -> done.add(locale));
        pick(1);
        tap("tv_confirm_select", "日本語に切り替えますか？");
        assertEquals("[ja-JP]", done.toString());
        assertEquals("ja-JP", SharedPreferencesUtils.getParam(activity, "changelang", ""));
        assertEquals("ja-JP", SharedPreferencesUtils.getParam(activity, "lang", ""));
    }

    @Test
    public void arabicRestartsTheApp() {
        new LanguageDialog(activity, locale -> done.add(locale));
        pick(6);
        tap("tv_confirm_select", "Do you want to change the language?");
        assertEquals("ar-SA", SharedPreferencesUtils.getParam(activity, "changelang", ""));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("[]", done.toString());
    }

    private void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(MResource.getIdByName(activity, "id", "lang_gv"));
        grid.performItemClick(null, position, position);
    }

    private void tap(String button, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_message"))).getText().toString());
        TestUtil.nextClick();
        dialog.findViewById(MResource.getIdByName(activity, "id", button)).performClick();
        assertFalse(dialog.isShowing());
    }
}
