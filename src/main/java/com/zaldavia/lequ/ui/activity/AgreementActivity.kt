/*
 * Shows a title and an HTML body that the launching intent passes in its "title" and "content"
 * extras.
 */
package com.zaldavia.lequ.ui.activity

import android.text.Html
import android.text.TextUtils
import android.widget.TextView

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.AgreementPresenter

/**
 * 协议页面
 */
class AgreementActivity: BaseActivity<AgreementPresenter>(){
    override fun setLayoutRes(): Int {
        return R.layout.activity_agreement
    }

    override fun initView() {
        val strTitle = intent.getStringExtra("title")
        setTitle(strTitle)
        var strContent = intent.getStringExtra("content")
        // When content is null or empty, the text view is left as the layout defines it.
        if(!TextUtils.isEmpty(strContent)){
            var tv = findViewById<TextView>(R.id.txt_register_agreement)
            // Html.fromHtml turns the markup into styled text, so tags are not shown as raw text.
            tv.text = Html.fromHtml(strContent)
        }

    }
}
