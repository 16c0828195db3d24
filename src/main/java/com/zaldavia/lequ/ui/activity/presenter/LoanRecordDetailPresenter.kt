/*
 * Fetches loan-related data and routes each reply to the screen. getContractData loads a text
 * template and opens it in a text-only page. showTishi loads rate rows for one order and passes
 * them to the detail activity. Both calls run asynchronously through a BaseCallBack built with the
 * presenter's context and the activity's fragment manager. When a reply's isSuccess is false, they
 * only show the server's msg as a toast.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.SelectRateResponse
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.ui.activity.LoanRecordDetailActivity
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

class LoanRecordDetailPresenter : BasePresenter<LoanRecordDetailActivity>(){


    fun getContractData(){
        // Sends "2" and the agreement title as the template query, and the same title string is
        // reused as the heading of the page that opens.
        RetrofitHelper.getRetrofit().create(UserApi::class.java).getTextTemplate("2","借款协议").enqueue(object : BaseCallBack<BaseResponse<List<TextTemplateResponse>>>(mContext, mView.supportFragmentManager){
            override fun onSuccess(call: Call<BaseResponse<List<TextTemplateResponse>>>?, response: Response<BaseResponse<List<TextTemplateResponse>>>?) {
                if (response!!.body()!!.isSuccess) {
                    // Only the first template in the returned list is shown. Its text is required
                    // to be non-null here.
                    UIHelper.gotoOnlyTextActivity(mContext, "借款协议", response.body()!!.data[0].text!!)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }

        })
    }

    fun showTishi(orderId: Int){
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).selectRate(orderId).enqueue(object : BaseCallBack<BaseResponse<List<SelectRateResponse>>>(mContext, mView.supportFragmentManager){
            override fun onSuccess(call: Call<BaseResponse<List<SelectRateResponse>>>?, response: Response<BaseResponse<List<SelectRateResponse>>>?) {
                if(response!!.body()!!.isSuccess){
                    // The returned list is cast, not rebuilt, before it reaches the activity.
                    mView.getTiShiData(response.body()!!.data as MutableList<SelectRateResponse>)
                }else{
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }
}
