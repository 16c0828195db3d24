/*
 * Shows the activity_my_auth layout under the title 我的资料, backed by MyAuthPresenter. The activity
 * is declared as its own View.OnClickListener.
 */
package com.zaldavia.lequ.ui.activity

import android.view.View
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.AuthStatusResponse
import com.zaldavia.lequ.ui.activity.presenter.MyAuthPresenter

class MyAuthActivity : BaseActivity<MyAuthPresenter>(), View.OnClickListener {

    private var AUTH_UNAUTH = 0
    private val AUTH_SUCCESS = 1
    private val AUTH_REFUSE = 2
    private val AUTH_VERIFY = 3

    override fun setLayoutRes(): Int = R.layout.activity_my_auth

    /**
     * Only the title is set here, and no intent extras are read, so the rest of the screen comes
     * from the layout alone.
     */
    override fun initView() {
        setTitle("我的资料")
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
    }

    fun setAuthStatus(data: AuthStatusResponse) {
    }

    private fun checkAuthRefuse(data: AuthStatusResponse) {
    }

    private fun setDefaultState() {
    }
}
