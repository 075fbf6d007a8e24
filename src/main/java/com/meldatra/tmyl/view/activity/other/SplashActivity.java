/*
 * Launch screen that chooses the main or login screen from the stored login state, starts it and
 * closes itself.
 */
package com.meldatra.tmyl.view.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldatra.tmyl.comm.UserManager;
import com.meldatra.tmyl.hybrid.HybridRouter;

/**
 * 启动页：已登录进入首页，否则进入登录页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UserManager.getInstance().isLogin() ? HybridRouter.getMainActivity() : HybridRouter.getLoginActivity()));
        // Finishing keeps the splash out of the back stack.
        finish();
    }
}
