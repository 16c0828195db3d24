/*
 * Fills the help list on the message screen. getHelpList requests text templates with the single
 * argument "4". On success it sets the whole returned list on the adapter, and otherwise it toasts
 * the server's msg.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.ui.activity.MessageActivity
import com.zaldavia.lequ.ui.adapter.HelpCenterAdapter

import retrofit2.Call
import retrofit2.Response

class MessagePresenter : BasePresenter<MessageActivity>(){


    /**
     * Internal visibility limits callers to the same module.
     */
    internal fun getHelpList(adapter: HelpCenterAdapter) {
        RetrofitHelper.getRetrofit().create(UserApi::class.java).getTextTemplate("4").enqueue(object : BaseCallBack<BaseResponse<List<TextTemplateResponse>>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<List<TextTemplateResponse>>>, response: Response<BaseResponse<List<TextTemplateResponse>>>) {
                if (response.body()!!.isSuccess) {
                    adapter.setData(response.body()!!.data)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }

            // After the base onFinish work, calls the activity's refreshComplete, the same pattern
            // as in LoanRecordPresenter.
            override fun onFinish() {
                super.onFinish()
                mView.refreshComplete()
            }


        })
    }

}
