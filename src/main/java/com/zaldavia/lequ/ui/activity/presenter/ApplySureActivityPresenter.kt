/*
 * Sends an applySure request for the given id, with the fixed second argument "and". It passes the
 * response message to ApplySureActivity.getData.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.ui.activity.ApplySureActivity
import retrofit2.Call
import retrofit2.Response

class ApplySureActivityPresenter : BasePresenter<ApplySureActivity>() {

    fun showContract(url:Int){
        RetrofitHelper.getRetrofit().create(UserApi::class.java).applySure(url,"and").enqueue(object : BaseCallBack<BaseResponse<Void>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                // The body is typed Void, so msg is the only content. It is forwarded without
                // checking isSuccess.
                mView.getData(response.body()!!.msg)
            }

        })

    }
}
