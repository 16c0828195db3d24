/*
 * Lists fee entries for the loan fee dialog. Each SelectRateResponse becomes one row whose
 * item_platform_service view shows the entry title and its money amount in yuan.
 */
package com.zaldavia.lequ.ui.adapter

import android.content.Context

import com.zaldavia.baselibrary.base.adapter.BaseRecyclerAdapter
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.SelectRateResponse
import kotlinx.android.synthetic.main.dialog_loan_fee_detail.view.*

class LoanFeeDialogAdapter(mContext: Context) : BaseRecyclerAdapter<SelectRateResponse>(mContext) {
    // Every row uses the dialog_loan_fee_detail layout, whatever the viewType.
    override fun setLayoutResId(viewType: Int): Int {
        return R.layout.dialog_loan_fee_detail
    }

    override fun onBindViewHolder(itemData: SelectRateResponse, holder: BaseRecyclerAdapter<SelectRateResponse>.ViewHolder, position: Int) {
        holder.itemView.run {
            item_platform_service.setTitle(itemData.title)
            item_platform_service.setContent("${itemData.money}元")
        }
    }
}
