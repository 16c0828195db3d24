/*
 * Shows a screen whose title and HTML body come from the "title" and "content" intent extras.
 * RichText renders the body into txt_detail.
 */
package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.OnlyTextPresenter
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_only_text.*

class OnlyTextActivity: BaseActivity<OnlyTextPresenter>(){

    override fun setLayoutRes(): Int = R.layout.activity_only_text

    override fun initView() {
        setTitle(intent.getStringExtra("title"))
        RichText.fromHtml(intent.getStringExtra("content")).into(txt_detail)
    }
}
