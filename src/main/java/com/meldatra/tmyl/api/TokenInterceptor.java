/*
 * For a logged-in user, adds authorization and language headers, sends the request and checks the
 * reply: a status of 4 shows the token-invalid dialog unless the splash screen is current. The
 * body is read fully, closed and replaced with a copy holding the same text, so later readers
 * still get it. Requests made while logged out pass through untouched.
 */
package com.meldatra.tmyl.api;

import com.comm.lib.app.AppManager;
import com.comm.lib.bean.BaseResponse;
import com.comm.lib.utils.LanguageUtils;
import com.google.gson.Gson;
import com.meldatra.tmyl.comm.AppHelper;
import com.meldatra.tmyl.comm.UserManager;
import com.meldatra.tmyl.view.activity.other.SplashActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (UserManager.getInstance().isLogin()) {
            Request oldRequest = chain.request();
            Request.Builder builder = oldRequest.newBuilder()
                    .addHeader("Authorization", UserManager.getInstance().getUserInfo().getToken())
                    .addHeader("Accept-Language", LanguageUtils.getLanguage());

            Request newRequest = builder.build();
            Response response = chain.proceed(newRequest);
            final ResponseBody responsBody = response.body();
            String respBodyString = responsBody.string();
            Gson gson = new Gson();
            try {
                // 尝试解析服务器返回信息，解析失败时只打印异常
                BaseResponse result = gson.fromJson(respBodyString, BaseResponse.class);
                // Parse failures are only printed. Gson returns null for an empty body, so
                // getStatus then throws NullPointerException, which is caught the same way.
                if (result.getStatus() == 4) {
                    if (!(AppManager.getInstance().currentActivity() instanceof SplashActivity)) {
                        AppHelper.getDialogHelper().showTokenInvalidDialog(AppManager.getInstance().currentActivity());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                responsBody.close();
            }
            // The copy can be built after close because the text is already held in
            // respBodyString.
            ResponseBody newResponse = ResponseBody.create(responsBody.contentType(), respBodyString);
            return response.newBuilder().body(newResponse).build();
        } else {
            return chain.proceed(chain.request());
        }
    }
}
