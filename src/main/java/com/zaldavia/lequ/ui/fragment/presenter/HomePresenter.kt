/*
 * Runs HomeFragment's three LoanApi requests through Retrofit and routes each reply. Every call is
 * enqueued with a BaseCallBack built from the presenter's context and the view's child fragment
 * manager. When isSuccess is set, onSuccess pushes the result to the fragment or opens another
 * screen; otherwise it shows the server's msg as a toast.
 */
package com.zaldavia.lequ.ui.fragment.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.response.AuthStatusResponse
import com.zaldavia.lequ.network.response.IndexDetailResponse
import com.zaldavia.lequ.ui.fragment.HomeFragment
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

class HomePresenter : BasePresenter<HomeFragment>() {

    /**
     * The order-status reply carries no data payload (Void), so the status text travels in msg and
     * is passed to setOrderStatus.
     */
    fun getStatus() {
        RetrofitHelper
                .getRetrofit()
                .create(LoanApi::class.java)
                .orderStatus
                .enqueue(object : BaseCallBack<BaseResponse<Void>>(mContext, mView.childFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<Void>>?, response: Response<BaseResponse<Void>>?) {
                        if (response!!.body()!!.isSuccess) {
                            mView.setOrderStatus(response.body()!!.msg)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }

    /**
     * On success, the data object goes to setIndexDetail as it arrived, with no checks or changes.
     */
    fun getIndexDetail() {
        RetrofitHelper
                .getRetrofit()
                .create(LoanApi::class.java)
                .indexDetailByMoney
                .enqueue(object : BaseCallBack<BaseResponse<IndexDetailResponse>>(mContext, mView.childFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<IndexDetailResponse>>?, response: Response<BaseResponse<IndexDetailResponse>>?) {
                        if (response!!.body()!!.isSuccess) {
                            val data = response.body()!!.data
                            mView.setIndexDetail(data)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }

    /**
     * borrowMoney and limitDays are not sent with this request. The callback captures them and
     * forwards them to the loan-apply screen only if the user turns out to be authenticated.
     */
    fun checkAuthStatus(borrowMoney: String, limitDays: String) {
        RetrofitHelper
                .getRetrofit()
                .create(LoanApi::class.java)
                .authStatus
                .enqueue(object : BaseCallBack<BaseResponse<AuthStatusResponse>>(mContext, mView.childFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<AuthStatusResponse>>?, response: Response<BaseResponse<AuthStatusResponse>>?) {
                        if (response!!.body()!!.isSuccess) {
                            // Only authStatus 1 continues to the loan application. Any other
                            // value, such as 0, sends the user to the main activity's auth entry
                            // and shows a toast asking them to finish authentication first.
                            if (response.body()!!.data.authStatus == 1) {
                                UIHelper.gotoLoanApplyActivity(mContext,borrowMoney,limitDays)
                            }else{
                                UIHelper.gotoMainActivityWithAuth(mContext)
                                CommonUtil.showToast(mContext,"请先完成认证")
                            }
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }
}
