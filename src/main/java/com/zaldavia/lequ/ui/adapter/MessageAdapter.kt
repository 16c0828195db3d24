/*
 * Lists MessageBean items given at construction. Tapping any row shows a MessageDialog, and no
 * data from the item is passed to it.
 */
package com.zaldavia.lequ.ui.adapter

import android.content.Context

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.base.adapter.BaseRecyclerAdapter
import com.zaldavia.lequ.R
import com.zaldavia.lequ.module.MessageBean
import com.zaldavia.lequ.ui.dialog.MessageDialog

class MessageAdapter(mContext: Context, datas: List<MessageBean>) : BaseRecyclerAdapter<MessageBean>(mContext, datas) {
    override fun setLayoutResId(viewType: Int): Int {
        return R.layout.item_message
    }

    override fun onBindViewHolder(itemData: MessageBean, holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            var dialog = MessageDialog()
            // The adapter's context must be a BaseActivity, since its fragment manager hosts the
            // dialog. Any other context type throws a ClassCastException.
            dialog.show((mContext as BaseActivity<*>).supportFragmentManager,"")
        }
    }
}
