package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the HTTPDNS service. The HTTPDNS server can't be reached here, so a host is resolved
 * in the background with the system resolver, and its address is cached.
 */
public class HttpDnsService {
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean logEnabled;

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    // 有缓存时返回ip，否则返回null并在后台解析
    public String getIpByHostAsync(String host) {
        String ip = cache.get(host);
        if (ip == null && resolving.putIfAbsent(host, true) == null) {
            executor.execute(() -> resolve(host));
        }
        return ip;
    }

    private void resolve(String host) {
        try {
            cache.put(host, InetAddress.getByName(host).getHostAddress());
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("httpdns", "resolve " + host + " fail", e);
            }
        } finally {
            resolving.remove(host);
        }
    }
}
