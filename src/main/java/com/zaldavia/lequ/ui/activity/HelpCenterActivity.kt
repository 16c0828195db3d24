/*
 * Lists help entries in a vertical list that can be pulled to refresh. initRecyclerView turns
 * refresh on, attaches a lazily built HelpCenterAdapter and asks the presenter to fill it. Each
 * refresh clears that same adapter and requests the list again.
 */
package com.zaldavia.lequ.ui.activity

import android.support.v7.widget.LinearLayoutManager
import com.zaldavia.baselibrary.base.view.BaseRecyclerView
import com.zaldavia.baselibrary.view.BaseRecyclerActivity
import com.zaldavia.lequ.ui.activity.presenter.HelpCenterPresenter
import com.zaldavia.lequ.ui.adapter.HelpCenterAdapter

class HelpCenterActivity : BaseRecyclerActivity<HelpCenterPresenter>(){

    //帮助中心界面
    private val adapter by lazy { HelpCenterAdapter(mContext) }
    override fun initActivityView() {
        setTitle("帮助中心")
    }

    override fun initRecyclerView(recyclerView: BaseRecyclerView) {
        setRefreshEnable(true)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
            adapter = this@HelpCenterActivity.adapter
        }
        mPresenter.getHelpList(adapter)
    }
    /**
     * Left empty, so reaching the end of the list loads no further page.
     */
    override fun onLoadMore(page: Int) {
    }

    override fun onRefresh() {
        // The adapter is emptied before the new request so the reloaded items are not shown next
        // to the old ones.
        adapter.clear()
        mPresenter.getHelpList(adapter)
    }
}
