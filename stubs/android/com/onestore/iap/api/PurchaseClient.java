// Stand-in for the ONE store IAP SDK v17 (API version 5 surface this SDK calls); not the real library.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A local store: purchases are kept until consumed. The purchase flow starts an Intent that
 * stands for the ONE store purchase screen and carries its answer: feed it back to
 * handlePurchaseData (from onActivityResult) and the listener gets the purchase, or a
 * cancellation unless a test set it paid. Every other flow answers at once on the calling thread.
 * The store is static, as the ONE store service is.
 */
public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface LoginFlowListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryProductsListener {
        void onSuccess(List<ProductDetail> productDetails);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();

        void onError(IapResult result);
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();

        void onError(IapResult result);
    }

    private static final Object LOCK = new Object();
    private static final List<PurchaseData> OWNED = new ArrayList<>();
    private static boolean nextPurchasePaid;
    private static final String ACTION_PURCHASE = "com.onestore.iap.PURCHASE";

    private final String packageName;
    private volatile boolean connected;
    private PurchaseFlowListener purchaseFlowListener;

    public PurchaseClient(Context context, String base64PublicKey) {
        // The public key is ignored, unlike ONE store, which uses it to verify each purchase's
        // signature.
        this.packageName = context.getPackageName();
    }

    /** Test hook: the next launchPurchaseFlowAsync is paid (true) or cancelled (false); used once. */
    public static void setNextPurchasePaid(boolean paid) {
        synchronized (LOCK) {
            nextPurchasePaid = paid;
        }
    }

    /** Test hook: forgets owned purchases and the paid flag. */
    public static void reset() {
        synchronized (LOCK) {
            OWNED.clear();
            nextPurchasePaid = false;
        }
    }

    public void connect(ServiceConnectionListener listener) {
        // Always connects at once on the calling thread, while ONE store first binds to its
        // service app and calls onErrorNeedUpdateException when that app is missing or outdated.
        connected = true;
        listener.onConnected();
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
            return;
        }
        listener.onSuccess();
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
            return;
        }
        List<PurchaseData> found = new ArrayList<>();
        synchronized (LOCK) {
            for (PurchaseData data : OWNED) {
                if (data.productType.equals(productType)) {
                    found.add(data);
                }
            }
        }
        listener.onSuccess(found, productType);
    }

    /** ONE store sign-in is not rebuilt: the user counts as signed in. */
    public boolean launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
            return false;
        }
        listener.onSuccess();
        return true;
    }

    public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                           String productName, String productType, String devPayload,
                                           String gameUserId, boolean promotionApplicable,
                                           PurchaseFlowListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
            return false;
        }
        // Product name, game user id and the promotion flag are not passed on, so they have no
        // effect here.
        Intent intent = new Intent(ACTION_PURCHASE).putExtra("productId", productId)
                .putExtra("productType", productType).putExtra("devPayload", devPayload);
        synchronized (LOCK) {
            intent.putExtra("paid", nextPurchasePaid);
            nextPurchasePaid = false;
        }
        purchaseFlowListener = listener;
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
            return;
        }
        boolean removed = false;
        synchronized (LOCK) {
            for (Iterator<PurchaseData> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseId().equals(purchaseData.getPurchaseId())) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            listener.onSuccess(purchaseData);
        } else {
            listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
        }
    }

    /** There is no ONE store service app to install or update here. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
        Log.d("PurchaseClient", "launchUpdateOrInstallFlow: nothing to install (stand-in)");
    }

    /** Flows answer at once, so no login result is ever pending. */
    public boolean handleLoginData(Intent data) {
        return false;
    }

    /** Answers the pending purchase flow from the purchase screen's Intent; false when none is pending. */
    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = purchaseFlowListener;
        if (listener == null || data == null || !ACTION_PURCHASE.equals(data.getAction())) {
            return false;
        }
        purchaseFlowListener = null;
        String productId = data.getStringExtra("productId");
        String productType = data.getStringExtra("productType");
        PurchaseData bought = null;
        IapResult error = null;
        synchronized (LOCK) {
            if (isOwned(productId)) {
                error = IapResult.RESULT_ITEM_ALREADY_OWNED;
            } else if (data.getBooleanExtra("paid", false)) {
                boolean subscription = IapEnum.ProductType.AUTO.getType().equals(productType);
                bought = new PurchaseData(productType, UUID.randomUUID().toString(), packageName, productId,
                        System.currentTimeMillis(), UUID.randomUUID().toString(), data.getStringExtra("devPayload"),
                        0, subscription ? 0 : -1); // recurring state 0: active subscription
                OWNED.add(bought);
            } else {
                error = IapResult.RESULT_USER_CANCELED;
            }
        }
        if (bought != null) {
            listener.onSuccess(bought);
        } else {
            listener.onError(error);
        }
        return true;
    }

    private static boolean isOwned(String productId) {
        for (PurchaseData data : OWNED) {
            if (data.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }
}
