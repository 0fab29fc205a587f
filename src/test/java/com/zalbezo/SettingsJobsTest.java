/*
 * Checks settings, lifecycle and system jobs by driving their dialogs the way a player would and
 * reading back the stored language, ids, tracked state or process and activity state. setUp
 * launches the game and keeps its controller so tests can pause, resume and destroy it. tap clicks
 * a dialog button and then runs the main looper, so follow-up dialogs exist before the next read.
 * Permission answers are fed straight to the fragment the SDK added, after checking the system
 * request it started. The last test replays three third-party sign-ins through the shared
 * Recorder.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.vk.sdk.VKSdk;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnSwitchLangListener;
import com.zalbezo.server.GameServer;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings, lifecycle and system jobs through EyouSDK, as the sample game joins them: language,
 * currency and place, ids, resume and destroy, permissions and the exit dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Kept so tests can drive pause, resume, stop and destroy.
     */
    private ActivityController<?> game;
    private Activity activity;
    private EyouSDK sdk;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = TestUtil.startGame();
        activity = (Activity) game.get();
        sdk = EyouSDK.getInstance();
    }

    private String string(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }

    private TextView view(String id) {
        return ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(activity, "id", id));
    }

    private void tap(String button) {
        TestUtil.nextClick();
        view(button).performClick();
        // Runs what the click posted, such as the next dialog, before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the switch notice, then picks a language in the grid and confirms it. */
    private void pickLanguage(int position) {
        // The first confirm closes the switch notice and opens the language grid; the second
        // applies the picked position (1 is ja-JP, 6 is ar-SA in these tests).
        tap("tv_confirm_select");
        GridView grid = ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(activity, "id", "lang_gv"));
        grid.performItemClick(null, position, position);
        tap("tv_confirm_select");
    }

    @Test
    public void switchLangAsksThenStoresThePickedLanguage() {
        sdk.switchLang(activity);
        assertEquals(string("switch_lang_text"), view("tv_message").getText().toString());
        Dialog notice = ShadowDialog.getLatestDialog();
        // Cancel leaves the same dialog latest and the language at its en-US start.
        tap("tv_cancel_select");
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertEquals("en-US", sdk.getLang());

        sdk.switchLang(activity);
        pickLanguage(1);
        assertEquals("ja-JP", sdk.getLang());
        assertEquals("11011000", sdk.getGameID(activity));
    }

    @Test
    public void switchLangTellsTheGameButArabicRestartsIt() {
        // With a listener, a different first notice text is shown and the picked language is
        // reported.
        OnSwitchLangListener listener = answers::add;
        sdk.switchLang(activity, listener);
        assertEquals(string("switch_lang_first_content_text"), view("tv_message").getText().toString());
        pickLanguage(1);
        assertEquals("[ja-JP]", answers.toString());

        sdk.switchLang(activity, listener);
        // Picking Arabic stores it, schedules an alarm and kills the process, and the listener is
        // not told.
        pickLanguage(6);
        assertEquals("ar-SA", sdk.getLang());
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("[ja-JP]", answers.toString());
    }

    @Test
    public void idsFollowTheTestLanguage() {
        // switchLangTest changes the language without dialogs; the ids below follow ko-KR.
        sdk.switchLangTest("ko", "ko-KR");
        assertEquals("ko-KR", sdk.getLang());
        assertEquals("11011100", sdk.getGameID(activity));
        assertEquals(string("zalbezo_client_secret"), EyouApi.getInstance().getSecret(activity));
        assertEquals("eyou", EyouApi.getInstance().getGameType(activity));
        assertTrue(EyouApi.getInstance().isEyouType(activity));

        // Chinese is offered as Traditional Chinese, also on a Simplified Chinese device.
        Configuration config = activity.getResources().getConfiguration();
        // The device is set to Simplified Chinese first, so the check shows zh-TW overrides it.
        config.setLocale(Locale.SIMPLIFIED_CHINESE);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        sdk.switchLangTest("zh", "zh-TW");
        assertEquals(Locale.TRADITIONAL_CHINESE, activity.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void currencyAndPlaceComeFromTheServerForTheLanguage() {
        sdk.switchLangTest("zh", "zh-TW");
        // The currency answer arrives from the server, so the test idles until isTWDCurrency turns
        // true; getIp then reads the address saved with it.
        EyouApi.getInstance().localCurrency(activity);
        TestUtil.idleUntil(() -> sdk.isTWDCurrency(activity));
        assertEquals("127.0.0.1", sdk.getIp(activity));

        sdk.switchLangTest("en", "en-US");
        OnLocalListener listener = new OnLocalListener() {
            @Override
            public void onSuccess(String continentId) {
                answers.add(continentId);
            }

            @Override
            public void onFaile(String msg) {
                answers.add("failed " + msg);
            }
        };
        // The listener form fetches the continent; the no-listener form, IpGeo and isCurrency then
        // read the stored answer.
        sdk.ContinentId(activity, listener);
        TestUtil.idleUntil(() -> !answers.isEmpty());
        assertEquals("[3]", answers.toString());
        assertEquals("3 US USD", sdk.ContinentId(activity) + " " + sdk.IpGeo(activity) + " " + sdk.isCurrency(activity));
        assertTrue(sdk.isLocalCurrency(activity));
        assertFalse(sdk.isTWDCurrency(activity));

        // Port 1 refuses the connection, so ContinentId fails with a "failed " message.
        SdkConfig.getInstance(activity).setBaseUrl("http://127.0.0.1:1/");
        sdk.ContinentId(activity, listener);
        TestUtil.idleUntil(() -> answers.size() > 1);
        assertTrue(answers.get(1).startsWith("failed "));
    }

    @Test
    public void resumeClosesTheSplashAndDestroyDisconnectsBilling() throws Exception {
        // Clears the stored splash instance so show builds a new dialog.
        TestUtil.forgetInstance(SplashView.class);
        SplashView.show(activity);
        Dialog splash = ShadowDialog.getLatestDialog();
        // The first resume leaves the splash showing; only the second closes it.
        game.pause().resume();
        assertTrue(splash.isShowing());
        game.pause().resume();
        assertFalse(splash.isShowing());

        BillingClient.registerSku("gold", "$0.99", "USD");
        ArrayList<String> skus = new ArrayList<>();
        skus.add("gold");
        // Before destroy the query answers one sku; after destroy it answers null.
        sdk.queryMoreSkuDetailsAsync(skus, list -> answers.add(String.valueOf(list == null ? null : list.size())));
        game.pause().stop().destroy();
        sdk.queryMoreSkuDetailsAsync(skus, list -> answers.add(String.valueOf(list == null ? null : list.size())));
        // Reset so the gold sku does not outlive this test.
        BillingClient.reset();
        assertEquals("[1, null]", answers.toString());
    }

    @Test
    public void requestPermissionTellsTheGameOnlyOnGrant() {
        String[] camera = {Manifest.permission.CAMERA};
        OnPermissionListener listener = new OnPermissionListener() {
            @Override
            public void onSuccess() {
                answers.add("granted");
            }

            @Override
            public void onFail() {
                answers.add("failed");
            }
        };
        sdk.requestPermission(camera, listener);
        // A denial with rationale shows the rationale notice; its confirm asks Android again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        answer(camera, PackageManager.PERMISSION_DENIED);
        assertEquals(string("permission_message_permission_rationale"), view("tv_message").getText().toString());
        tap("tv_confirm_select");
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], false);
        // A denial without rationale shows the failed notice, whose confirm opens the app details
        // settings screen.
        answer(camera, PackageManager.PERMISSION_DENIED);
        assertEquals(string("permission_message_permission_failed"), view("tv_message").getText().toString());
        assertEquals(string("permission_cancel"), view("tv_cancel_select").getText().toString());
        tap("tv_confirm_select");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The listener has heard nothing after two denials; only the grant is reported.
        assertEquals("[]", answers.toString());

        sdk.requestPermission(camera, listener);
        answer(camera, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", answers.toString());
    }

    /** Checks that Android was asked, then answers as the player would. */
    private void answer(String[] permissions, int result) {
        // Lets the request run, checks that Android was asked for this permission, then answers
        // through the first fragment with request code 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(permissions[0], shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        activity.getFragmentManager().getFragments().get(0).onRequestPermissionsResult(1, permissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogsQuitOnlyOnTheQuitButton() {
        sdk.exitDialog(activity);
        assertEquals(string("exit_login_message"), view("material_message").getText().toString());
        // The positive button closes the exit dialog without killing the process; the negative one
        // kills it.
        tap("material_positive");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        sdk.exitDialog(activity);
        tap("material_negative");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        sdk.exitGame(activity);
        assertEquals(string("exit_message"), view("tv_message").getText().toString());
        // exitGame's cancel keeps the activity; its confirm finishes it.
        tap("tv_cancel_select");
        assertFalse(activity.isFinishing());
        sdk.exitGame(activity);
        tap("tv_confirm_select");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInResultsReachTheSignInThatAskedForThem() throws Exception {
        // One Recorder takes all three sign-ins; each fake account is set before signing in.
        Recorder listener = new Recorder();
        GoogleSignIn.setNextAccount("g-1", "g@mail.test");
        LineLoginApi.setNextAccount("line-1", "line-token");
        VKSdk.setNextAccount("vk-1", "vk-token");
        // As the account dialog's VK sign-in, which stored login_type vk_login, left it.
        SharedPreferencesUtils.setParam(activity, "vk_type", "vk_login");
        for (String type : new String[]{"google", "line", "vk"}) {
            // login_type decides which sign-in login runs.
            SharedPreferencesUtils.setParam(activity, "login_type", type + "_login");
            sdk.login(activity, listener);
            // LINE starts its screen from a worker thread.
            TestUtil.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
            // The result is forwarded as the game screen does; the Recorder gets an ok answer and
            // the server logs that provider's sign-in request.
            sdk.onActivityResult(screen.requestCode, Activity.RESULT_OK, screen.intent);
            assertTrue(listener.next().startsWith("ok:"));
            assertNotNull(GameServer.start().last("v2/slg/sign_in_" + type + ".php"));
        }
    }
}
