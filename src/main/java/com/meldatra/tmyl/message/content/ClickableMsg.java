/*
 * Decodes a clickable message from UTF-8 JSON into its text, action and target fields.
 */
package com.meldatra.tmyl.message.content;

import com.meldatra.tmyl.comm.LogUtil;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 可点击的文本消息，点击执行action
 */
public class ClickableMsg extends MessageContent {

    public enum Action {
        USER_PAGE, CHAT, MAKE_CALL, BIND_PHONE_NUM, EDIT_PROFILE
    }

    private String text;

    private Action action;

    private String targetId;

    private String name;

    private String icon;

    public ClickableMsg(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The null fallback keeps text null when absent, while the other strings default to an
            // empty string.
            text = json.optString("text", null);
            targetId = json.optString("targetId");
            name = json.optString("name");
            icon = json.optString("icon");
            // Parsed last, so an unknown or missing action leaves action null while the earlier
            // fields are still filled; invalid JSON leaves everything null.
            action = Action.valueOf(json.optString("action"));
        } catch (Exception e) {
            LogUtil.e("ClickableMsg parse fail," + e.getMessage());
        }
    }

    public String getText() {
        return text;
    }

    public Action getAction() {
        return action;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
