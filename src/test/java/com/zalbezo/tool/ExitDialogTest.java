/*
 * Checks two dialogs through their views. ExitDialog shows its quit prompt when constructed. On OK
 * it closes, finishes the activity and kills the process, which ShadowProcess only records.
 * MessageDialog, built through its Builder, shows the message and hides cancel when only a
 * positive listener is set. It passes the positive tap to that listener.
 */
package com.zalbezo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.TestUtil;
import com.zalbezo.lang.MessageDialog;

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
public class ExitDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void exitDialogQuitsOnConfirm() {
        // Constructing the dialog is enough to show it; no show call is made.
        new ExitDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The literal English text relies on the default-locale strings.
        assertEquals("Do you want to quit the game?", text(dialog, "tv_message").getText().toString());
        TextView confirm = text(dialog, "tv_confirm_select");
        assertEquals("OK", confirm.getText().toString());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of this pid instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void messageDialogHandsTheTapToItsListener() {
        final List<Integer> taps = new ArrayList<>();
        MessageDialog dialog = new MessageDialog.Builder(activity).setMessage("Saved.")
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        taps.add(which);
                        // The listener dismisses the dialog itself, and the final isShowing check
                        // depends on that.
                        d.dismiss();
                    }
                }).create();
        dialog.show();
        assertEquals("Saved.", text(dialog, "message").getText().toString());
        // Only a positive listener was set, so the cancel button is expected to be GONE.
        assertEquals(View.GONE, text(dialog, "cancelButton").getVisibility());
        TestUtil.nextClick();
        text(dialog, "positiveButton").performClick();
        // The listener receives DialogInterface.BUTTON_POSITIVE as which.
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", taps.toString());
        assertFalse(dialog.isShowing());
    }

    private TextView text(Dialog dialog, String id) {
        // Looks up views by resource name. The generic findViewById result is cast to TextView, so
        // every looked-up id must be a TextView or a subclass of it.
        return dialog.findViewById(MResource.getIdByName(activity, "id", id));
    }
}
