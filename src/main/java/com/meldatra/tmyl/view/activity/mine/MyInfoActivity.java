/*
 * Profile-editing screen with a static helper that opens it from any Context, passing no extras.
 */
package com.meldatra.tmyl.view.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 编辑个人资料页
 */
public class MyInfoActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyInfoActivity.class));
    }
}
