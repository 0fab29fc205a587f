/*
 * Sends app analytics events to AppsFlyer, the Facebook app events logger and Firebase Analytics
 * from one process-wide object. LanucherInitialize must run first with a Context. It builds the
 * instance, and the constructor sets up AppsFlyer with the device id and the SdkConfig currency
 * code, then logs an init event to Firebase, so SdkConfig.init() should already have set
 * currencyCode. Each tracking method then reports one user action to some or all of the three
 * services, usually under a different event name for each. A per-user flag in shared preferences
 * lets loginTrack tell a first login from a repeat one.
 */
package com.zalbezo.af;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class LanucherMonitor {

    /**
     * Static, so it holds whichever Context was passed last to LanucherInitialize or the
     * constructor. getInstance reuses it to build the instance lazily, and payTrack and
     * payPreTrack read SdkConfig through it.
     */
    private static Context mActivity;
    private static LanucherMonitor instance;
    private SharedPreferences preferences;
    /**
     * Set once in the constructor and used by every tracking method for its Firebase events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public static LanucherMonitor LanucherInitialize(Context context) {
        // The stored context is replaced on every call, even when the instance already exists.
        // Only the first call, while instance is still null, constructs one.
        mActivity = context;
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    instance = new LanucherMonitor(mActivity);
                }
            }
        }
        return instance;
    }

    public static LanucherMonitor getInstance() {
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    // Falls back to LanucherInitialize with the last stored context, so it relies
                    // on an earlier call having supplied one.
                    instance = LanucherInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    public LanucherMonitor(Context context) {
        mActivity = context;
        // The currency code comes from SdkConfig, which stays null until SdkConfig.init() has run.
        AppsFlyerLib.getInstance().setAndroidIdData(getAndroidId(mActivity));
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setCurrencyCode(SdkConfig.getInstance(mActivity).currencyCode);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle params = new Bundle();
        // The init event is logged with an empty Bundle, so it carries no parameters.
        mFirebaseAnalytics.logEvent("gg_sdk_init", params);
    }

    public void payAfTrack(Context context, String price) {
        Map<String, Object> params = new HashMap<>();
        // AppsFlyer gets the price as the raw string, unparsed.
        params.put("af_revenue", price);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", params);
    }

    public void payTrack(Context context, String price) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // new BigDecimal throws NumberFormatException for a non-numeric price.
        // Currency.getInstance throws for a code that is not ISO 4217. Either way the method stops
        // before the Firebase event is logged.
        logger.logPurchase(new BigDecimal(String.valueOf(price)), Currency.getInstance(SdkConfig.getInstance(mActivity).currencyCode));

        Bundle params = new Bundle();
        // Firebase gets the same amount as a double, with the currency as a separate parameter.
        // For price "4.99" and currencyCode "USD" that is value 4.99 and currency USD.
        params.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(price));
        params.putString(FirebaseAnalytics.Param.CURRENCY, SdkConfig.getInstance(mActivity).currencyCode);
        mFirebaseAnalytics.logEvent("gg_purchase", params);
    }

    // Strips trailing zeros and a trailing dot from a decimal string
    public static String subZeroAndDot(String s) {
        // Runs only when a dot appears after index 0. "12.500" becomes "12.5", and "12.000"
        // becomes "12." and then "12". "100" and ".50" come back unchanged. The reluctant 0+? is
        // anchored at the end, so it still removes every trailing zero.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    public void payPreTrack(Context context, String skuprice, String sku) {
        Map<String, Object> params = new HashMap<>();
        // AppsFlyer gets the raw price string, while Facebook below gets it as a double after
        // subZeroAndDot.
        params.put("af_price", skuprice);
        AppsFlyerLib.getInstance().trackEvent(context, "af_initiated_checkout", params);

        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", SdkConfig.getInstance(mActivity).currencyCode);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Double.valueOf throws NumberFormatException for a non-numeric skuprice. By then the
        // AppsFlyer event has already gone out, but the Facebook and Firebase events have not.
        double priceDouble = Double.valueOf(subZeroAndDot(skuprice));
        logger.logEvent("fb_mobile_initiated_checkout", priceDouble, parameters);

        // BEGIN_CHECKOUT is sent with an empty Bundle, so it carries no price or currency.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, new Bundle());
    }

    public void setCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }


    public void loginTrack(Context context, String userId, String loginType) {
        // The AppsFlyer customer user id is set before any login event of this call is tracked.
        setCustomerUserId(userId);
        // First-login flag is stored per user under "firestLoginGame_" + userId and defaults to
        // "1". On the first login for a user, registration and login events are both sent. The
        // flag is set to "0" before those events go out.
        String firstLogin = (String) SharedPreferencesUtils.getParam(context, "firestLoginGame_" + userId, "1");

        // These completion events go out on every login, before the first-login branch.
        AppsFlyerLib.getInstance().trackEvent(context, "sdk_login_completed", new HashMap<>());

        mFirebaseAnalytics.logEvent("gg_sdk_login_completed", new Bundle());

        // Any stored value other than "1" takes the repeat-login branch, which sends only login
        // events.
        if (firstLogin.equals("1")) {
            LogUtil.d("打点注册和登录");
            SharedPreferencesUtils.setParam(context, "firestLoginGame_" + userId, "0");
            AppsFlyerLib.getInstance().trackEvent(context, "Registration", new HashMap<>());
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration");

            AppsFlyerLib.getInstance().trackEvent(context, "af_login", new HashMap<>());
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_login");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, new Bundle());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
        } else {
            LogUtil.d("打点登录");
            AppsFlyerLib.getInstance().trackEvent(context, "af_login", new HashMap<>());
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_login");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
        }
    }

    public void registrationTrack(Context context, String userId, String loginType) {
        LogUtil.d("打点注册");
        // Marks the user as registered, so a later loginTrack for the same user sends login events
        // only. One Bundle is reused for all three Firebase events.
        SharedPreferencesUtils.setParam(context, "firestLoginGame_" + userId, "0");
        AppsFlyerLib.getInstance().trackEvent(context, "Registration", new HashMap<>());

        // Unlike loginTrack, this method never calls setCustomerUserId, so the AppsFlyer user id
        // stays as it was.
        AppsFlyerLib.getInstance().trackEvent(context, "sdk_login_completed", new HashMap<>());

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_complete_registration");
        logger.logEvent("fb_mobile_complete_login");

        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
        mFirebaseAnalytics.logEvent("gg_sdk_login_completed", params);
    }

    public void pushTrack(Context context) {
        // Goes to AppsFlyer only, with no Facebook or Firebase event.
        AppsFlyerLib.getInstance().trackEvent(context, "eyouPushClick", new HashMap<>());
    }

    public void tourTrack(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, "af_tourLoginClick", new HashMap<>());
        AppEventsLogger.newLogger(context).logEvent("fb_tourLoginClick");
        mFirebaseAnalytics.logEvent("gg_tourLoginClick", new Bundle());
    }

    public void fastTrack(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, "af_fastClick", new HashMap<>());
        AppEventsLogger.newLogger(context).logEvent("fb_fastClick");
        mFirebaseAnalytics.logEvent("gg_fastClick", new Bundle());
    }

    public void track(Context context, String name) {
        LogUtil.d("track 打点");
        Bundle paramsFir = new Bundle();
        // The same name gets the prefix gg_ for Firebase and fb_ for Facebook, and goes bare to
        // AppsFlyer. For example, "level_up" becomes gg_level_up, fb_level_up and level_up.
        // Firebase caps event names at 40 characters, so name has 37 left after the prefix.
        mFirebaseAnalytics.logEvent("gg_" + name, paramsFir);
        AppEventsLogger.newLogger(context).logEvent("fb_" + name);
        AppsFlyerLib.getInstance().trackEvent(context, name, new HashMap<>());
    }

    public void track(Context context, String serverid, String roleid, String sdkuid, String level, String name) {
        LogUtil.d("track 打点");
        Bundle paramsFir = new Bundle();
        paramsFir.putString("serverid", serverid);
        paramsFir.putString("roleid", roleid);
        paramsFir.putString("sdkuid", sdkuid);
        // Integer.valueOf throws NumberFormatException for a non-integer level such as "12a",
        // before any service is called. Firebase stores the level as a long, while Facebook and
        // AppsFlyer get the original string.
        paramsFir.putLong("level", Integer.valueOf(level));
        mFirebaseAnalytics.logEvent("gg_" + name, paramsFir);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("serverid", serverid);
        parameters.putString("roleid", roleid);
        parameters.putString("sdkuid", sdkuid);
        parameters.putString("level", level);
        logger.logEvent("fb_" + name, parameters);

        Map<String, Object> params = new HashMap<>();
        params.put("serverid", serverid);
        params.put("roleid", roleid);
        params.put("sdkuid", sdkuid);
        params.put("level", level);
        AppsFlyerLib.getInstance().trackEvent(context, name, params);
    }

    public String getAndroidId(Context context) {
        // Reads Secure.ANDROID_ID first and falls back to the System setting only when that is
        // null. If both are null, it returns null.
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ANDROID_ID == null) {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }
        return ANDROID_ID;
    }
}
