// Stand-in for the AppsFlyer Android SDK (members this SDK calls); not the real library.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Records each event in memory; nothing is sent. */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<Map.Entry<String, Map<String, Object>>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private final String appsFlyerUid = UUID.randomUUID().toString();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Test hook: the live list of tracked (name, values) events, oldest first; tests may clear it. */
    public static List<Map.Entry<String, Map<String, Object>>> trackedEvents() {
        return EVENTS;
    }

    /** Made once per process and kept. */
    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    // The device id, currency, customer id and debug flag below would only go to AppsFlyer's
    // servers, which are not reached: accepted and ignored.
    public void setAndroidIdData(String androidId) {
    }

    public void setDebugLog(boolean debugLog) {
    }

    public void setCurrencyCode(String currencyCode) {
    }

    public void setCustomerUserId(String customerUserId) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new HashMap<>() : new HashMap<>(eventValues);
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventName, values));
    }
}
