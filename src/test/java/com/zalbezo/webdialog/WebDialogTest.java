package com.zalbezo.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.imweb.ImWebDialog;
import com.zalbezo.server.GameServer;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        SdkConfig.getInstance(activity).init();
    }

    private WebView webView(Dialog dialog) {
        return dialog.findViewById(MResource.getIdByName(activity, "id", "web_page"));
    }

    @Test
    public void closingTheBoardForTodayStoresMidnightAsLong() {
        new BbsLocalizedDialog(activity, "s1", "r1", "u1", "0", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String url = shadowOf(webView(dialog)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GameServer.URL + "bbslang.php?") && url.contains("roleid=r1"));

        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close_today")).performClick();
        long closeTime = (long) SharedPreferencesUtils.getParam(activity, "dayClosetime", 0L);
        Calendar close = Calendar.getInstance();
        close.setTimeInMillis(closeTime);
        long now = System.currentTimeMillis();
        assertTrue(closeTime > now && closeTime - now <= 24 * 3600 * 1000L);
        assertEquals(0, close.get(Calendar.HOUR_OF_DAY) + close.get(Calendar.MINUTE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatPassesAPickedFileOnlyForItsOwnRequestAndResetsOnCancel() {
        ImWebDialog.open(activity, "s1", "r1", "u1", "tok", "");
        WebView web = webView(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("token=tok"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(web, answers::add, new PickAny()));
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Intent picked = new Intent().setData(Uri.parse("content://files/1"));

        new ImWebDialog(activity).onActivityResult(9001, Activity.RESULT_OK, picked);
        assertTrue(answers.isEmpty());
        new ImWebDialog(activity).onActivityResult(requestCode, Activity.RESULT_OK, picked);
        assertEquals(picked.getData(), answers.get(0)[0]);

        chrome.onShowFileChooser(web, answers::add, new PickAny());
        ImWebDialog.resetFileCallbacks();
        new ImWebDialog(activity).onActivityResult(requestCode, Activity.RESULT_OK, picked);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    private static class PickAny extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"*/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
    }
}
