/*
 * Decodes an intimacy notice from UTF-8 JSON into several fields. These are the title and text,
 * flags for the voice and video call buttons, and the target user's id, nickname and avatar.
 */
package com.meldatra.tmyl.message.content;

import com.meldatra.tmyl.comm.LogUtil;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 亲密度提示消息，可带语音、视频通话按钮
 */
public class IntimacyMessage extends MessageContent {

    private String title;

    private String text;

    private boolean showVoiceCall;

    private boolean showVideoCall;

    private String targetId;

    private String targetNickname;

    private String targetAvatar;

    public IntimacyMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            title = json.optString("title");
            text = json.optString("text");
            // optBoolean gives false for a missing key, so a button flag is true only when the
            // JSON says so; optString gives empty strings for missing keys.
            showVoiceCall = json.optBoolean("showVoiceCall");
            showVideoCall = json.optBoolean("showVideoCall");
            targetId = json.optString("targetId");
            targetNickname = json.optString("targetNickname");
            targetAvatar = json.optString("targetAvatar");
        } catch (Exception e) {
            // A parse failure leaves the strings null and both flags false.
            LogUtil.e("IntimacyMessage parse fail," + e.getMessage());
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isShowVoiceCall() {
        return showVoiceCall;
    }

    public boolean isShowVideoCall() {
        return showVideoCall;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }
}
