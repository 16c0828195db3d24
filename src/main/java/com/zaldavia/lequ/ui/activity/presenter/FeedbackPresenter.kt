/*
 * Posts feedback through UserApi on the shared Retrofit instance and drives the bound
 * FeedbackActivity from the reply. The call is enqueued, so submit returns at once. BaseCallBack
 * gets the activity and its fragment manager, and only onSuccess is overridden here. In it the
 * body's isSuccess flag either finishes the screen or leaves it open with the server's msg as a
 * toast.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.ui.activity.FeedbackActivity
import com.zaldavia.qianbao.network.request.FeedbackRequest
import retrofit2.Call
import retrofit2.Response

class FeedbackPresenter : BasePresenter<FeedbackActivity>() {

    /** Sends the feedback; once the server has it the screen confirms and closes. */
    fun submit(content: String, phone: String) {
        // FeedbackRequest takes the phone first and the content second, the reverse of submit's
        // parameter order.
        RetrofitHelper.getRetrofit().create(UserApi::class.java).submitFeedback(FeedbackRequest(phone, content))
                .enqueue(object : BaseCallBack<BaseResponse<Void>>(mView, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                        if (response.body()!!.isSuccess) {
                            CommonUtil.showToast(mContext, "提交成功")
                            mView.finish()
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }
}
