package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HTTPDNS SDK's entry point: one service per account id.
 */
public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    /**
     * The context is ignored in this stub, unlike the real SDK, which uses it to set up the
     * service.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        return SERVICES.computeIfAbsent(accountId, id -> new HttpDnsService());
    }
}
