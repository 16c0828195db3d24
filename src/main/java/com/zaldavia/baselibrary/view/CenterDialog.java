/*
 * DialogFragment base that inflates the subclass's layout into view and calls initView before
 * returning it.
 */
package com.zaldavia.baselibrary.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog centred on the screen with the layout of setLayoutRes; {@link #view} is that layout.
 */
public abstract class CenterDialog extends DialogFragment {
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setLayoutRes(), container, false);
        // initView runs before onCreateView returns, so getView() is still null here; use the view
        // field instead.
        initView();
        return view;
    }

    public abstract int setLayoutRes();

    public abstract void initView();
}
