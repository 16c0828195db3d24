/*
 * Hands IdentityAuth the activity and a fresh random UUID string. When its callback delivers an
 * orderNo and result, both are posted through LoanApi.submitIdentity on the shared Retrofit
 * instance. callBack runs after any reply that reaches onSuccess, whether or not the body reports
 * success; a refusal only adds a toast of the server's msg first.
 */
package com.zaldavia.lequ.util

import android.app.Activity
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import identity.sdk.IdentityAuth
import retrofit2.Call
import retrofit2.Response
import java.util.UUID

/**
 * Runs the identity check (ID card and face) and sends its result to the backend, then calls back.
 */
class YouDunAuthHelper(private val activity: Activity) {

    fun startYouDunAuth(callBack: () -> Unit) {
        // A new UUID string is made on every call, so each start passes its own value.
        IdentityAuth.start(activity, UUID.randomUUID().toString(), IdentityAuth.Callback { orderNo, result ->
            RetrofitHelper.getRetrofit().create(LoanApi::class.java).submitIdentity(orderNo, result)
                    .enqueue(object : BaseCallBack<BaseResponse<Void>>(activity) {
                        override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                            if (!response.body()!!.isSuccess) CommonUtil.showToast(activity, response.body()!!.msg)
                            callBack()
                        }
                    })
        })
    }
}
