/*
 * Checks the service and social entry points by calling them on the launched game and reading back
 * what they showed or sent: the latest dialog's message or loaded page, the local server's logged
 * requests, the activities started, and the events held by the test tracking libraries. setUp
 * launches the game, starts the server and points the chat token URL at it. Many jobs first check
 * server id, role id and sdk uid and show NO_ID when one is empty; tests check that refusal before
 * the valid call. answers is shared by the loading listener, signIn and the service-info listener,
 * and is read in arrival order.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.sdkactivity.fb.UILikeLayout;
import com.zalbezo.sdkactivity.fb.UILikeLayoutV2;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Service and social jobs through EyouSDK, as the sample game joins them: notice board, cashback,
 * customer service, gift pages, privacy page, share, store page and tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Notice shown when a job gets an empty server id, role id or sdk uid.
     */
    private static final String NO_ID = "please check serverid or roleid or sdkuid";
    private Activity activity;
    private EyouSDK sdk;
    private GameServer server;
    private final List<String> answers = new ArrayList<>();
    /**
     * Records the chat load outcome into answers.
     */
    private final OnIMLoadingListener loading = new OnIMLoadingListener() {
        @Override
        public void onSuccess() {
            answers.add("loaded");
        }

        @Override
        public void onFaile() {
            answers.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = TestUtil.startGame().get();
        sdk = EyouSDK.getInstance();
        server = GameServer.start();
        // Set after the server starts so openCustomerService fetches its token from the server's
        // getToken route.
        SdkConfig.getInstance(activity).imTokenUrl = GameServer.URL + "getToken";
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private String message() {
        // Reads the latest dialog's message without closing it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_message"))).getText().toString();
    }

    private String page(String webId) {
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(id(webId))).getLastLoadedUrl();
    }

    /** The player's device account, signed in as the game does at start. */
    private String signIn() {
        // Signs in, waits for the first answer and removes it, so answers is empty again when the
        // test goes on; returns the uid, or "failed <msg>" on failure.
        sdk.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String uid) {
                answers.add(uid);
            }

            @Override
            public void onLoginFailed(String msg) {
                answers.add("failed " + msg);
            }
        });
        TestUtil.idleUntil(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void serviceInfoOpensTheBoardUntilItIsClosedForToday() {
        String uid = signIn();
        // These account settings are what the service-info answer, isOpenMorePay and the board
        // below reflect.
        AccountRoutes.current().settings.put("show_bbs", "1");
        AccountRoutes.current().settings.put("fbflag", "1");
        AccountRoutes.current().settings.put("cnpaymentflag", "1");
        OnActiveListener listener = (facebook, pay, social, rate) -> answers.add(facebook + " " + pay + " " + rate);
        // The empty role id is refused with NO_ID and the listener is not called, which is why
        // answers later holds one entry.
        sdk.initEyouServiceInfo(activity, "s1", "", uid, listener);
        assertEquals(NO_ID, message());

        sdk.initEyouServiceInfo(activity, "s1", "r1", uid, listener);
        TestUtil.idleUntil(() -> answers.size() == 1);
        assertEquals("[true false false]", answers.toString());
        assertTrue(sdk.isOpenMorePay(activity));
        // With show_bbs on, the board page opens.
        assertTrue(page("web_page").startsWith(GameServer.URL + "bbslang.php?"));
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(id("btn_close_today")).performClick();
        // Closing for today stores dayClosetime; the check only needs it to lie within the next 24
        // hours.
        long untilMidnight = (long) SharedPreferencesUtils.getParam(activity, "dayClosetime", 0L) - System.currentTimeMillis();
        assertTrue(untilMidnight > 0 && untilMidnight <= 24 * 3600 * 1000L);

        // The listener still answers, but the board stays the same hidden dialog instead of
        // opening again.
        sdk.initEyouServiceInfo(activity, "s1", "r1", uid, listener);
        TestUtil.idleUntil(() -> answers.size() == 2);
        assertSame(board, ShadowDialog.getLatestDialog());
        assertFalse(board.isShowing());
    }

    @Test
    public void boardAndCashbackOpenWithoutChecks() {
        sdk.switchLangTest("ja", "ja-JP");
        // openBbs and cashback run without the id check; the URL carries game id and host_lang
        // from switchLangTest, then the ids in order.
        sdk.openBbs(activity, "s1", "r1", "u1");
        assertEquals(GameServer.URL + "bbs.php?gameid=11011000&host_lang=ja-JP&serverid=s1&roleid=r1&uid=u1", page("web_page"));
        sdk.cashback(activity, "u1", "r1", "fb", "4.99", "cb", "v1");
        assertTrue(page("web_page").startsWith(GameServer.URL + "cashback.php?"));
        // The cashback arguments appear in the order passed, at the end of the URL.
        assertTrue(page("web_page").endsWith("&uid=u1&roleid=r1&type=fb&price=4.99&callbackurl=cb&callbackvalue=v1"));
    }

    @Test
    public void customerServiceOpensTheChatWithTheServersToken() {
        sdk.openCustomerService("s1", "r1", "", loading);
        assertEquals(NO_ID, message());
        TestUtil.nextClick();
        sdk.openCustomerService("s1", "r1", "u1", loading);
        // The chat opens after the token arrives, so the test waits for the loading listener.
        TestUtil.idleUntil(() -> !answers.isEmpty());
        assertEquals("[loaded]", answers.toString());
        String chat = page("web_page");
        assertTrue(chat, chat.startsWith(GameServer.URL + "imchat.php?"));
    }

    @Test
    public void pickedFileReachesTheChatThroughOnActivityResult() {
        sdk.openCustomerService("s1", "r1", "u1");
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        WebView web = ShadowDialog.getLatestDialog().findViewById(id("web_page"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> files = new ArrayList<>();
        // Returning true means the page's chooser was taken; it starts a picker activity for
        // result.
        assertTrue(chrome.onShowFileChooser(web, files::add, new AnyFile()));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = new Intent().setData(Uri.parse("content://files/1"));

        // A result under another request code is ignored, so no file reaches the page.
        sdk.onActivityResult(picker.requestCode + 1, Activity.RESULT_OK, picked);
        assertTrue(files.isEmpty());
        // Delivered to the game screen's onActivityResult; the picked uri reaches the page as a
        // one-element array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(picked.getData(), files.get(0)[0]);
        chrome.onShowFileChooser(web, files::add, new AnyFile());
        // A cancelled pick with no data gives the page's callback null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(files.get(1));
    }

    @Test
    public void giftDialogsOpenTheRolesPages() {
        sdk.startForGift(activity, "s1", "", "u1");
        assertEquals(NO_ID, message());
        TestUtil.nextClick();
        sdk.startForGift(activity, "s1", "r1", "u1");
        // startForGift's first page is UILikeLayoutV2, newGiftDialog's is UILikeLayout.
        assertTrue(likeTasks() instanceof UILikeLayoutV2);

        sdk.newGiftDialog(activity, "s1", "r2", "u1", "hi");
        View like = likeTasks();
        assertTrue(like instanceof UILikeLayout);
        ListView tasks = like.findViewById(id("like_listview"));
        // The task list is fetched for the role passed to newGiftDialog, and its first row shows
        // the server's task title.
        assertEquals("r2", server.last("fblike.php").params.get("roleid"));
        TextView title = tasks.getAdapter().getView(0, null, tasks).findViewById(id("tv_title"));
        assertEquals("Like our page", title.getText().toString());
    }

    /** The first page of the latest gift dialog, once its task list has come. */
    private View likeTasks() {
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(id("viewpager_gift"));
        // The task list arrives from the server, so the wait needs both a page and its list
        // adapter.
        TestUtil.idleUntil(() -> pager.getChildCount() > 0
                && ((ListView) pager.getChildAt(0).findViewById(id("like_listview"))).getAdapter() != null);
        return pager.getChildAt(0);
    }

    @Test
    public void privacyShareStoreAndTrack() {
        sdk.showPrivacy(activity, "privacy");
        assertEquals(activity.getString(MResource.getIdByName(activity, "string", "user_privacy_title_text")),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_title"))).getText().toString());
        // The privacy dialog's page is in the view named web, not web_page.
        assertTrue(page("web").contains("/privacy/"));

        sdk.shareImage(activity, "bg_eyou_logo");
        // shareImage starts a chooser; the share intent inside it streams the named drawable as an
        // android.resource URI.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.resource://" + activity.getPackageName() + "/" + MResource.getIdByName(activity, "drawable", "bg_eyou_logo"),
                String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        TestUtil.nextClick();
        sdk.goGooglePlay(activity, "com.example.game");
        // Google Play opens with a market URL for the id passed; on the onestore channel the URL
        // uses the game's own package instead.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "onestore");
        TestUtil.nextClick();
        sdk.goGooglePlay(activity, "com.example.game");
        assertEquals("onestore://common/product/" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // One track call reaches three libraries: AppsFlyer keeps the name with level 12, Facebook
        // adds fb_ with the role id, Firebase adds gg_ with the level as a long.
        sdk.track(activity, "s1", "r1", "Hero", "12", "levelup");
        Map.Entry<String, Map<String, Object>> flyer = last(AppsFlyerLib.trackedEvents());
        assertEquals("levelup 12", flyer.getKey() + " " + flyer.getValue().get("level"));
        Map.Entry<String, Bundle> facebook = last(AppEventsLogger.loggedEvents());
        assertEquals("fb_levelup r1", facebook.getKey() + " " + facebook.getValue().getString("roleid"));
        Map.Entry<String, Bundle> firebase = last(FirebaseAnalytics.loggedEvents());
        assertEquals("gg_levelup 12", firebase.getKey() + " " + firebase.getValue().getLong("level"));
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so each library must have logged something.
        return list.get(list.size() - 1);
    }

    /** A page's file input that takes any file. */
    private static class AnyFile extends WebChromeClient.FileChooserParams {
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
