/*
 * List-screen base that fixes the layout to activity_base_recycler and lets the subclass set up
 * its own views first. It then wires the pull-to-refresh layout around the recycler view and hands
 * the list to initRecyclerView.
 */
package com.zaldavia.baselibrary.view;

import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.zaldavia.baselibrary.base.BaseActivity;
import com.zaldavia.baselibrary.base.BasePresenter;
import com.zaldavia.baselibrary.base.view.BaseRecyclerView;
import com.zaldavia.baselibrary.view.recycler.header.ClassicsRefreshHeader;
import com.zaldavia.lequ.R;

/**
 * A list screen: a BaseRecyclerView inside a PullRefreshLayout whose pull calls onRefresh.
 */
public abstract class BaseRecyclerActivity<P extends BasePresenter> extends BaseActivity<P> {
    private PullRefreshLayout refreshLayout;

    @Override
    public int setLayoutRes() {
        return R.layout.activity_base_recycler;
    }

    @Override
    public void initView() {
        // This runs first, after setContentView, so the subclass can reach any view in the fixed
        // layout before the list is wired.
        initActivityView();
        refreshLayout = findViewById(R.id.refresh_layout);
        BaseRecyclerView recyclerView = findViewById(R.id.recycler_view);
        refreshLayout.setHeaderView(new ClassicsRefreshHeader(this));
        refreshLayout.setTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The call is qualified with the outer class because the listener itself also has
                // an onRefresh.
                BaseRecyclerActivity.this.onRefresh();
            }

            @Override
            public void onLoading() {
            }
        });
        initRecyclerView(recyclerView);
    }

    public abstract void initActivityView();

    public abstract void initRecyclerView(BaseRecyclerView recyclerView);

    public abstract void onRefresh();

    public abstract void onLoadMore(int page);

    public void setRefreshEnable(boolean enable) {
        // refreshLayout is set only in initView, so this method and refreshComplete must not be
        // called earlier.
        refreshLayout.setRefreshEnable(enable);
    }

    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }
}
