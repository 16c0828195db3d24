/*
 * Handles login by phone and password. doLogin first validates both fields locally and sends the
 * login request only when both are non-empty. A successful reply's user data is stored through
 * SPHelper, then the main screen opens and the login activity finishes. A failed reply shows the
 * server's msg as a toast.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.baselibrary.util.SPHelper
import com.zaldavia.baselibrary.util.StringUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.LoginResponse
import com.zaldavia.lequ.ui.activity.LoginActivity
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

class LoginPresenter : BasePresenter<LoginActivity>(){


    fun doLogin(phone: String, psw: String){
        if(checkInput(phone, psw)){
            // The third argument is sent as an empty string, and the callback receives the
            // activity itself as its context.
            RetrofitHelper.getRetrofit().create(UserApi::class.java).phoneLogin(phone, psw, "").enqueue(object : BaseCallBack<BaseResponse<LoginResponse>>(mView, mView.supportFragmentManager){
                override fun onSuccess(call: Call<BaseResponse<LoginResponse>>, response: Response<BaseResponse<LoginResponse>>) {
                    if(response.body()!!.isSuccess){
                        loginSuccess(response.body()!!.data.data!!)
                    }else{
                        CommonUtil.showToast(mContext, response.body()!!.msg)
                    }
                }
            })
        }
    }

    /**
     * 验证输入信息
     */
    private fun checkInput(phone: String, psw: String): Boolean{
        // Checks run in order and stop at the first failure. If both phone and password are empty,
        // only the phone prompt is shown and the method returns false.
        var valid = false
        if (StringUtil.isEmpty(phone)) {
            CommonUtil.showToast(mContext, "请输入手机号码")
        } else if (StringUtil.isEmpty(psw)) {
            CommonUtil.showToast(mContext, "请输入密码")
        } else {
            valid = true
        }

        return valid
    }

    /**
     * 登录成功，保存登录信息，跳转首页
     */
    private fun loginSuccess(loginInfo: LoginResponse.DataBean){
        // All four values are written before gotoMainActivity is called.
        SPHelper.saveInt("id", loginInfo.id)
        SPHelper.saveString("userName", loginInfo.userName)
        SPHelper.saveString("phone", loginInfo.userPhone)
        SPHelper.saveString("token", loginInfo.token)

        UIHelper.gotoMainActivity(mContext)
        // finish() removes the login activity from the back stack after the main activity is
        // started.
        mView.finish()
    }
}
