/*
 * A HomePresenter-backed fragment whose only input is one int, which newInstance stores in its
 * arguments Bundle.
 */
package com.zaldavia.lequ.ui.fragment;

import android.os.Bundle;

import com.zaldavia.baselibrary.base.BaseFragment;
import com.zaldavia.lequ.ui.fragment.presenter.HomePresenter;

public class HomesFragment extends BaseFragment<HomePresenter> {

    @Override
    public int setLayoutRes() {
        return 0;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        bundle.getInt("argment", 0);

    }

    /**
     * 创建一个fragment
     */
    public static HomesFragment newInstance(int argument) {
        // Stores argument under "argment", the same key initView reads back with default 0.
        Bundle bundle = new Bundle();
        bundle.putInt("argment", argument);
        HomesFragment fragment = new HomesFragment();
        // initView calls getArguments directly, so a HomesFragment needs these arguments set
        // before initView runs.
        fragment.setArguments(bundle);
        return fragment;
    }



}
