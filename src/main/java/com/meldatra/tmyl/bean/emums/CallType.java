/*
 * Voice or video call; CallLauncher maps it to a media type.
 */
package com.meldatra.tmyl.bean.emums;

public enum CallType {
    VOICE_CALL, VIDEO_CALL
}
