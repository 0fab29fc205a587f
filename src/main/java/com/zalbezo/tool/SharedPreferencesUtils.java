/*
 * Keeps SDK settings in one private preferences file and picks the typed putter or getter from the
 * runtime type of the value or the default. Writes use apply, so they take effect in memory at
 * once and reach disk in the background. A key must be read back with a default of the same type
 * it was written with, because a typed getter throws ClassCastException on a mismatch.
 */
package com.zalbezo.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole SDK. Values keep their type: String, Integer, Boolean or
 * Long.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "eyou_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under its own type; null removes the key.
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object == null) {
            // After removal, the next getParam returns the caller's default.
            editor.remove(key);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Float, is stored as its toString text, so 1.5f comes back
            // as the string "1.5".
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Reads the value as the default's type, or returns the default when the key is unset.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any default that is not an Integer, Boolean or Long is cast to String, so a Float
        // default throws ClassCastException. A null default returns null when the key is unset.
        return sp.getString(key, (String) defaultObject);
    }
}
