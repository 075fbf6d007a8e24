/*
 * Parses a missed-call message from UTF-8 JSON into the call media type.
 */
package com.meldatra.tmyl.message.content;

import com.meldatra.tmyl.comm.LogUtil;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 未接通话消息，json：{"mediaType": "AUDIO"|"VIDEO"}
 */
public class CallLostMessage extends MessageContent {

    private RongCallCommon.CallMediaType mediaType;

    public CallLostMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // valueOf throws for a missing or unknown name; the catch logs it and mediaType stays
            // null, so readers must allow null.
            mediaType = RongCallCommon.CallMediaType.valueOf(json.optString("mediaType"));
        } catch (Exception e) {
            LogUtil.e("CallLostMessage parse fail," + e.getMessage());
        }
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }
}
