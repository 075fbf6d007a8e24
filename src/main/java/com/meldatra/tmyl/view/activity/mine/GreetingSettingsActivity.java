package com.meldatra.tmyl.view.activity.mine;

import android.app.Activity;

/**
 * 招呼语设置页
 */
public class GreetingSettingsActivity extends Activity {
}
