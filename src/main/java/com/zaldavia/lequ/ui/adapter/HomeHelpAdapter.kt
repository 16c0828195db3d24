/*
 * Adapter over a list of HomeHelpBean items given at construction, inflating the home help row
 * layout for every position.
 */
package com.zaldavia.lequ.ui.adapter

import android.content.Context

import com.zaldavia.baselibrary.base.adapter.BaseRecyclerAdapter
import com.zaldavia.lequ.R
import com.zaldavia.lequ.module.HomeHelpBean

class HomeHelpAdapter(mContext: Context, datas: List<HomeHelpBean>) : BaseRecyclerAdapter<HomeHelpBean>(mContext, datas) {
    /**
     * The same layout is used whatever the viewType.
     */
    override fun setLayoutResId(viewType: Int): Int {
        return R.layout.item_home_help
    }

    override fun onBindViewHolder(itemData: HomeHelpBean, holder: ViewHolder, position: Int) {

    }
}
