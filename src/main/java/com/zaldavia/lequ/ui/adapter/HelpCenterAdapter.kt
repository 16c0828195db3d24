/*
 * Binds help-center text templates into a list. Each row shows the template title, and tapping a
 * row opens the help detail screen with that item's title and text.
 */
package com.zaldavia.lequ.ui.adapter

import android.content.Context

import com.zaldavia.baselibrary.base.adapter.BaseRecyclerAdapter
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.item_help_center.view.*

class HelpCenterAdapter(mContext: Context) : BaseRecyclerAdapter<TextTemplateResponse>(mContext) {
    override fun setLayoutResId(viewType: Int): Int {
        return R.layout.item_help_center
    }

    override fun onBindViewHolder(itemData: TextTemplateResponse, holder: ViewHolder, position: Int) {
        holder.itemView.run {
            txt_title.text = "${itemData.title}"
            setOnClickListener {
                // The row shows "null" for a missing title, but this call needs both title and
                // text to be present when the row is tapped.
                UIHelper.gotoHelpDetailActivity(mContext, itemData.title!!, itemData.text!!)
            }
        }
    }
}
