/*
 * Runs an Alipay authorization flow for a HelpFragment view and polls the server until the result
 * is final. startAliPayAuth sets up OctopusManager's screens and opens the channel. A success
 * callback hands the task id to sendSuccessMessage, which uploads it. Each response's code goes to
 * isSuccess: codes "0" and "1" end the flow and refresh the view, and any other code schedules a
 * handler message 7 s later, which uploads the stored taskId again. The isRequesting and taskId
 * fields are shared across these rounds, and onDestroy removes any poll still waiting.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.os.Handler
import android.os.Message
import cn.fraudmetrix.octopus.aspirit.main.OctopusManager
import cn.fraudmetrix.octopus.aspirit.main.OctopusTaskCallBack
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.AuthStatusResponse
import com.zaldavia.lequ.network.response.CardPayQueryResponse
import com.zaldavia.lequ.ui.fragment.HelpFragment
import com.zaldavia.lequ.ui.view.WaitDialog
import retrofit2.Call
import retrofit2.Response

class MyAuthPresenter : BasePresenter<HelpFragment>() {

    /**
     * Checked and set under the presenter's lock before an upload and cleared when the call
     * finishes, so a second upload is refused while one is in flight.
     */
    private var isRequesting = false
    /**
     * The latest channel task id, reused by every delayed poll; the handler's !! needs it set
     * before any message fires.
     */
    private var taskId: String? =null
    /**
     * Built lazily because it needs mContext. It is shown on every upload response and dismissed
     * on a final code or a refused upload, so it stays up across polls.
     */
    private val waitDialog :WaitDialog by lazy {
        WaitDialog(mContext,"请勿关闭此界面,认证时间约为3-5分钟")
    }

    fun getAuthStatus(){
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).getAuthStatus()
            .enqueue(object : BaseCallBack<BaseResponse<AuthStatusResponse>>(mContext,mView.childFragmentManager){

                override fun onSuccess(
                    call: Call<BaseResponse<AuthStatusResponse>>?,
                    response: Response<BaseResponse<AuthStatusResponse>>?
                ) {
                    // A failed status query leaves the view unchanged and shows the server's msg.
                    if(response!!.body()!!.isSuccess){
                        mView.setAuthStatus(response.body()!!.data)
                    }else{
                        CommonUtil.showToast(mContext,response.body()!!.msg)
                    }
                }
            })
    }

    fun startAliPayAuth() {
        //设置导航栏返回键图片资源
        OctopusManager.getInstance().navImgResId = R.mipmap.ic_back_arrow
        //设置主题色
        OctopusManager.getInstance().setPrimaryColorResId(R.color.colorPrimary)
        //设置标题字体颜色
        OctopusManager.getInstance().setTitleColorResId(R.color.color_white)
        //设置标题字体大小
        OctopusManager.getInstance().titleSize = 16
        //是否显示警告弹框（true：显示；false：不显示）
        OctopusManager.getInstance().setShowWarnDialog(true)
        //设置状态栏背景
        OctopusManager.getInstance().setStatusBarBg(R.color.colorPrimary)

        OctopusManager.getInstance().getChannel(mContext as BaseActivity<*>,"005003",object :OctopusTaskCallBack{
            override fun onCallBack(code: Int, taskId: String) {
                // Only code 0 starts the upload; any other code is shown in a toast together with
                // its number.
                if(code == 0){
                    sendSuccessMessage(true,taskId)
                }else{
                    CommonUtil.showToast(mContext,"失败："+code)
                }
            }
        })
    }

    private fun sendSuccessMessage(isSuccess: Boolean, taskId: String) {
        // Stored before the guard, so an id that arrives while an upload is running is still the
        // one used by later polls.
        this.taskId = taskId
        synchronized(this) {
            if (isRequesting) return
            isRequesting = true
        }
        RetrofitHelper.getRetrofit().create(UserApi::class.java).uploadAlipayAuth(taskId)
            .enqueue(object : BaseCallBack<BaseResponse<CardPayQueryResponse>>(mContext){
                override fun onSuccess(call: Call<BaseResponse<CardPayQueryResponse>>, response: Response<BaseResponse<CardPayQueryResponse>>) {
                    // Shown before the body is checked, so it stays visible through every polling
                    // round until a final code or a refused upload.
                    waitDialog.show()
                    if(response.body()!!.isSuccess){
                        // Both data.code and data.message must be non-null, or the !! throws.
                        isSuccess(response.body()!!.data.code!!,response.body()!!.data.message!!)
                    }else{
                        waitDialog.dismiss()
                        CommonUtil.showToast(mContext,response.body()!!.msg)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clearing the flag here lets the next delayed poll pass the guard; otherwise
                    // every later call would return at once.
                    isRequesting = false
                }
            })
    }

    /**
     * For example, code "2" posts message 1 with a 7*1000 = 7000 ms delay, which triggers one more
     * upload.
     */
    fun isSuccess(code:String,message:String){
        when(code){
            "0"->{
                waitDialog.dismiss()
                CommonUtil.showToast(mContext,"支付宝认证成功！")
                mView.onResume()
            }
            "1"->{
                waitDialog.dismiss()
                CommonUtil.showToast(mContext,message)
                mView.onResume()
            }
            else->Thread{handler.sendEmptyMessageDelayed(1,7*1000)}.start()
        }
    }
    /**
     * Every message, whatever its what value, triggers one upload of the stored taskId.
     */
    private val handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            sendSuccessMessage(true,taskId!!)
        }
    }

    /** Leaving the screen ends its polling. */
    override fun onDestroy() {
        // A null token removes every pending message, so no scheduled poll reaches a destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
    }


}
