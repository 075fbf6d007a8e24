package com.meldatra.tmyl.view.activity.user;

import android.app.Activity;

/**
 * 用户主页
 */
public class UserPageActivity extends Activity {
}
