package com.meldatra.tmyl.view.activity.other;

import android.app.Activity;

/**
 * 首页
 */
public class MainActivity extends Activity {
}
