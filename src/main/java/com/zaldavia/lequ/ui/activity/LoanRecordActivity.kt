/*
 * Lists loan records in a vertical list that can be pulled to refresh. initRecyclerView turns
 * refresh on, attaches a lazily built LoanRecordAdapter and asks the presenter to fill it. Each
 * refresh clears that adapter and requests the records again.
 */
package com.zaldavia.lequ.ui.activity

import android.support.v7.widget.LinearLayoutManager
import com.zaldavia.baselibrary.base.view.BaseRecyclerView
import com.zaldavia.baselibrary.view.BaseRecyclerActivity
import com.zaldavia.lequ.ui.activity.presenter.LoanRecordPresenter
import com.zaldavia.lequ.ui.adapter.LoanRecordAdapter

class LoanRecordActivity : BaseRecyclerActivity<LoanRecordPresenter>(){
    //借款记录界面
    private val adapter by lazy { LoanRecordAdapter(mContext) }
    override fun initActivityView() {
        setTitle("借款记录")
    }

    override fun initRecyclerView(recyclerView: BaseRecyclerView) {
        setRefreshEnable(true)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
            adapter = this@LoanRecordActivity.adapter
        }
        mPresenter.getRecordList(adapter)
    }
    /**
     * Left empty, so reaching the end of the list loads no more records.
     */
    override fun onLoadMore(page: Int) {
    }

    override fun onRefresh() {
        // The adapter is cleared first so the reloaded records are not shown next to the old ones.
        adapter.clear()
        mPresenter.getRecordList(adapter)
    }
}
