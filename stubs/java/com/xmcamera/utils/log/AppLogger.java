/*
 * Stand-in for AppLogger of the outside library com.xmcamera.utils, which can't be had here:
 * writes each line to android.util.Log.
 */
package com.xmcamera.utils.log;

import android.util.Log;

public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
