package com.zalbezo.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.TestUtil;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.FreePurchaseListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.onestore.OneStorePayment;
import com.zalbezo.onestore.PurchaseVerifier;
import com.zalbezo.purchase.GiftRefundDialog;
import com.zalbezo.server.GameServer;
import com.zalbezo.server.PayRoutes;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pay jobs against the billing stand-ins and the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private static final String ORDER = "v2/payment/google_order.php";
    private Activity activity;
    private GameServer server;
    private PayRoutes payRoutes;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        server.reset();
        payRoutes = new PayRoutes(server);
        BillingClient.reset();
        BillingClient.registerSku("gem", "$0.99", "USD");
        PurchaseClient.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkConfig.init logs the signing certificates, which Robolectric's package has none of.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature("00")};
        SdkConfig.getInstance(activity).init();
        LanucherMonitor.LanucherInitialize(activity);
        // The clock starts again in each test, and ButtonUtil keeps the last view tapped before.
        ButtonUtil.isFastDoubleClick(View.NO_ID);
        GooglePayManager.getInstance().initBillingClient(activity);
        GooglePayManager.getInstance().setPayListener(new OnGooglePayListener() {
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
    public void unpaidPurchaseEndsWithoutPurchaseOrSecondOrder() {
        startGooglePay();
        assertEquals(Arrays.asList("fail", "complete"), results);
        assertEquals(1, count(ORDER));
        assertNull(server.last("v2/payment/google_callback.php"));
        assertTrue(GooglePayManager.getInstance().billingClient.queryPurchases("inapp").getPurchasesList().isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedAndConsumedOnce() {
        BillingClient.setNextPurchasePaid(true);
        startGooglePay();
        assertEquals(Arrays.asList("success", "complete"), results);
        assertEquals(1, count("v2/payment/google_callback.php"));
        assertTrue(server.last("v2/payment/google_callback.php").params.get("order_info").contains("ey_order_id=EY1"));
        assertTrue(GooglePayManager.getInstance().billingClient.queryPurchases("inapp").getPurchasesList().isEmpty());
        assertTrue(queryOrders("u1").contains("\"paid\":\"1\""));
    }

    @Test
    public void orderQueryFailsWithTheServersMessageOrNetworkError() {
        assertEquals("fail:user_id and role_id are required", queryOrders(""));
        SdkConfig.getInstance(activity).setBaseUrl("http://127.0.0.1:1/");
        assertEquals("fail:" + activity.getString(MResource.getIdByName(activity, "string", "network_error")),
                queryOrders("u1"));
    }

    @Test
    public void prePayCancelClosesAndConfirmStoresTheChoiceAndPays() {
        new PrePayDialog(activity, param(), "pay");
        Dialog notice = ShadowDialog.getLatestDialog();
        click(notice, "tv_cancel_select");
        assertFalse(notice.isShowing());
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "gopay", "0"));

        new PrePayDialog(activity, param(), "pay");
        click(ShadowDialog.getLatestDialog(), "tv_confirm_select");
        assertNotEquals("0", SharedPreferencesUtils.getParam(activity, "gopay", "0"));
        TestUtil.idleUntil(() -> results.contains("fail"));
        assertEquals(1, count(ORDER));
    }

    @Test
    public void thirdPartyPayLoadsTheRolesPageFromTheServer() {
        ThirdPartyPay.open(activity, "s1", "r1", "u1", "extra");
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(GameServer.URL + "v2/payment/third_party_pay.php", url.buildUpon().clearQuery().toString());
        assertEquals(Arrays.asList("s1", "r1", "u1", "extra"), Arrays.asList(url.getQueryParameter("server_id"),
                url.getQueryParameter("role_id"), url.getQueryParameter("user_id"), url.getQueryParameter("ctext")));
        click(page, "btn_cancel");
        assertFalse(page.isShowing());
    }

    @Test
    public void paidOneStorePurchaseIsRefusedByTheSignatureCheck() {
        assertFalse(PurchaseVerifier.verifyPurchase(activity, "{}", "c2lnbmF0dXJl"));
        SdkConfig.getInstance(activity).onestoreCallbackUrl = GameServer.URL + "v2/payment/onestore_callback.php";
        OneStorePayment store = new OneStorePayment(activity);
        PurchaseClient.setNextPurchasePaid(true);
        store.startPurchase(activity, "s1", "r1", "u1", "Gems", "0.99", "cp1", "gem", "");
        TestUtil.idleUntil(() -> !"".equals(SharedPreferencesUtils.getParam(activity, "gempayload", "")));
        assertEquals("EY1", SharedPreferencesUtils.getParam(activity, "gempayload", ""));
        assertTrue(queryOrders("u1").contains("\"paid\":\"0\""));
        assertNull(server.last("v2/payment/onestore_callback.php"));
    }

    @Test
    public void payLockMarksALockedUser() {
        payRoutes.lockPay("u1");
        AccountApi.getInstance().checkPayLock(activity, "r1", "u1");
        TestUtil.idleUntil(() -> "1".equals(SharedPreferencesUtils.getParam(activity, "u1", "")));
        assertEquals("1", SharedPreferencesUtils.getParam(activity, "u1", ""));
    }

    @Test
    public void freePurchaseInfoGivesExpiredBuyOrError() {
        assertEquals("expired", queryFreePurchase(param()));
        payRoutes.startFreeBuy("gem", "banner");
        assertEquals("buy:banner", queryFreePurchase(param()));
        PayParam noUser = param();
        noUser.sdkuid = "";
        assertEquals("error:user_id and sku are required", queryFreePurchase(noUser));
    }

    @Test
    public void paidFreePurchaseOffersRefundOrGiftPackOnce() {
        payRoutes.startFreeBuy("gem", "banner");
        BillingClient.setNextPurchasePaid(true);
        startGooglePay();
        assertEquals("refund:banner", queryFreePurchase(param()));

        GiftRefundDialog refund = new GiftRefundDialog(activity, null, param());
        click(ShadowDialog.getLatestDialog(), "ey_refund_btn");
        click(ShadowDialog.getLatestDialog(), "tv_confirm_select");
        TestUtil.idleUntil(() -> "2".equals(SharedPreferencesUtils.getParam(activity, "refund_status", "")));
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "giftpack_status", ""));

        queryFreePurchase(param());
        assertEquals("2", SharedPreferencesUtils.getParam(activity, "refund_status", ""));
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "giftpack_status", ""));
    }

    private void startGooglePay() {
        PayParam p = param();
        GooglePayManager.getInstance().startPayWithCallback(activity, p.serverId, p.roleid, p.sdkuid, p.product,
                p.amount, p.cpOrderId, p.googleSku, p.ctext, () -> results.add("complete"));
        TestUtil.idleUntil(() -> results.contains("complete"));
    }

    private String queryOrders(String sdkUid) {
        String[] answer = new String[1];
        OrderQueryTask.create(activity, "s1", "r1", sdkUid, "", new OnCallBackListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFaile(String msg) {
                answer[0] = "fail:" + msg;
            }
        }).start();
        TestUtil.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    private String queryFreePurchase(PayParam param) {
        String[] answer = new String[1];
        AccountApi.getInstance().queryFreePurchase(activity, param, new FreePurchaseListener() {
            @Override
            public void onFreePurchase(String goodId, String giftId) {
                answer[0] = "buy:" + giftId;
            }

            @Override
            public void onGiftRefund(String id, String giftId) {
                answer[0] = "refund:" + giftId;
            }

            @Override
            public void onExpired() {
                answer[0] = "expired";
            }

            @Override
            public void error(String msg) {
                answer[0] = "error:" + msg;
            }
        });
        TestUtil.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    private void click(Dialog dialog, String id) {
        TestUtil.nextClick();
        dialog.findViewById(MResource.getIdByName(activity, "id", id)).performClick();
    }

    private long count(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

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
