/*
 * Runs the loan application steps for its activity. showOrder asks the loan API to create an order
 * for the chosen amount and term, then passes the details to the view. showTishi fetches the rate
 * entries for an order id, and confirmOrder confirms that order through the user API, then returns
 * to the main screen. Each request toasts the server message when the response reports failure. In
 * these callbacks both response and body are nullable and are forced with !!, so a missing body
 * throws instead of being skipped.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.ApplyLoanResponse
import com.zaldavia.lequ.network.response.SelectRateResponse
import com.zaldavia.lequ.ui.activity.LoanApplyActivity
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

class LoanApplyPresenter : BasePresenter<LoanApplyActivity>() {

    fun showOrder(borrowMoney: String, limitDays: String) {
        // The amount and the number of days are sent as the strings the view collected, with no
        // local validation.
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).applyLoan(borrowMoney, limitDays).enqueue(object : BaseCallBack<BaseResponse<ApplyLoanResponse>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<ApplyLoanResponse>>?, response: Response<BaseResponse<ApplyLoanResponse>>?) {
                if (response!!.body()!!.isSuccess)
                    mView.setOrderDetail(response.body()!!.data)
                else
                    CommonUtil.showToast(mContext, response.body()!!.msg)
            }

        })

    }

    fun confirmOrder(orderId: Int) {
        // The id is sent as its decimal string, for example 42 becomes "42", together with the
        // fixed platform tag "android".
        RetrofitHelper.getRetrofit().create(UserApi::class.java).confirmOrder(orderId.toString(), "android").enqueue(object : BaseCallBack<BaseResponse<Void>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<Void>>?, response: Response<BaseResponse<Void>>?) {
                if (response!!.body()!!.isSuccess)
                    // Only a confirmed order leaves this screen; on failure the user stays here
                    // and sees the toast.
                    UIHelper.gotoMainActivity(mContext)
                else
                    CommonUtil.showToast(mContext, response.body()!!.msg)
            }
        })
    }

    fun showTishi(orderId: Int) {
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).selectRate(orderId).enqueue(object : BaseCallBack<BaseResponse<List<SelectRateResponse>>>(mContext, mView.supportFragmentManager) {

            override fun onSuccess(call: Call<BaseResponse<List<SelectRateResponse>>>?, response: Response<BaseResponse<List<SelectRateResponse>>>?) {
                if (response!!.body()!!.isSuccess)
                    // The list is cast to MutableList to match the parameter type of the view
                    // method it is handed to.
                    mView.getTiShiData(response.body()!!.data as MutableList<SelectRateResponse>)
                else
                    CommonUtil.showToast(mContext, response.body()!!.msg)
            }
        })
    }
}
