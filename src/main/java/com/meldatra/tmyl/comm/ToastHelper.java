/*
 * Shows short toasts from any thread by posting to the main Handler; showTextRes resolves the
 * string on the caller's thread first.
 */
package com.meldatra.tmyl.comm;

import android.content.Context;
import android.widget.Toast;

import com.comm.lib.utils.HandlerUtils;

public class ToastHelper {

    public void showText(Context context, String text) {
        HandlerUtils.getMainHandler().post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public void showTextRes(Context context, int resId) {
        showText(context, context.getString(resId));
    }
}
