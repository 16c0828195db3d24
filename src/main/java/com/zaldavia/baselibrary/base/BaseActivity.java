/*
 * Base activity that builds its presenter from the class's type argument, attaches it, sets the
 * layout, then lets the subclass find views and wire listeners; the presenter's onDestroy runs
 * when the activity is destroyed.
 */
package com.zaldavia.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity with a presenter created from its type argument, the layout of setLayoutRes and the
 * action bar as its title bar.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P mPresenter;
    protected Context mContext;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The presenter is created and attached before setContentView, so initView and
        // initListener can already use mPresenter.
        mPresenter = Presenters.create(getClass());
        mPresenter.attach(this, this);
        setContentView(setLayoutRes());
        initView();
        initListener();
    }

    public abstract int setLayoutRes();

    public abstract void initView();

    public void initListener() {
    }

    public void hideTitleBar(boolean hide) {
        ActionBar bar = getSupportActionBar();
        // Themes without an action bar give null here, and then the call does nothing.
        if (bar == null) return;
        if (hide) bar.hide();
        else bar.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
