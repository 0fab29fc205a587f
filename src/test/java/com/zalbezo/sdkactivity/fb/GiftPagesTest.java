/*
 * Exercises the gift dialogs' share, like and invite pages against a local GameServer and
 * Robolectric's record of started activities. Each test opens a dialog, switches tabs with openTab
 * and drives the Facebook flow with invite or share. It then waits with TestUtil.idleUntil until
 * the server's answer reaches the page. Facebook results are delivered by hand through
 * FacebookManager.onActivityResult, using the request the page started. Each test checks both the
 * fields the server received, through server.last, and the text the page shows afterwards.
 */
package com.zalbezo.sdkactivity.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.zalbezo.TestUtil;
import com.zalbezo.facebook.FacebookManager;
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

import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class GiftPagesTest {
    private Activity activity;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        activity = TestUtil.sdkActivity();
        FacebookManager.getInstance().init(activity);
        server = GameServer.start();
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private String string(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }

    private String text(View parent, String id) {
        return String.valueOf(((TextView) parent.findViewById(id(id))).getText());
    }

    /** Opens a tab of the latest gift dialog and waits until its page is ready; returns the page. */
    private View openTab(String tab, Predicate<View> ready) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(id("viewpager_gift"));
        // Waits for a first page before the tab click. child 0 is then read as the chosen tab's
        // page, which relies on the pager holding only its current page.
        TestUtil.idleUntil(() -> pager.getChildCount() > 0);
        dialog.findViewById(id(tab)).performClick();
        TestUtil.idleUntil(() -> ready.test(pager.getChildAt(0)));
        return pager.getChildAt(0);
    }

    private Predicate<View> listed(String listId) {
        // A page counts as listed once its ListView has an adapter. The tests take that as the
        // sign that the server's list has arrived.
        return page -> ((ListView) page.findViewById(id(listId))).getAdapter() != null;
    }

    private static boolean shareLoaded(View page) {
        // A non-null shareInfo on the page, read directly from the UIShareLayoutV2 field, shows
        // that the share event has loaded.
        return ((UIShareLayoutV2) page).shareInfo != null;
    }

    /** Taps a row's invite button: the Facebook picker sends the invite to these friends. */
    private void invite(View page, String... friends) {
        ListView tiers = page.findViewById(id("invite_listview"));
        // Set before the click, so the request dialog returns these friend ids.
        GameRequestDialog.setNextRecipients(Arrays.asList(friends));
        // Builds row 0 through the adapter and taps that row's invite button.
        tiers.getAdapter().getView(0, null, tiers).findViewById(id("btn_invite_friend")).performClick();
        facebookAnswers();
    }

    /** Taps the share page's button; Facebook posts the share. */
    private void share(View page) {
        // With posted set to true, the share succeeds once Facebook answers.
        ShareDialog.setNextSharePosted(true);
        // Moves past the double-click window, so this tap is not dropped as a repeat.
        TestUtil.nextClick();
        page.findViewById(id("img_gift_has_sended")).performClick();
        facebookAnswers();
    }

    /** Answers the Facebook screen the page started. */
    private void facebookAnswers() {
        // Takes the activity the tap started for a result. If the tap started nothing, this is
        // null and the next line throws a NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        FacebookManager.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
    }

    @Test
    public void shareRewardIsSentOncePerRole() {
        // quantity starts at 3 and is expected to be 2 after both shares on this page, which means
        // only one decrement.
        SharedPreferencesUtils.setParam(activity, "quantity", 3);
        new FbGiftDialog(activity, "s1", "r1", "u1", "hi");
        View page = openTab("btn_share", GiftPagesTest::shareLoaded);
        share(page);
        TestUtil.idleUntil(() -> text(page, "img_gift_has_sended").equals(string("share_gift_hadsend")));
        assertEquals(string("share_gift_hadsend"), text(page, "img_gift_has_sended"));
        // The share id is checked in the request the server received, not in what the page shows.
        assertEquals("7", server.last("fbshare.php").params.get("shareid"));
        Dialog shown = ShadowDialog.getLatestDialog();
        share(page);
        // The repeated share on the same page opens a new dialog. The wait ends as soon as the
        // latest dialog differs from the one captured before.
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != shown);
        assertEquals(2, SharedPreferencesUtils.getParam(activity, "quantity", -1));

        // A new dialog for the same server, role and user must remember the earlier share. The
        // button already reads as sent, and a further share only brings up the send-gift error
        // message.
        new FbGiftDialog(activity, "s1", "r1", "u1", "hi");
        View again = openTab("btn_share", GiftPagesTest::shareLoaded);
        assertEquals(string("share_gift_hadsend"), text(again, "img_gift_has_sended"));
        Dialog giftDialog = ShadowDialog.getLatestDialog();
        share(again);
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != giftDialog);
        assertEquals(string("facebook_activity_send_gift_error"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_message"));
    }

    @Test
    public void shareTappedBeforeItsEventLoadsDoesNothing() {
        // Built directly, with no wait for its event to load, so the tap must not start any
        // Facebook screen.
        UIShareLayout page = new UIShareLayout(activity, "s1", "r1", "u1", "hi", 0);
        TestUtil.nextClick();
        page.findViewById(id("img_gift_has_sended")).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void eventsWithoutRowsListNone() throws Exception {
        // With these answers, the like and invite lists are expected to be empty in both dialog
        // versions.
        server.route("fblike.php", request -> GameServer.json("Status", "2", "Likelink", GameServer.URL + "page").toString());
        server.route("fbinvite.php", request -> GameServer.json("Status", "2", "id", "9", "maxinvitenum", "5", "invitenum", "0").toString());
        // Runs the same checks first against GiftDialog and then against FbGiftDialog.
        for (boolean v2 : new boolean[] {false, true}) {
            if (v2) {
                new FbGiftDialog(activity, "s1", "r1", "u1", "hi");
            } else {
                new GiftDialog(activity, "s1", "r1", "u1", "hi");
            }
            View like = openTab("btn_like", listed("like_listview"));
            assertEquals(0, ((ListView) like.findViewById(id("like_listview"))).getAdapter().getCount());
            View invite = openTab("btn_invite", listed("invite_listview"));
            assertEquals(0, ((ListView) invite.findViewById(id("invite_listview"))).getAdapter().getCount());
        }
    }

    @Test
    public void invitedFriendsCountOnceEach() {
        new GiftDialog(activity, "s1", "r1", "u1", "hi");
        View page = openTab("btn_invite", listed("invite_listview"));
        // Invites two friends from a fresh dialog; the count text is expected to read (2/5) once
        // the server answers.
        invite(page, "f1", "f2");
        TestUtil.idleUntil(() -> text(page, "tv_invite_friends").contains("(2/5)"));
        assertEquals(string("invite_text") + "(2/5)" + string("invite_friend_text"), text(page, "tv_invite_friends"));

        // A second dialog that invites f2 again is expected to be refused with the
        // friend_has_been_invited toast. Earlier invites therefore count across dialogs.
        new GiftDialog(activity, "s1", "r1", "u1", "hi");
        invite(openTab("btn_invite", listed("invite_listview")), "f2");
        TestUtil.idleUntil(() -> string("friend_has_been_invited").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(string("friend_has_been_invited"), ShadowToast.getTextOfLatestToast());
    }
}
