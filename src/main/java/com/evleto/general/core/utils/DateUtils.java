/*
 * Formats timestamps for display in the device's default locale and time zone.
 */
package com.evleto.general.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 接口返回的 UTC 时间 (如 2021-06-01T08:30:00.000Z) 转为本地时间 yyyy-MM-dd HH:mm
     */
    public static String stampUTCToDate(String utc) {
        if (utc == null || utc.isEmpty()) {
            return "";
        }
        // The pattern stops at seconds, and parse(String) ignores trailing text, so in
        // "2021-06-01T08:30:00.000Z" the ".000Z" is left unread; UTC comes from setTimeZone, not
        // from the Z.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = parser.parse(utc);
            // Example: 08:30 UTC becomes 16:30 on a device set to UTC+8.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // Input that doesn't parse is returned unchanged instead of failing.
            return utc;
        }
    }

    public static String stampMillToDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
