/*
 * Decodes Base64 text to bytes with Android's DEFAULT flags.
 */
package com.zaldavia.lequ.util;

import android.util.Base64;

public class Base64Util {
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
