/*
 * Wraps every API call in an encrypted envelope and reacts to the status code in the reply.
 * intercept reads the outgoing body, wraps it in a RequestWrapper, encrypts it with the
 * application key and sends it as a POST with client identity headers. The reply is decrypted when
 * it looks like Base64, then parsed as a BaseResponse, and its status picks a reaction such as
 * re-login, payment, verification, phone binding or a prompt dialog. Most reactions are posted to
 * the main handler so dialogs are built on the UI thread. For some statuses the msg in the
 * returned body is blanked.
 */
package com.meldatra.tmyl.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.comm.lib.app.AppManager;
import com.comm.lib.bean.BaseResponse;
import com.comm.lib.utils.HandlerUtils;
import com.comm.lib.utils.LanguageUtils;
import com.meldatra.tmyl.comm.LogUtil;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.app.SApplication;
import com.meldatra.tmyl.bean.emums.PayEntry;
import com.meldatra.tmyl.bean.emums.Platform;
import com.meldatra.tmyl.bean.emums.RealPersonCheckScene;
import com.meldatra.tmyl.bean.request.MobileOneKeyVerRequest;
import com.meldatra.tmyl.bean.request.RequestWrapper;
import com.meldatra.tmyl.bean.response.UserInfoBean;
import com.meldatra.tmyl.chatroom.RoomManager;
import com.meldatra.tmyl.comm.AppHelper;
import com.meldatra.tmyl.comm.ChannelUtils;
import com.meldatra.tmyl.comm.GsonManager;
import com.meldatra.tmyl.comm.OneKeyBindHelper;
import com.meldatra.tmyl.comm.ResultCallback;
import com.meldatra.tmyl.comm.UserManager;
import com.meldatra.tmyl.hybrid.HybridRouter;
import com.meldatra.tmyl.model.AccountModel;
import com.meldatra.tmyl.utils.CryptoUtils;
import com.meldatra.tmyl.view.activity.mine.GreetingSettingsActivity;
import com.meldatra.tmyl.view.activity.mine.RealnameAuthActivity;
import com.meldatra.tmyl.view.activity.other.SplashActivity;
import com.meldatra.tmyl.view.activity.user.UploadHeadPicActivity;
import com.meldatra.tmyl.view.widget.dialog.Common2Dialog;
import com.meldatra.tmyl.view.widget.dialog.CommonDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RequestWrapper requestWrapper = new RequestWrapper();
        // The original body is read as text, re-indented by prettyPrintJson and stripped of one
        // pair of outer quotes before it becomes the wrapper data; a request without a body
        // contributes an empty string.
        requestWrapper.setData(stripQuotes(requestBodyToString(chain.request())));
        // The whole wrapper is encrypted, not just the body, with the key held by the application
        // object, so the app context must be an SApplication or the cast throws
        // ClassCastException.
        String encryptedRequest = CryptoUtils.encrypt(requestWrapper.toString(), ((SApplication) AppHelper.getAppContext()).getKey());
        // The encrypted text replaces the body and the builder forces POST with a JSON content
        // type, so requests built as GET also go out as POST.
        RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedRequest);
        String apiUrl = chain.request().url().toString();
        Request.Builder builder = chain.request().newBuilder()
                .url(apiUrl)
                .post(newRequestBody);
        // These identity headers are sent whether or not a user is logged in; OkHttp rejects
        // non-ASCII header values, so the app name is URL-encoded first.
        builder.addHeader("pkgName", "net.xy.yj")
                .addHeader("appName", URLEncoder.encode("同城缘来","UTF-8"))
                .addHeader("platform", Platform.ANDROID.name())
                .addHeader("channel", ChannelUtils.getChannel(AppHelper.getAppContext()))
                .addHeader("pkgDate", "202106231811");
        // The token is read from getUserInfo only after isLogin returns true; logged-out calls
        // carry no Authorization or Accept-Language header.
        if (UserManager.getInstance().isLogin()) {
            builder.addHeader("Authorization", UserManager.getInstance().getUserInfo().getToken())
                    .addHeader("Accept-Language", LanguageUtils.getLanguage());
        }
        Request request = builder.build();
        Response response = chain.proceed(request);
        // string() reads the whole body once and consumes it, which is why every return path
        // builds a new body from the saved text.
        final ResponseBody responsBody = response.body();
        String respBodyString = stripQuotes(responsBody.string());
        // Decryption is chosen by shape alone: a body made only of Base64 characters in groups of
        // four is decrypted, while plain JSON such as {"status":0} fails the pattern and passes
        // through unchanged.
        if (isBase64(respBodyString)) {
            respBodyString = CryptoUtils.decrypt(respBodyString, ((SApplication) AppHelper.getAppContext()).getKey());
        }

        try {
            // 尝试解析服务器返回信息，解析失败时只打印异常
            BaseResponse result = GsonManager.getInstance().getGson().fromJson(respBodyString.trim(), BaseResponse.class);
            // When msg itself holds a JSON object, its scene and pic fields feed the 104 and 101
            // branches, and its inner msg replaces the outer one; for example, a msg of
            // {"msg":"Verify first","scene":...} leaves result's msg as "Verify first".
            String msg = result.getMsg();
            String sceneStr = null;
            String pic = null;
            if (isJson(msg)) {
                // isJson checks only the brackets, so a msg shaped like an array makes new
                // JSONObject throw JSONException; the outer catch logs it and the body is returned
                // without any status handling.
                JSONObject jb = new JSONObject(msg);
                if (jb.has("scene")) {
                    sceneStr = jb.getString("scene");
                }
                if (jb.has("pic")) {
                    pic = jb.getString("pic");
                }
                if (jb.has("msg")) {
                    result.setMsg(jb.getString("msg"));
                    // The text is rebuilt through BaseResponse.toString, so branches that do not
                    // clear the message still return the unwrapped msg.
                    respBodyString = result.toString();
                }
            }
            // 弹窗显示的提示文案（msg为JSON时取其中的msg）
            String dialogMsg = result.getMsg();

            // When clearMsg is set, the returned body carries an empty msg after the dialog or
            // screen for that status has been triggered.
            boolean clearMsg = false;
            switch (result.getStatus()) {
                // Status 4 first leaves any room. On the splash screen it then logs out, opens the
                // login screen and finishes every other activity; elsewhere it shows the
                // token-invalid dialog. This branch runs on the interceptor's own thread, not
                // through the main handler.
                case 4:
                    RoomManager.getInstance().exitRoom(null);
                    Activity activity = AppManager.getInstance().currentActivity();
                    if (activity instanceof SplashActivity){
                        UserManager.getInstance().logout(activity);
                        AppManager.getInstance().currentActivity().startActivity(new Intent(activity, HybridRouter.getLoginActivity()));
                        AppManager.getInstance().finishOtherActivity(HybridRouter.getLoginActivity());
                    }else{
                        AppHelper.getDialogHelper().showTokenInvalidDialog(activity);
                    }
                    clearMsg = true;
                    break;
                case 17:
                case 117:
                    // dialogMsg is captured rather than read from result inside the lambda,
                    // because result's msg is set to empty by the clearing step below, possibly
                    // before the posted task runs.
                    HandlerUtils.getMainHandler().post(() -> showMessageDialog(result, dialogMsg));
                    clearMsg = true;
                    break;
                // Neither 102 nor 101 clears the message; 101 passes the pic taken from the JSON
                // msg, or null when it has none.
                case 102:
                    HybridRouter.openPayPage(AppManager.getInstance().currentActivity(), PayEntry.INTERCEPTOR);
                    break;
                case 101:
                    HybridRouter.showPayDialog(PayEntry.INTERCEPTOR, pic);
                    break;
                case 104:
                    // With no scene text the verification screen starts with a null scene. An
                    // unknown scene name makes valueOf throw IllegalArgumentException, which the
                    // outer catch logs, so the message is not cleared.
                    RealPersonCheckScene realPersonCheckScene = null;
                    if (!TextUtils.isEmpty(sceneStr)) {
                        realPersonCheckScene = RealPersonCheckScene.valueOf(sceneStr);
                    }
                    RealnameAuthActivity.start(AppManager.getInstance().currentActivity(), realPersonCheckScene);
                    clearMsg = true;
                    break;
                case 107:// 需要绑定手机号
                    handleBindPhone();
                    break;
                case 112:
                    showUploadHeadDialog(dialogMsg);
                    clearMsg = true;
                    break;
                case 114:// 添加招呼语
                    showGreetingPrompt();
                    break;
                case 115:// 招呼语已用完
                    showOfficialServiceDialog();
                    break;
                case 110:
                    // Status 110 leaves the room at once, while the remote-login dialog is posted
                    // to the main thread and skipped if the splash screen is current by then.
                    RoomManager.getInstance().exitRoom(null);
                    HandlerUtils.getMainHandler().post(() -> showRemoteLoginDialog(dialogMsg));
                    clearMsg = true;
                    break;
                case 118:
                    // Status 118 opens the login activity on the main thread and leaves the
                    // message intact.
                    HandlerUtils.getMainHandler().post(() -> openHybridPage());
                    break;
                default:
                    break;
            }
            if (clearMsg) {
                // 清空提示文案后返回
                result.setMsg("");
                // The cleared body is serialized with Gson, unlike the pass-through path that
                // reuses respBodyString; both need a new body because the original was consumed.
                ResponseBody clearedBody = ResponseBody.create(responsBody.contentType(), GsonManager.getInstance().getGson().toJson(result));
                return response.newBuilder().body(clearedBody).build();
            }
        } catch (Exception e) {
            LogUtil.e("请求错误接口--->" + apiUrl);
            e.printStackTrace();
        } finally {
            // The finally block closes the original body on every path, including the cleared-body
            // return above.
            responsBody.close();
        }
        // Reached on parse failure and for statuses that do not clear; it returns the decrypted
        // and possibly unwrapped text.
        ResponseBody newResponse = ResponseBody.create(responsBody.contentType(), respBodyString);
        return response.newBuilder().body(newResponse).build();
    }

    private static void showRemoteLoginDialog(String msg) {
        // The remote-login dialog is suppressed while the splash screen is the current activity.
        if (!(AppManager.getInstance().currentActivity() instanceof SplashActivity)) {
            AppHelper.getDialogHelper().showRemoteLoginDialog(AppManager.getInstance().currentActivity() , msg);
        }
    }

    private static void showMessageDialog(BaseResponse result, String msg) {
        AppHelper.getDialogHelper()
                .showStatusDialog(AppManager.getInstance()
                                .currentActivity(),
                        result.getStatus(),
                        msg);
    }

    /**
     * Starts the activity HybridRouter.getLoginActivity returns on top of the current one, without
     * finishing the others as the status 4 path does.
     */
    private static void openHybridPage() {
        Activity activity = AppManager.getInstance().currentActivity();
        activity.startActivity(new Intent(activity, HybridRouter.getLoginActivity()));
    }

    // 处理未绑定手机号flow
    private void handleBindPhone() {
        // Posted to the main handler because the flow shows dialogs and toasts.
        HandlerUtils.getMainHandler().post(() -> showBindPhoneFlow());
    }

    // 展示绑定手机号flow
    private void showBindPhoneFlow() {
        // The flow tries a one-key phone token first. Failing that, it shows the manual bind
        // dialog; on success it sends the token to the server, and a server failure shows a toast
        // and then the same manual dialog.
        OneKeyBindHelper.getInstance().requestPhoneToken(AppManager.getInstance().currentActivity(), 1, new ResultCallback() {
            @Override
            public void onFail(String param) {// 一键获取失败，弹出绑定手机号弹窗
                AppHelper.getDialogHelper().showBindPhoneDialog(AppManager.getInstance().currentActivity(), 1, null);
            }

            @Override
            public void onSuccess(String param){// 调用服务器进行绑定手机号
                AccountModel.getInstance().bindMobileOneKey(new MobileOneKeyVerRequest(param), new ResultCallback() {
                    @Override
                    public void onFail(String param) {// 绑定失败，提示并弹出绑定手机号弹窗
                        AppHelper.getToastHelper().showText(AppManager.getInstance().currentActivity(), param);
                        AppHelper.getDialogHelper().showBindPhoneDialog(AppManager.getInstance().currentActivity(), 1, null);
                    }

                    @Override
                    public void onSuccess(String param) {// 绑定成功，更新本地用户手机号
                        // The local profile is updated only when user info exists; the success
                        // toast shows either way.
                        UserInfoBean userInfoBean= UserManager.getInstance().getUserInfo();
                        if(userInfoBean != null){
                            userInfoBean.setMobile(param);
                            UserManager.getInstance().saveUserInfo(userInfoBean);
                        }
                        AppHelper.getToastHelper().showTextRes(AppManager.getInstance().currentActivity(), R.string.bindSuccessfully);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showGreetingPrompt() {
        HandlerUtils.getMainHandler().post(() -> showAddGreetingDialog());
    }

    private void showAddGreetingDialog() {
        AppHelper.getDialogHelper().showCommonDialog(AppManager.getInstance().currentActivity(), R.drawable.chat_icon_message_official_notice, AppManager.getInstance().currentActivity().getResources().getString(R.string.you_didn_add_greeting), null,null, "立即添加", new CommonDialog.OnButtonClickListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // currentActivity is looked up again at click time, so the settings screen starts
                // from whichever activity is current then, not the one that showed the dialog.
                AppManager.getInstance().currentActivity().startActivity(new Intent(AppManager.getInstance().currentActivity(), GreetingSettingsActivity.class));
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }


    private void showOfficialServiceDialog() {
        HandlerUtils.getMainHandler().post(() -> showNoGreetingDialog());
    }

    private void showNoGreetingDialog() {
        AppHelper.getDialogHelper().showCommonDialog(AppManager.getInstance().currentActivity(),
                R.drawable.chat_icon_message_official_service,
                null,
                AppManager.getInstance().currentActivity().getResources().getString(R.string.out_of_greetings), null,
                AppManager.getInstance().currentActivity().getResources().getString(R.string.reply_immediately), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed before the main activity is started with TAG_MSG
                        // set to true, again from the activity current at click time.
                        Intent i = new Intent(AppManager.getInstance().currentActivity(), HybridRouter.getMainActivity());
                        i.putExtra("TAG_MSG", true);
                        AppManager.getInstance().currentActivity().startActivity(i);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
    }

    private void showUploadHeadDialog(String msg) {
        HandlerUtils.getMainHandler().post(() -> showUploadHeadDialogOnUi(msg));
    }

    private void showUploadHeadDialogOnUi(String msg) {
        final Activity activity = AppManager.getInstance().currentActivity();
        AppHelper.getDialogHelper().showCommon2Dialog(activity, R.drawable.img_upload_head, activity.getString(R.string.title_of_upload_head), msg, activity.getString(R.string.say_later), activity.getString(R.string.upload_header), new Common2Dialog.OnButtonClickListener() {
            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onConfirm(View view) {
                // The intent is built from the activity captured when the dialog was shown, but it
                // is started from whichever activity is current when the button is pressed.
                Intent intent = new Intent(activity, UploadHeadPicActivity.class);
                intent.putExtra("isFromRegister", true);
                intent.putExtra("code", 1);
                AppManager.getInstance().currentActivity().startActivity(intent);
            }
        });
    }

    /**
     * On IOException the returned text is a small JSON object holding the error message, and that
     * object then becomes the wrapper data.
     */
    private String requestBodyToString(Request request) {
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            // 检查 RequestBody 是否为 null
            if (copy.body() == null) return "";
            copy.body().writeTo(buffer);
            String jsonString = buffer.readUtf8();
            return prettyPrintJson(jsonString);
        } catch (IOException e) {
            return "{\"err\": \"" + e.getMessage() + "\"}";
        }
    }

    /**
     * Only text starting with { or [ is re-indented; anything else, such as a form body like
     * a=1&b=2, or JSON that fails to parse, comes back unchanged.
     */
    private String prettyPrintJson(String jsonString) {
        try {
            if (jsonString.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                return jsonObject.toString(3);  // 3 为缩进空格数
            } else if (jsonString.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonString);
                return jsonArray.toString(3);
            }
        } catch (JSONException e) {
            // 如果解析 JSON 失败，返回原始字符串
        }
        return jsonString;
    }

    /**
     * Removes exactly one pair of outer double quotes, so a body that is a quoted JSON string like
     * "abc" becomes abc; null and empty values are returned as they are.
     */
    public String stripQuotes(String value) {
        if (!TextUtils.isEmpty(value) && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * A match needs a length that is a multiple of four and at least four, with padding only at
     * the end: "abcd" and "ab==" match, while "abc" or any text with spaces or newlines does not.
     */
    private boolean isBase64(String value) {
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, value);
    }

    /**
     * Only the first and last non-blank characters are checked; the content is not parsed here.
     */
    private boolean isJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            String trimmed = jsonStr.trim();
            return (trimmed.startsWith("{") && trimmed.endsWith("}")) || (trimmed.startsWith("[") && trimmed.endsWith("]"));
        }
        return false;
    }
}
