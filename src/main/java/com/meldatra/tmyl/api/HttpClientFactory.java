/*
 * Builds an OkHttp client with a 30-second connect timeout and one interceptor that applies to
 * every call. The interceptor adds a version header and a token header to each request; the token
 * comes from the logged-in user and is empty when nobody is logged in.
 */
package com.meldatra.tmyl.api;

import com.meldatra.tmyl.comm.UserManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {

    public OkHttpClient createClient() throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30L , TimeUnit.SECONDS); // 超时时间30秒
        builder.addInterceptor(chain -> addCommonParams(chain));// 为所有的请求添加公共参数
        return builder.build();
    }

    // 为所有的请求添加通用的参数
    private static Response addCommonParams(Interceptor.Chain chain) throws IOException {
        // OkHttp requests are immutable, so the headers go on a rebuilt copy, and that copy is
        // what gets passed down the chain.
        Request oldRequest = chain.request();

        //添加公共参数
        Request.Builder builder = oldRequest.newBuilder()
                .addHeader("version" , "5.4.0")
                .addHeader("token", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getToken() : "");

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
