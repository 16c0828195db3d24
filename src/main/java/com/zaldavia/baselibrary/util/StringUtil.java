/*
 * Static text helpers.
 */
package com.zaldavia.baselibrary.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Drops emoji: characters outside the basic plane and the symbol blocks U+2600 to U+27BF. */
    public static String replaceEmoji(String text) {
        // Also removes U+FE0F, the variation selector that can follow those symbols; a null text
        // throws.
        return text.replaceAll("[\\x{10000}-\\x{10FFFF}\\u2600-\\u27BF\\uFE0F]", "");
    }
}
