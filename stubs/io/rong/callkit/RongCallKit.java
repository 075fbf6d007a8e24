package io.rong.callkit;

import android.content.Context;
import android.content.Intent;

import io.rong.calllib.RongCallCommon;

/**
 * Stand-in for the call kit: starts the one-to-one call screen's intent.
 */
public class RongCallKit {
    public static final String ACTION_SINGLE_CALL = "io.rong.callkit.SINGLE_CALL";

    public static void startSingleCall(Context context, String targetId, RongCallCommon.CallMediaType mediaType) {
        context.startActivity(new Intent(ACTION_SINGLE_CALL).putExtra("targetId", targetId).putExtra("mediaType", mediaType.name()));
    }
}
