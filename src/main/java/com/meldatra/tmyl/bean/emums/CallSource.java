/*
 * Where a call was started from; CallLauncher records it.
 */
package com.meldatra.tmyl.bean.emums;

public enum CallSource {
    CHAT, INTIMACY, CLICK_ABLE_MSG
}
