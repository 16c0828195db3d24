/*
 * Result screen whose title, main text and subtext all come from intent extras. Whoever opens it
 * decides the wording.
 */
package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.SuccessPresenter
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.activity_success.*

class SuccessActivity : BaseActivity<SuccessPresenter>() {

    override fun setLayoutRes(): Int {
        return R.layout.activity_success
    }

    override fun initView() {
        // Each extra is read by key, so the caller must set "title", "text" and "subText".
        setTitle(intent.getStringExtra("title"))
        tv_success_title.text = intent.getStringExtra("text")
        tv_success_sub_title.text = intent.getStringExtra("subText")

        btn_back_index.setOnClickListener {
            // Goes back to the main screen rather than to the screen before this one.
            UIHelper.gotoMainActivity(mContext)
        }
    }
}
