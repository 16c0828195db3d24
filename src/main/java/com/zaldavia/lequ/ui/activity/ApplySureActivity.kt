/*
 * Shows a document to sign in a WebView. On start, the presenter is asked for the contract of the
 * order id from the intent. getData loads a given URL into the WebView with JavaScript on. The
 * WebView is destroyed with the activity.
 */
package com.zaldavia.lequ.ui.activity

import android.webkit.WebView

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.ApplySureActivityPresenter

/**
 * 合同页面
 */
class ApplySureActivity : BaseActivity<ApplySureActivityPresenter>() {

    override fun setLayoutRes(): Int {
        return R.layout.activity_apply_sure
    }

    override fun initView() {
        setTitle("签署文件")
        // If the intent has no "orderId" extra, 0 is sent.
        mPresenter.showContract(intent.getIntExtra("orderId", 0))
    }
    
    fun getData(url: String){
        (findViewById<WebView>(R.id.wv)).loadUrl(url)
        val webSettings = findViewById<WebView>(R.id.wv).getSettings()
        webSettings.setJavaScriptEnabled(true);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the WebView when the activity ends frees its resources.
        findViewById<WebView>(R.id.wv).destroy()
    }

}
