/*
 * Sends account API calls over a lazily built OkHttp client. The client adds HttpDnsResolver and a
 * ResponseInterceptor to the one from HttpClientFactory. bindMobileOneKey posts the request as
 * JSON to the base URL from SApplication.getSetting and parses the BaseResponse envelope. It then
 * hands the outcome to answer, which always delivers it on the main thread.
 */
package com.meldatra.tmyl.model;

import com.comm.lib.bean.BaseResponse;
import com.comm.lib.utils.HandlerUtils;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.api.HttpClientFactory;
import com.meldatra.tmyl.api.HttpDnsResolver;
import com.meldatra.tmyl.api.ResponseInterceptor;
import com.meldatra.tmyl.app.SApplication;
import com.meldatra.tmyl.bean.request.MobileOneKeyVerRequest;
import com.meldatra.tmyl.comm.AppHelper;
import com.meldatra.tmyl.comm.GsonManager;
import com.meldatra.tmyl.comm.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AccountModel {

    private static AccountModel instance;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // 接口请求：公共参数、HTTPDNS、加解密
    final OkHttpClient client;

    private AccountModel() throws IOException {
        client = new HttpClientFactory().createClient().newBuilder()
                .dns(HttpDnsResolver.getInstance(AppHelper.getAppContext()))
                .addInterceptor(new ResponseInterceptor())
                .build();
    }

    /**
     * Synchronized lazy creation builds the client once. An IOException becomes
     * IllegalStateException, and instance stays null, so the next call tries again.
     */
    public static synchronized AccountModel getInstance() {
        if (instance == null) {
            try {
                instance = new AccountModel();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    // 一键绑定手机号，成功时返回绑定的手机号
    public void bindMobileOneKey(MobileOneKeyVerRequest request, ResultCallback callback) {
        // onStart runs on the calling thread, while onSuccess or onFail and onFinish run later on
        // the main thread.
        callback.onStart();
        String baseUrl = ((SApplication) AppHelper.getAppContext()).getSetting(R.string.api_base_url, "api_base_url");
        RequestBody body = RequestBody.create(JSON, GsonManager.getInstance().getGson().toJson(request));
        // resolve follows URL rules: a base ending in "/api/" yields "/api/user/bindMobileOneKey",
        // while "/api" without the slash yields "/user/bindMobileOneKey".
        client.newCall(new Request.Builder().url(HttpUrl.get(baseUrl).resolve("user/bindMobileOneKey")).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    BaseResponse result = GsonManager.getInstance().getGson().fromJson(response.body().string(), BaseResponse.class);
                    // Status 0 means success, and data must then be a JSON string. Missing or
                    // non-string data throws, which the catch reports as a failure with the
                    // exception message.
                    boolean success = result.getStatus() == 0;
                    answer(callback, success, success ? result.getData().getAsString() : result.getMsg());
                } catch (RuntimeException e) {
                    answer(callback, false, e.getMessage());
                }
            }
        });
    }

    private static void answer(ResultCallback callback, boolean success, String param) {
        HandlerUtils.getMainHandler().post(() -> {
            if (success) {
                callback.onSuccess(param);
            } else {
                callback.onFail(param);
            }
            callback.onFinish();
        });
    }
}
