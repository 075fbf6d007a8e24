/*
 * Real-person verification screen, opened through start, which passes the scene as the "scene"
 * extra.
 */
package com.meldatra.tmyl.view.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meldatra.tmyl.bean.emums.RealPersonCheckScene;

/**
 * 真人认证页，scene为认证场景，可为空
 */
public class RealnameAuthActivity extends Activity {

    /**
     * A null scene is accepted; getSerializableExtra then yields null.
     */
    public static void start(Context context, RealPersonCheckScene scene) {
        context.startActivity(new Intent(context, RealnameAuthActivity.class).putExtra("scene", scene));
    }
}
