package com.meldatra.tmyl.view.activity.mine;

import android.app.Activity;

/**
 * 绑定手机号页
 */
public class BindPhoneActivity extends Activity {
}
