/*
 * Turns a date-time text into a file name by dropping dashes and colons and changing spaces to
 * underscores.
 */
package com.pelrelio.myutil;

public class TimeNameFormatter {

    /**
     * A time text as a file name, e.g. "2026-12-16 01:11:39" gives "20261216_011139".
     */
    public static String toFileName(String timeText) {
        return timeText.replace("-", "").replace(":", "").replace(" ", "_");
    }
}
