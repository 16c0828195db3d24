/*
 * Shows a help list in a recycler view with pull-to-refresh. The presenter's getHelpList fills the
 * shared HelpCenterAdapter, both on first setup and on every refresh. Load-more is not used, so
 * the whole list comes from one request.
 */
package com.zaldavia.lequ.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.zaldavia.baselibrary.base.view.BaseRecyclerView
import com.zaldavia.baselibrary.view.BaseRecyclerActivity
import com.zaldavia.lequ.ui.activity.presenter.AboutUsPresenter
import com.zaldavia.lequ.ui.adapter.HelpCenterAdapter

class AboutUsActivity : BaseRecyclerActivity<AboutUsPresenter>() {

    /**
     * Created on first use, so initRecyclerView and onRefresh work on the same adapter instance.
     */
    private val adapter: HelpCenterAdapter by lazy { HelpCenterAdapter(mContext) }

    override fun initActivityView() {
        setTitle("关于我们")
    }

    override fun initRecyclerView(recyclerView: BaseRecyclerView) {
        setRefreshEnable(true)
        recyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = adapter
        mPresenter.getHelpList(adapter)
    }

    override fun onRefresh() {
        // getHelpList fills this same adapter, so clearing first keeps old entries from staying
        // next to the reloaded ones.
        adapter.clear()
        mPresenter.getHelpList(adapter)
    }

    /**
     * Left empty, so reaching the end of the list requests nothing further.
     */
    override fun onLoadMore(page: Int) {
    }
}
