// Stand-in for the Google Play Billing library (3.x surface this SDK calls); not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A local store: skus registered by tests, purchases kept until consumed. Every answer is given
 * at once on the calling thread. The store is static, so it outlives one client, as Play does.
 */
public class BillingClient {

    /**
     * These are only some of Play Billing's codes; this stub never answers ERROR, ITEM_UNAVAILABLE
     * or BILLING_UNAVAILABLE, which the library can.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * The library also has SUBS. Here only INAPP exists, and queryPurchases answers any other type
     * with an empty list.
     */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Object LOCK = new Object();
    private static final Map<String, SkuDetails> SKUS = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean nextPurchasePaid;

    private final String packageName;
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.purchasesListener = listener;
    }

    /** Test hook: offers an in-app sku to sku queries, at this price and currency. */
    public static void registerSku(String sku, String price, String currencyCode) {
        synchronized (LOCK) {
            SKUS.put(sku, new SkuDetails(sku, SkuType.INAPP, price, currencyCode));
        }
    }

    /** Test hook: the next launchBillingFlow is paid (true) or cancelled (false); used once. */
    public static void setNextPurchasePaid(boolean paid) {
        synchronized (LOCK) {
            nextPurchasePaid = paid;
        }
    }

    /** Test hook: forgets registered skus, owned purchases and the paid flag. */
    public static void reset() {
        synchronized (LOCK) {
            SKUS.clear();
            OWNED.clear();
            nextPurchasePaid = false;
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // The library binds to the Play service, may fail and may disconnect later. This stub is
        // ready at once and stays ready until endConnection.
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature name gives OK while ready, whereas the library answers per feature and can
        // return FEATURE_NOT_SUPPORTED.
        return ready ? result(BillingResponseCode.OK) : disconnected();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        synchronized (LOCK) {
            return new Purchase.PurchasesResult(
                    SkuType.INAPP.equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<Purchase>());
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (LOCK) {
            for (String sku : params.skus) {
                SkuDetails details = SKUS.get(sku);
                if (details != null && details.type.equals(params.type)) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * Returns OK once the (imagined) purchase screen is shown; the outcome goes to the
     * PurchasesUpdatedListener: cancelled unless a test set the purchase paid.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        String sku = params.skuDetails.sku;
        Purchase bought = null;
        int code;
        synchronized (LOCK) {
            boolean paid = nextPurchasePaid;
            nextPurchasePaid = false;
            if (findOwned(sku) != null) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (paid) {
                bought = new Purchase(sku, packageName, UUID.randomUUID().toString(),
                        new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
                OWNED.add(bought);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        List<Purchase> purchases = null;
        if (bought != null) {
            purchases = new ArrayList<>();
            purchases.add(bought);
        }
        purchasesListener.onPurchasesUpdated(result(code), purchases);
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!ready) {
            listener.onConsumeResponse(disconnected(), params.purchaseToken);
            return;
        }
        boolean removed = false;
        synchronized (LOCK) {
            for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        listener.onConsumeResponse(
                result(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.purchaseToken);
    }

    private static Purchase findOwned(String sku) {
        for (Purchase p : OWNED) {
            if (p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
    }

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }
}
