/*
 * Renders the user's loan records, one row each, showing order number, status text, borrowed
 * amount, amount to repay and term in days. Tapping a row opens the record detail screen with the
 * whole record. A private lookup turns the numeric status into a label.
 */
package com.zaldavia.lequ.ui.adapter

import android.content.Context

import com.zaldavia.baselibrary.base.adapter.BaseRecyclerAdapter
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.MyCurrentLoanResponse
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.item_loan_record.view.*

class LoanRecordAdapter(mContext: Context) : BaseRecyclerAdapter<MyCurrentLoanResponse.RecordsBean>(mContext) {
    override fun onBindViewHolder(itemData: MyCurrentLoanResponse.RecordsBean, holder: ViewHolder, position: Int) {
        holder.itemView.run {
            txt_ordernumber.text = "借款编号：${itemData.orderNo}"
            order_state.text = getStatusStr(itemData.status)
            txt_price.text = "${itemData.borrowMoney}元"
            txt_repay.text = "${itemData.needPayMoney}元"
            txt_time.text = "${itemData.limitDays}天"

            setOnClickListener {
                UIHelper.gotoLoanRecordDetailActivity(mContext, itemData)
            }
        }
    }

    override fun setLayoutResId(viewType: Int): Int {
        return R.layout.item_loan_record
    }

    // Several codes share one label: 0, 1 and 2 all read as under review, 3 and 4 as awaiting
    // repayment, and 5 and 8 as overdue. An unknown code such as 9 gives an empty label.
    private fun getStatusStr(status: Int): String {
        return when (status) {
            0, 1, 2 -> "审核中"
            3, 4 -> "待还款"
            5, 8 -> "已逾期"
            6 -> "已完结"
            7 -> "被拒绝"
            else -> ""
        }
    }
}
