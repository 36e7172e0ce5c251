/*
 * Stand-in for AsyncExecutor of the outside library com.xmcamera.utils, which can't be had here:
 * runs a task on a background thread.
 */
package com.xmcamera.utils.executor;

public class AsyncExecutor {

    public static void execute(Runnable runnable) {
        new Thread(runnable, "AsyncExecutor").start();
    }
}
