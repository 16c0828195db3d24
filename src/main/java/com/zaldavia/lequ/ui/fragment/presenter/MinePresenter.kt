/*
 * Serves MineFragment with two server calls. checkAuthStatus fetches the auth status and passes
 * the raw integer to the fragment's getStatus, which updates the screen. findLoginUser runs when
 * the card row is tapped and decides whether the bank-card screen may open. A failed isSuccess on
 * either call shows the server msg as a toast.
 */
package com.zaldavia.lequ.ui.fragment.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.AuthStatusResponse
import com.zaldavia.lequ.network.response.UserInfoResponse
import com.zaldavia.lequ.ui.fragment.MineFragment
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

class MinePresenter : BasePresenter<MineFragment>() {
    fun checkAuthStatus() {
        RetrofitHelper
                .getRetrofit()
                .create(LoanApi::class.java)
                .authStatus
                .enqueue(object : BaseCallBack<BaseResponse<AuthStatusResponse>>(mContext, mView.childFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<AuthStatusResponse>>?, response: Response<BaseResponse<AuthStatusResponse>>?) {
                        if (response!!.body()!!.isSuccess) {
                            // No mapping happens here; the fragment decides what each authStatus
                            // value means.
                            mView.getStatus(response.body()!!.data.authStatus)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }

    fun findLoginUser() {
        RetrofitHelper
                .getRetrofit()
                .create(UserApi::class.java)
                .findLoginUser()
                .enqueue(object : BaseCallBack<BaseResponse<UserInfoResponse>>(mContext, mView.childFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<UserInfoResponse>>?, response: Response<BaseResponse<UserInfoResponse>>?) {
                        if (response!!.body()!!.isSuccess) {
                            // isPay 1 blocks the change with a toast saying an existing order
                            // prevents editing the bank card. Any other value, such as 0, opens
                            // the bank auth screen.
                            if (response.body()!!.data.isPay == 1) {
                                CommonUtil.showToast(mContext, "已有订单暂不能修改银行卡")
                            }else{
                                UIHelper.gotoBankAuthActivity(mContext)
                            }
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })

    }
}
