/*
 * Settings screen with three entries: change password, feedback and log out. The first two open
 * other screens, and log out is handled by SettingPresenter.
 */
package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.SettingPresenter
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity<SettingPresenter>() {

    override fun setLayoutRes(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        setTitle("设置")
    }

    override fun initListener() {
        tv_change_pwd.setOnClickListener {
            // Changing the password uses the forgot-password screen.
            UIHelper.gotoForgetPwdActivity(mContext)
        }
        tv_feed_back.setOnClickListener {
            UIHelper.gotoFeedbackActivity(mContext)
        }
        tv_log_out.setOnClickListener {
            mPresenter.getLogout()
        }
    }
}
