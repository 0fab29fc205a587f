/*
 * Tests LoginManager2.login2, which chooses a sign-in by the stored login_type and reports to a
 * Recorder as ok: or fail: strings. setUp points the Graph API URL at the local GameServer,
 * initialises the game ids and the Facebook and Google managers, and logs Facebook out, so no
 * token carries over between tests. Sign-in screens never run: each test takes the intent the
 * activity started for a result and hands a result straight to the manager's onActivityResult, as
 * a host activity would. The Korean test walks the privacy dialog and its terms page before any
 * device sign-in is sent.
 */
package com.zalbezo.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.zalbezo.Recorder;
import com.zalbezo.TestUtil;
import com.zalbezo.api.AccountApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.server.GameServer;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginManager2Test {
    private final Recorder listener = new Recorder();
    private Activity activity;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        activity = TestUtil.sdkActivity();
        server = GameServer.start();
        // Graph calls such as me/ids_for_business then reach the local server, which records them.
        SdkConfig.getInstance(activity).graphApiUrl = GameServer.URL;
        GameIdManager.getInstance().initGameIds(activity);
        FacebookManager.getInstance().init(activity);
        FacebookManager.getInstance().logOut();
        GoogleServiceManager.getInstance().init(activity);
    }

    private String string(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(MResource.getIdByName(activity, "id", id)).performClick();
    }

    private String shownMessage() {
        Dialog notice = ShadowDialog.getLatestDialog();
        return ((TextView) notice.findViewById(MResource.getIdByName(activity, "id", "tv_message"))).getText().toString();
    }

    /** The sign-in screen the login started, answered as the host activity hands it on. */
    private ShadowActivity.IntentForResult started() {
        // Returns null when nothing was started, which the Facebook test uses to show that a
        // stored token skipped the sign-in screen.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void login() {
        LoginManager2.getInstance().login2(activity, listener);
    }

    @Test
    public void storedLoginTypePicksTheSignIn() {
        login();
        // With no login_type stored the first login is a device login, and afterwards that type is
        // the one stored.
        assertTrue(listener.next().startsWith("ok:"));
        assertEquals("device_login", SharedPreferencesUtils.getParam(activity, "login_type", ""));

        AccountApi.getInstance().createAccount(activity, "ann", "secret", "ann@mail.test", listener);
        String ann = listener.next();
        // The account sign-in keeps the password encrypted; each auto-login sends it in plain.
        AccountApi.getInstance().loginForAccount(activity, "ann", "secret", listener);
        // Signing in to the new account gives the same result as creating it did.
        assertEquals(ann, listener.next());
        login();
        // Two auto-logins in a row both give the same uid, so the stored password survives the
        // round trip through its encryption.
        assertEquals(ann, listener.next());
        login();
        assertEquals(ann, listener.next());
        // The last auto-login request carried the password in plain text.
        assertEquals("secret", server.last("v2/slg/sign_in_eyou.php").get("password"));
    }

    @Test
    public void googleErrorFailsTheLoginAndCancelIsSilent() {
        SharedPreferencesUtils.setParam(activity, "login_type", "google_login");
        login();
        // A canceled result with a null intent counts as an error, so the login fails with
        // link_error.
        GoogleServiceManager.getInstance().onActivityResult(started().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("fail:" + string("link_error"), listener.next());

        login();
        ShadowActivity.IntentForResult google = started();
        // A cancel that carries the real intent counts as the user backing out: no second result
        // is recorded, so the count stays at one.
        GoogleServiceManager.getInstance().onActivityResult(google.requestCode, Activity.RESULT_CANCELED, google.intent);
        // Idles first, so any result posted to the main thread would show up before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.results.size());
    }

    @Test
    public void facebookReusesItsTokenAndReportsErrors() {
        SharedPreferencesUtils.setParam(activity, "login_type", "facebook_login");
        // With a current token the login uses that token directly and starts no activity.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "fb-1"));
        login();
        assertTrue(listener.next().startsWith("ok:"));
        assertNull(started());
        // The token reached the Graph call made to the local server.
        assertEquals("token-1", server.last("me/ids_for_business").get("access_token"));

        // Without a token, each login starts the Facebook sign-in screen.
        FacebookManager.getInstance().logOut();
        login();
        ShadowActivity.IntentForResult facebook = started();
        // A cancel from the Facebook screen adds no result.
        FacebookManager.getInstance().onActivityResult(facebook.requestCode, Activity.RESULT_CANCELED, facebook.intent);
        login();
        // RESULT_OK with no intent data is an error: the listener fails and a notice dialog shows
        // the facebook_error text.
        FacebookManager.getInstance().onActivityResult(started().requestCode, Activity.RESULT_OK, null);
        assertEquals("fail:facebook error", listener.next());
        assertEquals(string("facebook_error"), shownMessage());
        // There are two results in all: the ok from the token login and this failure.
        assertEquals(2, listener.results.size());
    }

    @Test
    public void koreanGameWantsEveryTermTicked() {
        // The ko-KR language makes login show a privacy dialog before any sign-in is sent.
        SharedPreferencesUtils.setParam(activity, "lang", "ko-KR");
        login();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, "ll_userteam1");
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        // Keeps the terms page URL, to check later that Back returns to it.
        String terms = web.getUrl();
        // The player follows a link on the page.
        shadowOf(web).pushEntryToHistory(terms);
        shadowOf(web).pushEntryToHistory(terms + "#more");
        // One Back goes one page back; the next closes the page.
        for (int i = 0; i < 2; i++) {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // i == 0 holds only on the first press: that press goes back one page and leaves the
            // page open, while the second press closes it.
            assertEquals(i == 0, page.isShowing());
        }
        // The WebView went back to the terms page before it closed.
        assertEquals(terms, web.getUrl());
        click(privacy, "chk_choose1");
        click(privacy, "chk_choose2");
        click(privacy, "btn_ok");
        // With two of the three boxes ticked, OK keeps the dialog open and no device sign-in is
        // sent.
        assertTrue(privacy.isShowing());
        assertNull(server.last("v2/slg/sign_in_device.php"));

        click(privacy, "chk_choose3");
        // Confirms that the click toggled this box and not some other view.
        assertTrue(((CheckBox) privacy.findViewById(MResource.getIdByName(activity, "id", "chk_choose3"))).isChecked());
        click(privacy, "btn_ok");
        assertFalse(privacy.isShowing());
        assertTrue(listener.next().startsWith("ok:"));
        // Accepting every term stores is_kr_privacy as 1.
        assertEquals("1", SharedPreferencesUtils.getParam(activity, "is_kr_privacy", ""));
    }
}
