/*
 * Drives the SDK's pay entry points against a local game server and the test billing clients, then
 * reads the outcome from three places: the pay listener's recorded answers, the notice dialogs the
 * SDK shows, and the requests the server logged. Each test first calls start, which resets both
 * billing clients, registers the gem sku, launches the game screen, starts the server with its pay
 * routes and installs the listener. The OneStore test sets its channel before start; the morePay
 * test changes the pay way after it. The dialog helpers read Robolectric's latest dialog and find
 * views by resource name, so each assertion sees whatever the SDK last put on screen.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.example.androidnative.YCSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.server.GameServer;
import com.zalbezo.server.PayRoutes;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pay jobs as the sample game calls them through EyouSDK: eyouPay by channel and pay way,
 * eyouPrePay, the sku queries, freePurchase, morePay, openGoogleWebPay and OneStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Order request path; a null last request proves a pay stopped or went elsewhere before
     * ordering, and counting it shows how many orders were placed.
     */
    private static final String ORDER = "v2/payment/google_order.php";
    /**
     * Kept so a test can recreate the game screen; listen must then be called again to pick up the
     * new activity.
     */
    private ActivityController<YCSdk> launch;
    private Activity game;
    private EyouSDK sdk;
    private GameServer server;
    private PayRoutes payRoutes;
    /**
     * Pay listener answers in arrival order, "success" or "fail"; never cleared within a test, so
     * later checks see every earlier answer.
     */
    private final List<String> results = new ArrayList<>();

    private void start() throws Exception {
        // Billing state is reset and the gem sku registered before the game starts, so each test
        // sees only the skus and purchase outcome it sets itself.
        BillingClient.reset();
        BillingClient.registerSku("gem", "$0.99", "USD");
        PurchaseClient.reset();
        launch = TestUtil.startGame();
        server = GameServer.start();
        payRoutes = new PayRoutes(server);
        listen();
    }

    /** The game's screen as it stands, its SDK given the game's pay listener. */
    private void listen() {
        // Re-read after every recreate so game points at the live activity and not the destroyed
        // one.
        game = launch.get();
        sdk = EyouSDK.getInstance();
        sdk.setOnGooglePayListener(new OnGooglePayListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFaile() {
                results.add("fail");
            }
        });
    }

    @Test
    public void badPayParamsAndMissingIdsAreRefused() throws Exception {
        start();
        PayParam noOrder = param();
        // A blank cpOrderId alone is enough for both eyouPay and freePurchase to refuse with the
        // same notice.
        noOrder.cpOrderId = "";
        sdk.eyouPay(game, noOrder);
        assertEquals("payParam is null", notice());
        TestUtil.nextClick();
        sdk.freePurchase(game, noOrder);
        assertEquals("payParam is null", notice());
        TestUtil.nextClick();
        // An empty role id makes morePay refuse before opening any page.
        sdk.morePay(game, "s1", "", "u1", "");
        assertEquals("please check serverid or roleid or sdkuid", notice());
        // With an empty sdk uid, openGoogleWebPay answers through onFaile, which queryOrders turns
        // into "fail:<msg>".
        assertTrue(queryOrders("").startsWith("fail:"));
        // Neither refusal reached the server: no order and no free-buy info request were logged.
        assertNull(server.last(ORDER));
        assertNull(server.last("v2/activity/free_buy_info.php"));
    }

    @Test
    public void googlePayIsOrderedPaidReportedAndConsumedAfterTheScreenIsRecreated() throws Exception {
        start();
        // Paying after a recreate checks that the SDK works with the new activity passed in, not
        // the one from launch.
        launch.recreate();
        listen();
        payRoutes.lockPay("u1");
        // Cleared so the checkout event found below can only come from this pay.
        AppEventsLogger.loggedEvents().clear();
        BillingClient.setNextPurchasePaid(true);
        sdk.eyouPay(game, param());
        // Waits for both the listener answer and the "1" stored under the sdk uid key, since the
        // two can arrive at different moments.
        TestUtil.idleUntil(() -> !results.isEmpty() && "1".equals(SharedPreferencesUtils.getParam(game, "u1", "")));
        assertEquals(Arrays.asList("success"), results);
        assertEquals(string("successful_recharge"), notice());
        assertEquals("1", SharedPreferencesUtils.getParam(game, "u1", ""));
        // The checkout event's _valueToSum is 0.99, matching both the param's amount and the gem
        // sku's price.
        assertTrue(AppEventsLogger.loggedEvents().stream().anyMatch(e -> e.getKey().equals("fb_mobile_initiated_checkout")
                && e.getValue().getDouble("_valueToSum") == 0.99));
        // The order id the server handed out, EY1, comes back inside the callback's order_info.
        assertTrue(server.last("v2/payment/google_callback.php").params.get("order_info").contains("ey_order_id=EY1"));
        assertTrue(queryOrders("u1").contains("\"paid\":\"1\""));
    }

    @Test
    public void japaneseGameAsksOnceBeforeGooglePay() throws Exception {
        start();
        // A stored ja-JP language makes eyouPay ask with the pre-pay dialog before ordering.
        SharedPreferencesUtils.setParam(game, "lang", "ja-JP");
        sdk.eyouPay(game, param());
        assertEquals(string("pre_pay_text"), text(ShadowDialog.getLatestDialog(), "tv_message"));
        tap("tv_cancel_select");
        // Cancelling the dialog ends the pay with no order request.
        assertNull(server.last(ORDER));

        sdk.eyouPay(game, param());
        // Confirming places the order; no paid purchase was set, so the pay ends in "fail".
        tap("tv_confirm_select");
        TestUtil.idleUntil(() -> results.contains("fail"));
        assertEquals("11011000", server.last(ORDER).params.get("game_id"));
        // The third pay shows no new dialog, because the earlier confirm is remembered, and it
        // goes straight to a second order request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.eyouPay(game, param());
        TestUtil.idleUntil(() -> results.size() == 2);
        assertEquals(Arrays.asList("fail", "fail"), results);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(2, server.requests.stream().filter(r -> r.path.equals(ORDER)).count());
    }

    @Test
    public void morePayAndAnotherPayWayOpenTheThirdPartyPage() throws Exception {
        start();
        TestUtil.nextClick();
        sdk.morePay(game, "s1", "r1", "u1", "extra");
        // morePay opens a web page dialog on the third-party pay URL, with the ids and ctext
        // passed in that order.
        assertTrue(page().startsWith(GameServer.URL + "v2/payment/third_party_pay.php?"));
        assertTrue(page().contains("server_id=s1&role_id=r1&user_id=u1&ctext=extra"));

        // Switching the eyoupay meta-data to molpay sends eyouPay to the same page; the param's
        // empty ctext leaves the URL ending in "ctext=", and no Google order is placed.
        metaData("eyoupay", "molpay");
        sdk.eyouPay(game, param());
        assertTrue(page().endsWith("server_id=s1&role_id=r1&user_id=u1&ctext="));
        assertNull(server.last(ORDER));
    }

    @Test
    public void oneStorePurchaseReturnsThroughActivityResultButIsNotCreditedUnsigned() throws Exception {
        // Set before start so the game launches on the OneStore channel.
        metaData("CHANNEL", "onestore");
        start();
        // Points the OneStore callback at the local server so a credit attempt would be logged.
        SdkConfig.getInstance(game).onestoreCallbackUrl = GameServer.URL + "v2/payment/onestore_callback.php";
        PurchaseClient.setNextPurchasePaid(true);
        sdk.eyouPay(game, param());
        // The purchase screen is started asynchronously, so the test idles until it appears.
        TestUtil.idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2001, screen.requestCode);
        // The result is handed to the SDK as the game screen forwards it, with the request code
        // the SDK used (2001).
        sdk.onActivityResult(screen.requestCode, Activity.RESULT_OK, screen.intent);
        // The payload saved under gempayload is the server order id, yet the order stays unpaid
        // and no callback is sent.
        assertEquals("EY1", SharedPreferencesUtils.getParam(game, "gempayload", ""));
        assertTrue(queryOrders("u1").contains("\"paid\":\"0\""));
        assertNull(server.last("v2/payment/onestore_callback.php"));
        assertNull(server.last(ORDER));
    }

    @Test
    public void prePayRewardsAndConsumesAnOwnedPurchase() throws Exception {
        start();
        // A separate billing client built by the test stands for a purchase made outside eyouPay.
        BillingClient play = BillingClient.newBuilder(game).enablePendingPurchases().setListener((r, p) -> { }).build();
        play.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        BillingClient.setNextPurchasePaid(true);
        // The gem details from the SDK's query feed a purchase made paid, so the gem is owned
        // before eyouPrePay runs.
        sdk.queryMoreSkuDetailsAsync(new ArrayList<>(Arrays.asList("gem")), list ->
                play.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build()));

        // eyouPrePay answers success and reports the owned sku in the pre-registration reward
        // request.
        sdk.eyouPrePay(game, param());
        TestUtil.idleUntil(() -> !results.isEmpty());
        assertEquals(Arrays.asList("success"), results);
        assertEquals("gem", server.last("v2/feature/google_prereg_reward.php").get("sku"));
    }

    @Test
    public void skuQueriesAnswerThePriceAndTheList() throws Exception {
        start();
        // Registered alongside gem, so the list query below finds two skus.
        BillingClient.registerSku("coin", "$4.99", "USD");
        List<String> prices = new ArrayList<>();
        sdk.querySkuDetailsAsync("coin", prices::add);
        sdk.queryMoreSkuDetailsAsync(new ArrayList<>(Arrays.asList("gem", "coin")), list -> {
            for (SkuDetails details : list) {
                prices.add(details.getPrice());
            }
        });
        // One price from the single query, then one per sku in the order the list was asked.
        assertEquals(Arrays.asList("$4.99", "$0.99", "$4.99"), prices);
    }

    @Test
    public void freePurchaseShowsTheEndedEventOrTheNetworkError() throws Exception {
        start();
        TestUtil.nextClick();
        // With no free-buy event started, freePurchase shows the activity_expired notice.
        sdk.freePurchase(game, param());
        assertEquals(string("activity_expired"), awaitNotice());

        // Port 1 refuses the connection, so the notice carries the ConnectException text, and the
        // order query through the same base URL fails with network_error.
        SdkConfig.getInstance(game).setBaseUrl("http://127.0.0.1:1/");
        TestUtil.nextClick();
        sdk.freePurchase(game, param());
        assertTrue(awaitNotice().contains("ConnectException"));
        assertEquals("fail:" + string("network_error"), queryOrders("u1"));
    }

    @Test
    public void freePurchaseBuysThenOffersTheGiftPack() throws Exception {
        start();
        // Starts a free-buy event for gem so freePurchase shows its purchase dialog instead of the
        // expired notice.
        payRoutes.startFreeBuy("gem", "banner");
        TestUtil.nextClick();
        sdk.freePurchase(game, param());
        // Flow: purchase dialog, paid purchase, gift dialog, confirm, then a received notice; the
        // refund request's action and the stored giftpack_status both end as "2".
        await("ey_purchase_btn");
        BillingClient.setNextPurchasePaid(true);
        tap("ey_purchase_btn");
        await("ey_giftback_btn");
        tap("ey_giftback_btn");
        tap("tv_confirm_select");
        assertEquals(string("giftback_has_received_text"), awaitNotice());
        assertEquals("2", server.last("v2/activity/free_buy_refund.php").get("action"));
        assertEquals("2", SharedPreferencesUtils.getParam(game, "giftpack_status", ""));
    }

    /** Sets a manifest meta-data value, as a game's build does. */
    private static void metaData(String name, String value) {
        // Edits the package info Robolectric's PackageManager hands out, so later meta-data reads
        // see the new value.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    private String queryOrders(String sdkUid) {
        // One-element array because the anonymous listener cannot assign a local; null means no
        // answer yet, and the wait ends once either callback fills it.
        String[] answer = new String[1];
        sdk.openGoogleWebPay(game, "s1", "r1", sdkUid, new OnCallBackListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFaile(String msg) {
                answer[0] = "fail:" + msg;
            }
        });
        TestUtil.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Waits for a showing dialog holding this view. */
    private Dialog await(String viewId) {
        // The latest dialog can be closed or a different one, so the wait needs it both showing
        // and holding the view.
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id(viewId)) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String awaitNotice() {
        // Waits for any showing dialog with a message, then reads and closes it.
        await("tv_message");
        return notice();
    }

    /** The text of the notice showing now, which is then closed. */
    private String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if no notice is showing; closing it lets the next await find a fresh one,
        // and its text can still be read afterwards.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return text(dialog, "tv_message");
    }

    private String text(Dialog dialog, String viewId) {
        return ((TextView) dialog.findViewById(id(viewId))).getText().toString();
    }

    private String page() {
        // The URL last loaded into the latest dialog's web_page view.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(id("web_page"))).getLastLoadedUrl();
    }

    private void tap(String viewId) {
        TestUtil.nextClick();
        // Waits until the button's dialog is showing, then clicks it.
        View view = await(viewId).findViewById(id(viewId));
        view.performClick();
    }

    private String string(String name) {
        // Resources are looked up by name through MResource, as the SDK's own layouts are.
        return game.getString(MResource.getIdByName(game, "string", name));
    }

    private int id(String name) {
        return MResource.getIdByName(game, "id", name);
    }

    /**
     * A valid param for server s1, role r1, uid u1 buying gem at 0.99; tests blank one field to
     * make it invalid.
     */
    private static PayParam param() {
        PayParam p = new PayParam();
        p.serverId = "s1";
        p.roleid = "r1";
        p.sdkuid = "u1";
        p.googleSku = "gem";
        p.product = "Gems";
        p.amount = "0.99";
        p.cpOrderId = "cp1";
        p.ctext = "";
        return p;
    }
}
