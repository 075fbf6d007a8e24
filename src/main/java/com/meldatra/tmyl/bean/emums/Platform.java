/*
 * Client platforms; only Android is defined here.
 */
package com.meldatra.tmyl.bean.emums;

public enum Platform {
    ANDROID
}
