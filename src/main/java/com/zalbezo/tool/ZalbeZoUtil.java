/*
 * Collects app helpers: manifest meta-data and version lookup, building request strings, store and
 * Facebook links, and flags kept in SharedPreferencesUtils. The link methods try an app scheme
 * first and fall back to the web address when openUri finds no handler. The currency and payment
 * checks read strings that other code stores under "localc" and "cnpaymentflag". clean drops the
 * singleton, so the next getInstance builds a new one.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class ZalbeZoUtil {
    private static ZalbeZoUtil instance;

    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    public static boolean isNullOrEmpty(String s) {
        // A string of spaces has a length above zero, so it does not count as empty.
        return s == null || s.length() == 0;
    }

    /**
     * @return the manifest meta-data of this name, null when absent
     */
    public static String getDatainfo(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all, hence both checks.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns numeric or boolean meta-data into text; an integer 123 becomes
            // "123".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package info cannot be read.
            return "";
        }
    }

    /**
     * Joins the map as key=value pairs in key order, separated by "&"; null values are left out.
     */
    public static String spliceParam(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so {b=2, a=1, c=null} becomes "a=1&b=2". Values are appended
        // without URL encoding, and a null key makes the TreeMap throw.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only for the basic info, so the call serves as a presence test.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The region of an ISO 4217 currency: its first two letters, e.g. "TWD" gives "TW".
     */
    public static String getCurrencyCode(String currency) {
        // Null or a one-letter input gives ""; "T" returns "", for example.
        if (currency == null || currency.length() < 2) {
            return "";
        }
        return currency.substring(0, 2);
    }

    public void goGooglePlay(Context context, String packageName) {
        // The market scheme opens the Play Store app; when nothing handles it, the browser gets
        // the web page.
        if (!openUri(context, "market://details?id=" + packageName)) {
            openUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public void goOnestore(Context context) {
        // No fallback here: on a device with no handler for the onestore scheme, the miss is only
        // logged.
        openUri(context, "onestore://common/product/" + context.getPackageName());
    }

    public void openFacebookApp(Activity activity, String url) {
        if (!openUri(activity, "fb://facewebmodal/f?href=" + url)) {
            openUri(activity, url);
        }
    }

    private boolean openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Returns true once the intent is dispatched. Only a missing handler counts as
            // failure; other exceptions propagate to the caller.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.d("no app for " + uri);
            return false;
        }
    }

    public void setAutoLoginStauts(Context context, boolean auto) {
        // Stored as a Boolean, so it has to be read back with a Boolean default.
        SharedPreferencesUtils.setParam(context, "autoLogin", auto);
    }

    /**
     * The local currency code the server answered (AccountApi stores it as "localc").
     */
    public Boolean isTWDCurrency(Context context) {
        // Compares the stored string, so only an exact "TWD" counts; an unset key reads as "0" and
        // gives false.
        return "TWD".equals(SharedPreferencesUtils.getParam(context, "localc", "0"));
    }

    /**
     * "0" is unset and "1" means the server found no local currency.
     */
    public Boolean isLocalCurrency(Context context) {
        String localc = (String) SharedPreferencesUtils.getParam(context, "localc", "0");
        // "0" or "1" gives false, while "TWD" gives true.
        return !"0".equals(localc) && !"1".equals(localc);
    }

    public Boolean isOpenMorePay(Context context) {
        // Only "1" turns it on; an unset key reads as "0" and gives false.
        return "1".equals(SharedPreferencesUtils.getParam(context, "cnpaymentflag", "0"));
    }

    public void clean() {
        // Clears only the static reference; a caller still holding the old instance keeps using
        // it.
        instance = null;
    }
}
