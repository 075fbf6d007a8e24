/*
 * Where the pay page was opened from, passed as an extra.
 */
package com.meldatra.tmyl.bean.emums;

public enum PayEntry {
    INTERCEPTOR
}
