/*
 * Formats epoch milliseconds as local date-time text. A new SimpleDateFormat is made on each call,
 * so threads share no formatter state.
 */
package com.pelrelio.myutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The time as text in local time, e.g. "2026-12-16 01:11:39".
     */
    public static String toTimeString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
