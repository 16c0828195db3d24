/*
 * Loads the help-center list by requesting text templates of type "1". The returned list goes
 * straight to the adapter the activity passes in, or the server message is toasted when the
 * response reports failure. The onFinish override then tells the activity to end its refresh. It
 * sits in onFinish rather than in onSuccess, so it is not tied to the body reporting success.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.ui.activity.HelpCenterActivity
import com.zaldavia.lequ.ui.adapter.HelpCenterAdapter

import retrofit2.Call
import retrofit2.Response

class HelpCenterPresenter: BasePresenter<HelpCenterActivity>() {

    internal fun getHelpList(adapter: HelpCenterAdapter){
        // The adapter is passed per call, not stored, so each refresh fills whichever adapter the
        // caller supplies.
        RetrofitHelper.getRetrofit().create(UserApi::class.java).getTextTemplate("1").enqueue(object : BaseCallBack<BaseResponse<List<TextTemplateResponse>>>(mContext,mView.supportFragmentManager){
            override fun onSuccess(call: Call<BaseResponse<List<TextTemplateResponse>>>, response: Response<BaseResponse<List<TextTemplateResponse>>>) {
                if (response.body()!!.isSuccess){
                    adapter.setData(response.body()!!.data)
                }else {
                    CommonUtil.showToast(mContext,response.body()!!.msg)
                }
            }

            override fun onFinish() {
                // super is called first to keep BaseCallBack's own onFinish behaviour; only then
                // is the view's refresh stopped.
                super.onFinish()
                mView.refreshComplete()
            }
        })
    }

}
