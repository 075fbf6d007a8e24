/*
 * Routes between screens. It exposes the login and main Activity classes and opens the pay and
 * user pages with their arguments as Intent extras. showPayDialog builds its dialog on the main
 * thread over whichever Activity AppManager reports as current.
 */
package com.meldatra.tmyl.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.comm.lib.app.AppManager;
import com.comm.lib.utils.HandlerUtils;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.bean.emums.PayEntry;
import com.meldatra.tmyl.comm.ImageLoader;
import com.meldatra.tmyl.view.activity.other.LoginActivity;
import com.meldatra.tmyl.view.activity.other.MainActivity;
import com.meldatra.tmyl.view.activity.other.PayActivity;
import com.meldatra.tmyl.view.activity.user.UserPageActivity;

public class HybridRouter {

    public static Class<? extends Activity> getLoginActivity() {
        return LoginActivity.class;
    }

    public static Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

    public static void openPayPage(Context context, PayEntry entry) {
        context.startActivity(new Intent(context, PayActivity.class).putExtra("entry", entry));
    }

    // 充值弹窗，pic为弹窗图片
    public static void showPayDialog(PayEntry entry, String pic) {
        HandlerUtils.getMainHandler().post(() -> {
            // Read inside the posted block so it is the Activity on top when the dialog is built,
            // not when the call was made.
            Activity activity = AppManager.getInstance().currentActivity();
            ImageView image = new ImageView(activity);
            // ImageLoader clears the view and fills it later, so the dialog may appear before the
            // picture arrives.
            ImageLoader.load(pic, image);
            new AlertDialog.Builder(activity).setView(image)
                    .setPositiveButton(R.string.go_pay, (dialog, which) -> openPayPage(activity, entry)).show();
        });
    }

    public static void openUserPage(Context context, String userId, int source) {
        context.startActivity(new Intent(context, UserPageActivity.class).putExtra("userId", userId).putExtra("source", source));
    }
}
