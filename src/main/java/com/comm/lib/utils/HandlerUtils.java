/*
 * Shares one Handler bound to the main Looper, used across the app to post work to the UI thread.
 */
package com.comm.lib.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
