// Stand-in for the ONE store IAP SDK v17 (API version 5 surface this SDK calls); not the real library.
package com.onestore.iap.api;

/** Only named by the code (QueryProductsListener); nothing here creates one. */
public class ProductDetail {
}
