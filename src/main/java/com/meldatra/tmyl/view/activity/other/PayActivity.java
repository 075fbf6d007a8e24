package com.meldatra.tmyl.view.activity.other;

import android.app.Activity;

/**
 * 充值页，entry为入口
 */
public class PayActivity extends Activity {
}
