/*
 * Tests the first-launch language picker. showLangDialog shows a dialog with a grid of languages.
 * A tap on an item stores the choice and runs the callback. A later call, with a choice already
 * stored, runs its callback at once.
 */
package com.zalbezo.lang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // Position 0 is expected to be en-US. The def default would come back only if nothing had
        // been stored.
        assertEquals("en-US", SharedPreferencesUtils.getParam(activity, "lang", "def"));
        EyouLang.init().showLangDialog(activity, () -> done.add("known"));
        // No tap happens between the call and this check, so the second callback must have run
        // inside showLangDialog itself.
        assertEquals("[picked, known]", done.toString());
    }

    private void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(MResource.getIdByName(activity, "id", "lang_gv"));
        // The item click goes to the grid's OnItemClickListener with a null view, so the listener
        // has to work from the position alone.
        grid.performItemClick(null, position, position);
    }
}
