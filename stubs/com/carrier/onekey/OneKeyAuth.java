package com.carrier.onekey;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Stand-in for the carrier's one-key phone-number service (a sign-in service, not rebuilt): it gives
 * a token only when the device has a ready SIM.
 */
public class OneKeyAuth {
    // 无可用SIM卡时返回null
    public static String getToken(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? UUID.randomUUID().toString() : null;
    }
}
