/*
 * Sends a logout request through UserApi. If the body reports success, it moves to the login
 * screen through the logout navigation helper; otherwise it shows the server message as a toast.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.ui.activity.SettingActivity
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

/**
 * Description:设置Presenter
 */
class SettingPresenter : BasePresenter<SettingActivity>() {
    /**
     * 退出登录
     */
    fun getLogout() {
        RetrofitHelper.getRetrofit().create<UserApi>(UserApi::class.java)
                .getLogout()
                .enqueue(object : BaseCallBack<BaseResponse<Void>>(mContext, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                        if (response.body()!!.isSuccess()) {
                            // Navigation happens only after the server confirms, so a failed
                            // logout leaves the user on the settings screen.
                            UIHelper.gotoLoginActivityWithLogOut(mContext)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }
}
