/*
 * Shows the app's dialogs. The token-expired and remote-login prompts log the user out and return
 * to the login screen. It also shows a simple status message and wraps the custom bind-phone and
 * common dialogs. Only the token-expired prompt posts to the main Handler, so the other methods
 * must be called on the UI thread.
 */
package com.meldatra.tmyl.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.comm.lib.app.AppManager;
import com.comm.lib.utils.HandlerUtils;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.hybrid.HybridRouter;
import com.meldatra.tmyl.view.widget.dialog.Common2Dialog;
import com.meldatra.tmyl.view.widget.dialog.CommonDialog;
import com.meldatra.tmyl.view.widget.dialog.MessageBindPhoneDialog;

public class DialogHelper {

    // 登录失效，可能在网络线程调用
    public void showTokenInvalidDialog(Activity activity) {
        // Posting lets network threads call this; the dialog cannot be cancelled, so the only way
        // out is relogin.
        HandlerUtils.getMainHandler().post(() -> new AlertDialog.Builder(activity).setMessage(R.string.token_invalid).setCancelable(false)
                .setPositiveButton(R.string.relogin, (dialog, which) -> relogin(activity)).show());
    }

    public void showStatusDialog(Activity activity, int status, String msg) {
        // A null listener means the button only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    // 账号在其他设备登录
    public void showRemoteLoginDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.relogin, (dialog, which) -> relogin(activity)).show();
    }

    public void showBindPhoneDialog(Context context, int code, MessageBindPhoneDialog.OnBindListener listener) {
        new MessageBindPhoneDialog(context, code, listener).show();
    }

    public void showCommonDialog(Context context, int icon, String title, String content, String cancel, String confirm, CommonDialog.OnButtonClickListener listener) {
        new CommonDialog(context, icon, title, content, cancel, confirm).setOnButtonClickListener(listener).show();
    }

    public void showCommon2Dialog(Context context, int icon, String title, String content, String cancel, String confirm, Common2Dialog.OnButtonClickListener listener) {
        new Common2Dialog(context, icon, title, content, cancel, confirm, listener).show();
    }

    // 退出登录并打开登录页
    private static void relogin(Activity activity) {
        // The stored user is removed before the login screen starts, and other Activities are
        // finished afterwards. The new login Activity may not be in AppManager's list yet, but it
        // survives because only the listed Activities are finished.
        UserManager.getInstance().logout(activity);
        activity.startActivity(new Intent(activity, HybridRouter.getLoginActivity()));
        AppManager.getInstance().finishOtherActivity(HybridRouter.getLoginActivity());
    }
}
