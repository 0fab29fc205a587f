package com.zalbezo.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.zalbezo.gp.listener.OnPermissionListener;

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

    /** Checks that Android was asked, then answers as the user would. */
    private void answer(int... results) {
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(ASKED, shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        Fragment fragment = activity.getFragmentManager().getFragments().get(0);
        fragment.onRequestPermissionsResult(1, ASKED, results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
