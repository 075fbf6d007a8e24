/*
 * Fetches the carrier one-key token synchronously on the calling thread. It reports through
 * ResultCallback in the order onStart, then onSuccess or onFail, then onFinish.
 */
package com.meldatra.tmyl.comm;

import android.app.Activity;

import com.carrier.onekey.OneKeyAuth;
import com.meldatra.tmyl.R;

/**
 * 运营商一键获取本机号码的token
 */
public class OneKeyBindHelper {

    private static final OneKeyBindHelper INSTANCE = new OneKeyBindHelper();

    public static OneKeyBindHelper getInstance() {
        return INSTANCE;
    }

    public void requestPhoneToken(Activity activity, int code, ResultCallback callback) {
        callback.onStart();
        String token = OneKeyAuth.getToken(activity);
        if (token != null) {
            callback.onSuccess(token);
        } else {
            // A null token fails with a localized message.
            callback.onFail(activity.getString(R.string.one_key_unavailable));
        }
        callback.onFinish();
    }
}
