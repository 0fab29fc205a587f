// Stand-in for the Google Play Billing library (3.x surface this SDK calls); not the real library.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String packageName;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    /**
     * The library makes a Purchase from its JSON string and signature; this stub takes the fields
     * directly.
     */
    Purchase(String sku, String packageName, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.sku = sku;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        /** Null when the query failed (client not connected). */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
