/*
 * Enumerates the scenes named for a real-person check.
 */
package com.meldatra.tmyl.bean.emums;

public enum RealPersonCheckScene {
    REGISTER, CHAT, CALL, WITHDRAW
}
