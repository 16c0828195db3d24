/*
 * Scales heights from the design to the device's screen.
 */
package com.zaldavia.baselibrary.util;

import android.content.res.Resources;

public class AutoUtils {
    /** The design's screen height, in its pixels. */
    private static final int DESIGN_HEIGHT = 1334;

    /** Scales a height from the design to this screen. */
    public static int getDisplayHeightValue(int designValue) {
        // Multiplies before dividing, so integer division loses only the final remainder: 100 on a
        // 1920-pixel screen gives 192000 / 1334 = 143.
        return designValue * Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }
}
