/*
 * Loads text templates of type "5" from UserApi and shows them in a HelpCenterAdapter on the
 * about-us screen. getHelpList enqueues the request through a BaseCallBack bound to the view's
 * context and fragment manager. A successful body fills the adapter, and otherwise its message is
 * toasted. onFinish then tells the view to end its refresh.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.ui.activity.AboutUsActivity
import com.zaldavia.lequ.ui.adapter.HelpCenterAdapter
import retrofit2.Call
import retrofit2.Response

class AboutUsPresenter : BasePresenter<AboutUsActivity>() {

    internal fun getHelpList(adapter: HelpCenterAdapter) {
        RetrofitHelper.getRetrofit().create(UserApi::class.java)
                .getTextTemplate("5")
                .enqueue(object : BaseCallBack<BaseResponse<List<TextTemplateResponse>>>(mContext, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<List<TextTemplateResponse>>>, response: Response<BaseResponse<List<TextTemplateResponse>>>) {
                        // isSuccess on the server envelope chooses between filling the adapter and
                        // showing msg as a toast.
                        if (response.body()!!.isSuccess) {
                            adapter.setData(response.body()!!.data)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }

                    override fun onFinish() {
                        // The base finish handling runs before refreshComplete, which does not
                        // depend on whether the body reported success.
                        super.onFinish()
                        mView.refreshComplete()
                    }
                })
    }
}
