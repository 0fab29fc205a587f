/*
 * Drives EyouSDK and EyouApi from a started game activity against GameServer under Robolectric.
 * Each account job is judged by what reaches the Recorder, the server's request log, the stored
 * preferences and the dialogs on screen. Helpers find views by resource name through MResource,
 * tap and type into them, and wait for notices with TestUtil.idleUntil instead of assuming when
 * replies arrive. Every SDK call and every tap is preceded by TestUtil.nextClick.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.server.AccountRoutes;
import com.zalbezo.server.GameServer;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account jobs as the sample game calls them: sign-in, the account switch, the auto-login flag,
 * account and phone binding, and EyouApi's account calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Collects callback results as strings, which the tests read as "ok:" or "fail:" followed by
     * the value.
     */
    private final Recorder recorder = new Recorder();
    private Activity game;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        game = TestUtil.startGame().get();
        server = GameServer.start();
    }

    private EyouSDK sdk() {
        // Routing each SDK call through here puts TestUtil.nextClick before it, as tap does for
        // clicks.
        TestUtil.nextClick();
        return EyouSDK.getInstance();
    }

    /** The next request to this path, waiting for it. */
    private GameServer.Request request(String path) {
        // Returns the latest request to the path, not a new one. So the Facebook test clears
        // server.requests first when it needs the next call.
        TestUtil.idleUntil(() -> server.last(path) != null);
        return server.last(path);
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(MResource.getIdByName(game, "id", id));
    }

    private void tap(Dialog dialog, String id) {
        TestUtil.nextClick();
        view(dialog, id).performClick();
    }

    private void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    private String string(String name) {
        return game.getString(MResource.getIdByName(game, "string", name));
    }

    private String notice() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // No latest dialog, or one without tv_message, reads as empty text, so assertNotice keeps
        // waiting instead of throwing.
        View message = latest == null ? null : view(latest, "tv_message");
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    /** Waits for a notice with this text to show. */
    private void assertNotice(String text) {
        // Polls until the text matches, then asserts again, so a wait that ends without a match
        // fails showing the text actually found.
        TestUtil.idleUntil(() -> text.equals(notice()));
        assertEquals(text, notice());
    }

    @Test
    public void loginAsksTheJapaneseConsentOnceThenSignsInByTheStoredType() {
        // With Japanese stored, login shows the consent dialog first, and no device sign-in
        // request is sent until ey_agree_btn is tapped.
        SharedPreferencesUtils.setParam(game, "lang", "ja-JP");
        // A device has an Android id, which Settings.System answers too; Robolectric has none.
        Settings.System.putString(game.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        sdk().login(game, recorder);
        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.trackedEvents();
        // The last AppsFlyer event logged by the login call must be sdk_show_completed.
        assertEquals("sdk_show_completed", events.get(events.size() - 1).getKey());
        Dialog terms = ShadowDialog.getLatestDialog();
        assertNull(server.last("v2/slg/sign_in_device.php"));

        tap(terms, "ey_agree_btn");
        String uid = recorder.next();
        assertTrue(uid.startsWith("ok:"));
        sdk().login(game, recorder);
        // A second login reuses the stored sign-in: it returns the same uid, and the latest dialog
        // is still the consent one, so no new dialog opened.
        assertEquals(uid, recorder.next());
        assertEquals(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changeAccountCreatesAnAccountWhenTheServerOffersItOrSignsInWithOne() throws Exception {
        sdk().changeAccountLogin(game, recorder);
        // Without isShowAddAccount the create-account link is hidden. The game is then started
        // again with the flag "1", and the test waits until the flag is stored.
        assertEquals(View.GONE, view(ShadowDialog.getLatestDialog(), "tv_createaccount").getVisibility());
        game = TestUtil.startGame("isShowAddAccount", "1").get();
        TestUtil.idleUntil(() -> "1".equals(SharedPreferencesUtils.getParam(game, "isShowAddAccount", "0")));
        assertEquals("1", SharedPreferencesUtils.getParam(game, "isShowAddAccount", "0"));

        // Registering ann first makes the later attempt to create a second ann fail.
        EyouApi.getInstance().registForNative(game, "ann", "secret", "ann@mail.test", "0", recorder);
        String uid = recorder.next();
        sdk().login(game, recorder);
        String device = recorder.next();
        sdk().changeAccountLogin(game, recorder);
        tap(ShadowDialog.getLatestDialog(), "tv_createaccount");
        Dialog create = ShadowDialog.getLatestDialog();
        // Confirming the empty form shows the complete_info_text notice.
        tap(create, "ey_confirm_btn");
        assertNotice(string("complete_info_text"));
        type(create, "et_password", "secret");
        type(create, "et_password_again", "secret");
        type(create, "et_email", "bob@mail.test");
        type(create, "et_username", "ann");
        tap(create, "ey_confirm_btn");
        String taken = recorder.next();
        assertTrue(taken.startsWith("fail:"));
        // The server's text after the five characters "fail:" is also shown as the notice.
        assertNotice(taken.substring(5));
        type(create, "et_username", "bob");
        tap(create, "ey_confirm_btn");
        String created = recorder.next();
        // The new account differs from the device account signed in before, and
        // create_account_password is not stored as the typed text.
        assertTrue(created.startsWith("ok:") && !created.equals(device));
        assertNotEquals("secret", SharedPreferencesUtils.getParam(game, "create_account_password", ""));
        sdk().login(game, recorder);
        assertEquals(created, recorder.next());

        sdk().changeAccountLogin(game, recorder);
        tap(ShadowDialog.getLatestDialog(), "btn_eyou_login");
        tap(ShadowDialog.getLatestDialog(), "btn_confirm");
        Dialog login = ShadowDialog.getLatestDialog();

        tap(login, "forget_password_tv");
        Dialog forget = ShadowDialog.getLatestDialog();
        type(forget, "et_username", "ann");
        type(forget, "et_email", "bob@mail.test");
        tap(forget, "ey_send_btn");
        // A user name and e-mail that do not match show the server's text, and closing the form
        // leaves the login dialog open.
        assertNotice("unknown user name or e-mail");
        tap(forget, "ey_close_btn");
        assertTrue(login.isShowing());

        type(login, "et_username", "ann");
        type(login, "et_password", "secret");
        tap(login, "ey_referece_btn");
        // Signing in as ann returns the uid from registration, and login_type records eyou_login.
        assertEquals(uid, recorder.next());
        assertEquals("eyou_login", SharedPreferencesUtils.getParam(game, "login_type", ""));
    }

    @Test
    public void autoLoginFlagIsStoredAndFacebookSignedOut() {
        // Graph API calls go to GameServer. With login_type facebook_login, login starts the
        // Facebook activity for a result, which the test feeds back through onActivityResult.
        SdkConfig.getInstance(game).graphApiUrl = GameServer.URL;
        SharedPreferencesUtils.setParam(game, "login_type", "facebook_login");
        LoginManager.setNextAccount("fb-1", "token-1");
        sdk().login(game, recorder);
        ShadowActivity.IntentForResult facebook = shadowOf(game).getNextStartedActivityForResult();
        sdk().onActivityResult(facebook.requestCode, Activity.RESULT_OK, facebook.intent);
        assertTrue(recorder.next().startsWith("ok:"));

        sdk().setAutoLoginStauts(game, true);
        // Stored as a Boolean under autoLogin. A later login still starts the Facebook activity.
        assertEquals(true, SharedPreferencesUtils.getParam(game, "autoLogin", false));
        sdk().login(game, recorder);
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void bindAccountBindsAnEyouAccountOnceTheEmailIsValid() {
        sdk().bindAccount(game, "", recorder);
        // An empty userId is refused with a toast before any binding.
        assertEquals("userId is null", ShadowToast.getTextOfLatestToast());
        sdk().login(game, recorder);
        recorder.next();

        sdk().bindAccount(game, "r1", recorder);
        tap(ShadowDialog.getLatestDialog(), "ey_eyou_iv");
        Dialog bind = ShadowDialog.getLatestDialog();
        tap(bind, "iv_show");
        tap(bind, "iv_show_again");
        for (String field : new String[]{"et_password", "et_password_again"}) {
            // The two eye icons switch both password fields to plain text.
            assertTrue(((TextView) view(bind, field)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        }
        type(bind, "et_username", "ann");
        type(bind, "et_password", "secret");
        type(bind, "et_password_again", "secret");
        type(bind, "et_email", "ann@mail");
        tap(bind, "ey_confirm_btn");
        assertNotice(string("email_format_error_text"));
        type(bind, "et_email", "ann@mail.travel");
        tap(bind, "ey_confirm_btn");
        assertEquals("ok:bind eyou success", recorder.next());

        sdk().bindAccount(game, "r1", recorder);
        // Once bound, the bind dialog shows ey_eyou_binded_iv for the account.
        assertEquals(View.VISIBLE, view(ShadowDialog.getLatestDialog(), "ey_eyou_binded_iv").getVisibility());
    }

    @Test
    public void bindPhoneBindsAnUnboundPhoneThroughTheForm() {
        // An unknown uid gets the server's "unknown user" notice.
        sdk().bindPhone(game, "s1", "r1", "nobody", recorder);
        assertNotice("unknown user");
        sdk().login(game, recorder);
        // substring(3) drops the "ok:" prefix to leave the uid.
        String uid = recorder.next().substring(3);
        sdk().bindPhone(game, "s1", "r1", uid, recorder);
        TestUtil.idleUntil(() -> view(ShadowDialog.getLatestDialog(), "et_phone") != null);
        Dialog phone = ShadowDialog.getLatestDialog();
        tap(phone, "area_layout");
        ((ListView) view(ShadowDialog.getLatestDialog(), "country_header_lv_list")).performItemClick(null, 0, 0);
        type(phone, "et_phone", "9012345678");
        tap(phone, "btn_get_code");
        assertNotice(string("code_send_success"));
        // AccountRoutes returns the code the server sent to this number.
        type(phone, "et_code", AccountRoutes.current().sentCode("9012345678"));
        tap(phone, "ey_confirm_btn");
        assertNotice(string("im_bind_ok"));
        // The callback answers "ok:100", and a second bind shows phone_binded_text instead of the
        // form.
        assertEquals("ok:100", recorder.next());
        sdk().bindPhone(game, "s1", "r1", uid, recorder);
        assertNotice(string("phone_binded_text"));
    }

    @Test
    public void nativeAccountCallsRegisterSignInAndMailThePassword() {
        EyouApi api = EyouApi.getInstance();
        api.registForNative(game, "ann", "secret", "ann@mail.test", "0", recorder);
        String uid = recorder.next();
        // The e-mail reaches reg.php under the Email parameter.
        assertEquals("ann@mail.test", server.last("reg.php").get("Email"));
        api.loginForNative(game, "ann", "wrong", recorder);
        assertEquals("fail:wrong user name or password", recorder.next());
        api.loginForNative(game, "ann", "secret", recorder);
        assertEquals(uid, recorder.next());
        api.findMyWord(game, "ann", "ann@mail.test", recorder);
        assertEquals("ok:1", recorder.next());
    }

    @Test
    public void facebookCallsSignInAndStoreTheProfile() {
        SdkConfig.getInstance(game).graphApiUrl = GameServer.URL;
        EyouApi.getInstance().loginForFacebook(game, "token-1", recorder);
        // A first sign-in ends in " 1". The Google test shows a returning account ends in " 0"
        // with the same uid.
        assertTrue(recorder.next().endsWith(" 1"));
        assertEquals("token-1", request("storefacebook.php").get("user_token"));

        // Clearing the log makes request wait for the storefacebook.php call made by
        // accFaceookData, not the one from sign-in.
        server.requests.clear();
        HashMap<String, String> profile = new HashMap<>();
        profile.put("id", "fb-2");
        EyouApi.getInstance().accFaceookData(game, profile);
        assertEquals("fb-2", request("storefacebook.php").get("id"));
    }

    @Test
    public void googleCallSignsInTheSameAccountAgain() {
        EyouApi.getInstance().loginForGoogle(game, "g-1", "g@mail.test", recorder);
        String uid = recorder.next().replace(" 1", "");
        EyouApi.getInstance().loginForGoogle(game, "g-1", "g@mail.test", recorder);
        assertEquals(uid + " 0", recorder.next());
    }

    @Test
    public void advertisingIdCallReportsTheDevice() {
        EyouApi.getInstance().getAdvertisingId(game, "s1", "r1", "5");
        String advertisingId = request("pushHdInfo.php").get("android_advertising_id");
        assertNotNull(advertisingId);
        // The advertising id sent to pushHdInfo.php is also stored under advertId.
        assertEquals(advertisingId, SharedPreferencesUtils.getParam(game, "advertId", ""));
    }
}
