/*
 * Stores the screen and the Context given by attach, both null before that call; onDestroy is an
 * empty hook for subclasses.
 */
package com.zaldavia.baselibrary.base;

import android.content.Context;

/**
 * A screen's presenter: the activity or fragment it serves and that screen's host activity.
 */
public class BasePresenter<V> {
    protected V mView;
    protected Context mContext;

    public void attach(V view, Context context) {
        mView = view;
        mContext = context;
    }

    public void onDestroy() {
    }
}
