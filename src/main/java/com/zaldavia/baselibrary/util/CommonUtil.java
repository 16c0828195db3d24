/*
 * Small static helpers for toasts and text checks.
 */
package com.zaldavia.baselibrary.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class CommonUtil {
    /** Shows a short toast; nothing when there is no context. */
    public static void showToast(Context context, String text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(String text) {
        // True for null as well as for a zero-length string.
        return TextUtils.isEmpty(text);
    }
}
