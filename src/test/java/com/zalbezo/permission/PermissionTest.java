package com.zalbezo.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.provider.Settings;
import android.os.Looper;
import android.widget.TextView;

import com.zalbezo.TestUtil;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.permission.options.PermissionRequestBuilder;
import com.zalbezo.tool.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bridgeAsksAndroidAndSplitsTheAnswer() {
        PermissionRequest.from(activity).addPermissions(ASKED).request(new permission.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                answers.add("granted " + permissions + " " + all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                answers.add("denied " + permissions + " " + never);
            }
        });
        answer(0, -1);
        assertEquals("[granted [android.permission.CAMERA] false, denied [android.permission.RECORD_AUDIO] true]",
                answers.toString());
    }

    @Test
    public void requesterResumesAfterTheRationaleThenOffersTheSettings() {
        request();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], true);
        answer(0, -1);
        tap("tv_confirm_select", "why", "resume");
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], false);
        answer(0, -1);
        tap("tv_cancel_select", "denied", "cancel");
        request();
        answer(0, -1);
        tap("tv_confirm_select", "denied", "settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        request();
        answer(0, 0);
        assertEquals("[denied [android.permission.RECORD_AUDIO], granted]", answers.toString());
    }

    @Test
    public void launcherGoesOnWithoutStorageFromAndroid13() {
        EyouPermission.init().showPermissionDialog(activity, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFail() {
            }
        });
        assertEquals("[success]", answers.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void request() {
        PermissionRequester.with(activity).request(new PermissionRequestBuilder().setPermissions(ASKED)
                .setRationaleMessage("why").setResumeText("resume").setDeniedMessage("denied")
                .setSettingText("settings").setCancelText("cancel").build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(List<String> denied) {
                answers.add("denied " + denied);
            }
        });
    }

    /** Checks that Android was asked, then answers as the user would. */
    private void answer(int... results) {
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(ASKED, shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        Fragment fragment = activity.getFragmentManager().getFragments().get(0);
        fragment.onRequestPermissionsResult(1, ASKED, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the prompt's message and button text, then taps the button. */
    private void tap(String button, String message, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_message"))).getText().toString());
        TextView view = dialog.findViewById(MResource.getIdByName(activity, "id", button));
        assertEquals(text, view.getText().toString());
        TestUtil.nextClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
