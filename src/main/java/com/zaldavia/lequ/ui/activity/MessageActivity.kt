/*
 * Lists the items that MessagePresenter.getHelpList loads into a HelpCenterAdapter, in a vertical
 * list titled 消息中心. The first load starts in initRecyclerView.
 */
package com.zaldavia.lequ.ui.activity

import android.support.v7.widget.LinearLayoutManager
import com.zaldavia.baselibrary.base.view.BaseRecyclerView
import com.zaldavia.baselibrary.view.BaseRecyclerActivity
import com.zaldavia.lequ.ui.activity.presenter.MessagePresenter
import com.zaldavia.lequ.ui.adapter.HelpCenterAdapter

class MessageActivity : BaseRecyclerActivity<MessagePresenter>() {

    private val adapter by lazy { HelpCenterAdapter(mContext) }

    override fun initActivityView() {
        setTitle("消息中心")
    }

    override fun initRecyclerView(recyclerView: BaseRecyclerView) {
        setRefreshEnable(true)
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = adapter
        mPresenter.getHelpList(adapter)
    }

    override fun onRefresh() {
        // Cleared first so that a refresh replaces the list instead of appending a second copy of
        // the same items.
        adapter.clear()
        mPresenter.getHelpList(adapter)
    }

    override fun onLoadMore(page: Int) {
    }
}
