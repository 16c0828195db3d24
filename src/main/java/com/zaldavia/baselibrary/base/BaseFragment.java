/*
 * Fragment counterpart of BaseActivity. The presenter is created and attached in onAttach, with
 * the fragment as its view and the host activity as its context. The layout is inflated in
 * onCreateView, and initView then initListener run once the view exists.
 */
package com.zaldavia.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment with a presenter created from its type argument; its context is the host activity.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P mPresenter;
    protected Context mContext;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
        // Each attach builds a new presenter, so a fragment that is attached again gets a fresh
        // one.
        mPresenter = Presenters.create(getClass());
        mPresenter.attach(this, mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(setLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    public abstract int setLayoutRes();

    public abstract void initView();

    public void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
