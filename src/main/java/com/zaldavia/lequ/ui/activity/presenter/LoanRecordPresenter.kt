/*
 * Loads the user's loan records into a list adapter for the loan record screen. getRecordList
 * sends one asynchronous request. A successful reply puts the response's records into the adapter,
 * and a failed one shows the server's msg as a toast.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.MyCurrentLoanResponse
import com.zaldavia.lequ.ui.activity.LoanRecordActivity
import com.zaldavia.lequ.ui.adapter.LoanRecordAdapter

import retrofit2.Call
import retrofit2.Response

class LoanRecordPresenter : BasePresenter<LoanRecordActivity>(){


    fun getRecordList(adapter : LoanRecordAdapter) {
        RetrofitHelper.getRetrofit()
                .create(UserApi::class.java).getMyLoan()
                .enqueue(object : BaseCallBack<BaseResponse<MyCurrentLoanResponse>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<MyCurrentLoanResponse>>, response: Response<BaseResponse<MyCurrentLoanResponse>>) {
                if(response.body()!!.isSuccess){
                    // The adapter gets the records field of the response data, not the data object
                    // itself.
                    adapter.setData(response.body()!!.data.records)
                }else{
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }

            // Calls the activity's refreshComplete only after super.onFinish() has run, so the
            // base class's finishing steps come first.
            override fun onFinish() {
                super.onFinish()
                mView.refreshComplete()
            }
        })
    }
}
