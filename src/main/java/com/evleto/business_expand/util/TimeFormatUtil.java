/*
 * Formats a duration in milliseconds as a zero-padded clock string and drops any sub-second
 * remainder.
 */
package com.evleto.business_expand.util;

import java.util.Locale;

public class TimeFormatUtil {

    public static String parseHHMMSSString(int millisecond){
        int second = millisecond / 1000;
        int minute = second / 60;
        // Hours are never wrapped, so 90,061,000 ms gives 25:01:01.
        int hour = minute / 60;

        minute = minute % 60;
        second = second % 60;
        return String.format(Locale.CHINA,"%02d:%02d:%02d", hour, minute, second);
    }

    public static String parseMMSSString(int millisecond){
        int second = millisecond / 1000;
        int minute = second / 60;

        // Whole hours are discarded, so 3,725,000 ms (1 h 2 min 5 s) prints 02:05.
        minute = minute % 60;
        second = second % 60;
        return String.format(Locale.CHINA,"%02d:%02d", minute, second);
    }
}
