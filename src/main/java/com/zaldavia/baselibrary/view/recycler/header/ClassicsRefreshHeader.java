/*
 * A centred TextView that always shows the same refreshing text.
 */
package com.zaldavia.baselibrary.view.recycler.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header a pull-to-refresh layout shows above its content while it is pulled or refreshing.
 */
public class ClassicsRefreshHeader extends TextView {
    public ClassicsRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this is 24 px above and below at every screen density.
        setPadding(0, 24, 0, 24);
        setText("正在刷新…");
    }
}
