/*
 * Resolves host names for OkHttp through an HTTPDNS service held in one lazily created shared
 * instance. When the service gives no address, it falls back to the system resolver.
 */
package com.meldatra.tmyl.api;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    private static HttpDnsResolver instance=null;

    HttpDnsService httpDns;
    private HttpDnsResolver(Context context) {
        // 调用阿里云HTTPDNS服务，通过accountId初始化httpdns实例
        httpDns = HttpDns.getService(context , "HTTPDNS_ACCOUNT_ID");
        // 开启HTTPDNS Android SDK自身的日志
        httpDns.setLogEnabled(true);
    }

    public static HttpDnsResolver getInstance(Context context) {
        // The context is used only on the first call; later calls return the stored instance
        // whatever context they pass.
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The code treats a null result as no address available and defers to Dns.SYSTEM.
        String ip = httpDns.getIpByHostAsync(hostname);
        if (ip != null) {
            // 使用httpdns返回的ip地址进行访问
            InetAddress[] addrs = InetAddress.getAllByName(ip);
            return Arrays.asList(addrs);
        } else {
            // 做降级处理，仍然使用本地dns进行解析
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
