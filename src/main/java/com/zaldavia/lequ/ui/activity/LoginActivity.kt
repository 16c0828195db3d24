/*
 * Login screen: when a token is already stored it goes straight to the main screen and closes
 * itself. Otherwise it offers links to registration and password reset, and the login button sends
 * the phone and password to the presenter.
 */
package com.zaldavia.lequ.ui.activity

import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.util.SPHelper
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.ui.activity.presenter.LoginPresenter
import com.zaldavia.lequ.util.UIHelper

class LoginActivity : BaseActivity<LoginPresenter>() {
    override fun setLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        hideTitleBar(true)
        val token: String = SPHelper.getString("token", "")
        // Any non-empty stored token counts as logged in. finish() removes this screen, so Back
        // does not return to it.
        if ("" != token) {
            UIHelper.gotoMainActivity(mContext)
            finish()
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_register).setOnClickListener { UIHelper.gotoRegisterActivity(mContext) }
        findViewById<TextView>(R.id.tv_login_forget).setOnClickListener { UIHelper.gotoForgetPwdActivity(mContext) }
        // Both fields are read at tap time, so the latest input is sent.
        findViewById<Button>(R.id.btn_login).setOnClickListener { mPresenter.doLogin(findViewById<EditText>(R.id.edt_phone).getStr(),
            findViewById<EditText>(R.id.edt_psw).getStr()) }
    }
}
