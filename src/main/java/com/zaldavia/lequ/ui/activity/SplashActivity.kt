package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.SplashPresenter

/**
 * Splash screen that hides the title bar and starts the presenter's countdown as soon as the view
 * is built.
 */
class SplashActivity : BaseActivity<SplashPresenter>() {

    override fun setLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        hideTitleBar(true)
        mPresenter.startCountDown()
    }
}
