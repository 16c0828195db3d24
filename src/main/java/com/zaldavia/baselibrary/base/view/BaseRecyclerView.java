/*
 * RecyclerView subclass with just the two-argument constructor that layout inflation calls, so it
 * is declared in XML layouts.
 */
package com.zaldavia.baselibrary.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of a BaseRecyclerActivity.
 */
public class BaseRecyclerView extends RecyclerView {
    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
