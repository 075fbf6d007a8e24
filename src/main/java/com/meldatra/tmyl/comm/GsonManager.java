/*
 * Shares one Gson for all serialization; characters such as < and = are written literally rather
 * than as unicode escapes.
 */
package com.meldatra.tmyl.comm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonManager {

    private static final GsonManager INSTANCE = new GsonManager();

    // 不转义html字符，保持服务器数据原样
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static GsonManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
