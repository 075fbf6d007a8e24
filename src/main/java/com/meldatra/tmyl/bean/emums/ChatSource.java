/*
 * Where a chat was opened; its name goes into the Bundle.
 */
package com.meldatra.tmyl.bean.emums;

public enum ChatSource {
    CLICK_MSG, CONNECTION_HELPER
}
