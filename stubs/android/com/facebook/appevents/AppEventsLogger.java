// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;

/** Records each event in memory; nothing is sent. */
public class AppEventsLogger {
    private static final List<Map.Entry<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    /** Test hook: the live list of logged (name, parameters) events, oldest first; tests may clear it. */
    public static List<Map.Entry<String, Bundle>> loggedEvents() {
        return EVENTS;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, new Bundle());
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, copy(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Bundle params = copy(parameters);
        params.putDouble("_valueToSum", valueToSum);
        record(eventName, params);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle params = new Bundle();
        params.putDouble("_valueToSum", purchaseAmount.doubleValue());
        params.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", params);
    }

    private static Bundle copy(Bundle parameters) {
        return parameters == null ? new Bundle() : new Bundle(parameters);
    }

    private static void record(String eventName, Bundle parameters) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventName, parameters));
    }
}
