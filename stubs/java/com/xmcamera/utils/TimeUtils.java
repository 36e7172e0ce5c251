/*
 * Stand-in for TimeUtils of the outside library com.xmcamera.utils, which can't be had here:
 * the time before which a log row counts as expired.
 */
package com.xmcamera.utils;

public class TimeUtils {

    /** How long a log row is kept before it is uploaded or purged. */
    private static final long LOG_KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /** Milliseconds since the epoch, the unit of tb_log.occurredTime. */
    public static long getLogExpireTime() {
        return System.currentTimeMillis() - LOG_KEEP_MILLIS;
    }
}
