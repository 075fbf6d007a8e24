/*
 * Decodes a gift message from UTF-8 JSON into the gift name, image URL and count.
 */
package com.meldatra.tmyl.message.content;

import com.meldatra.tmyl.comm.LogUtil;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 礼物消息
 */
public class GiftMessage extends MessageContent {

    private String giftName;

    private String giftImgUrl;

    private int giftCount;

    public GiftMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            giftName = json.optString("giftName");
            giftImgUrl = json.optString("giftImgUrl");
            // optInt gives 0 for a missing or non-numeric count; if the bytes are not valid JSON,
            // the catch leaves the strings null and the count 0.
            giftCount = json.optInt("giftCount");
        } catch (Exception e) {
            LogUtil.e("GiftMessage parse fail," + e.getMessage());
        }
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
