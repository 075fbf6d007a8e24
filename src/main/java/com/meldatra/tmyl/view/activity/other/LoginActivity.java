package com.meldatra.tmyl.view.activity.other;

import android.app.Activity;

/**
 * 登录页
 */
public class LoginActivity extends Activity {
}
