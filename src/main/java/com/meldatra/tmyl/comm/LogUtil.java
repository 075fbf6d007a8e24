/*
 * Writes info and error logs under one fixed tag.
 */
package com.meldatra.tmyl.comm;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "tmyl";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
