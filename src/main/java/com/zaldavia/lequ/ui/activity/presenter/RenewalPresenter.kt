/*
 * Requests renewal data for an order and a number of days through LoanApi. When the body reports
 * success, it passes the data object to the view; otherwise it shows the server message as a
 * toast.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.ui.activity.RenewalActivity
import com.zaldavia.qianbao.network.response.RenewalDataResponse

import retrofit2.Call
import retrofit2.Response

/**
 * Description:续借内容
 */
class RenewalPresenter : BasePresenter<RenewalActivity>() {
    /**
     * 获取续借内容
     */
    fun getRenewalData(orderId: String, days: String) {
        RetrofitHelper.getRetrofit().create<LoanApi>(LoanApi::class.java)
                .getRenewalData(orderId, days)
                .enqueue(object : BaseCallBack<BaseResponse<RenewalDataResponse>>(mContext, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<RenewalDataResponse>>?, response: Response<BaseResponse<RenewalDataResponse>>?) {
                        // Response and body are both read with !!, so this callback expects both
                        // to be present whenever onSuccess runs.
                        if (response!!.body()!!.isSuccess()) {
                            mView.setRenewalData(response.body()!!.data)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }
}
