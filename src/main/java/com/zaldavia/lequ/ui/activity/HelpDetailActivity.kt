/*
 * Shows one help article from the intent: the "title" extra becomes the screen title, and RichText
 * parses the "content" extra as HTML and renders it into txt_detail.
 */
package com.zaldavia.lequ.ui.activity

import android.widget.TextView
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.HelpDetailPresenter
import com.zzhoujay.richtext.RichText

class HelpDetailActivity : BaseActivity<HelpDetailPresenter>(){
    override fun initView() {
        setTitle(intent.getStringExtra("title"))
        RichText.fromHtml(intent.getStringExtra("content")).into(findViewById<TextView>(R.id.txt_detail))
    }
    override fun setLayoutRes(): Int {
        return R.layout.activity_help_detail
    }
}
