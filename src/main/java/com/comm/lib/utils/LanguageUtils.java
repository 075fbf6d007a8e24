/*
 * Reports the language code of the default Locale.
 */
package com.comm.lib.utils;

import java.util.Locale;

public class LanguageUtils {

    // 当前系统语言，如zh、en
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
