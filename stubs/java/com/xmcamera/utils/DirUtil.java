/*
 * Stand-in for DirUtil of the outside library com.xmcamera.utils, which can't be had here:
 * creates a directory with its parents.
 */
package com.xmcamera.utils;

import java.io.File;

public class DirUtil {

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }
}
