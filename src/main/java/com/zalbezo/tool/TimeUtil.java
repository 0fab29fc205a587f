/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default locale and time zone.
 * A new SimpleDateFormat on every call means the shared singleton holds no formatter state between
 * callers.
 */
package com.zalbezo.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static TimeUtil instance;

    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    public String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public String getNowTime() {
        return getDateToString(System.currentTimeMillis());
    }
}
