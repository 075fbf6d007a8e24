/*
 * Looks up the distribution channel in the app manifest.
 */
package com.meldatra.tmyl.comm;

import android.content.Context;
import android.content.pm.PackageManager;

public class ChannelUtils {

    // 渠道号，取自manifest的CHANNEL meta-data
    public static String getChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string; a missing CHANNEL key gives null from
            // getString.
            return "";
        }
    }
}
