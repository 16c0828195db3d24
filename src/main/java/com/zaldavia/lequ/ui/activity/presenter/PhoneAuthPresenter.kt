/*
 * Runs a two-step phone authentication for PhoneAuthActivity. phoneAuth checks the input, then
 * sends either the first-step request (phoneAuthOne) or a second-step request (phoneAuthTwo),
 * depending on the code saved from the last reply. Each successful reply stores code, message,
 * taskId and nextStage in fields that the next phoneAuth call and the delayed handler read back. A
 * "100" second-step reply makes the handler resend the second step after 7000 ms, and this repeats
 * while replies stay "100". Other codes close the wait dialog, then ask the view for an image or
 * SMS code, show a message, or finish the activity.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.os.Handler
import android.os.Message
import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.response.PhoneAuthResponse
import com.zaldavia.lequ.ui.activity.PhoneAuthActivity
import com.zaldavia.lequ.ui.view.WaitDialog
import retrofit2.Call
import retrofit2.Response

class PhoneAuthPresenter : BasePresenter<PhoneAuthActivity>() {


    /**
     * 标识请求返回的编码
     */
    private var code: String = ""
    /**
     * Message from the last successful reply; for second-step codes "112", "122" and "124" it is
     * shown as a toast.
     */
    private var message: String? = null
    /**
     * taskId and nextStage are copied from each successful reply and sent back with second-step
     * requests; the "101" and "105" branches and the handler force-unwrap them, so those paths
     * need an earlier reply that set them.
     */
    private var taskId: String? = null
    private var nextStage: String? = null
    /**
     * Stored only after checkInput passes, so the handler can resend with them later.
     */
    private var phone: String? = null
    private var pwd: String? = null

    /**
     * Set before the first-step request and cleared in its onFinish, so a phoneAuth call that
     * reaches the first step while one is in flight sends nothing; second-step requests have no
     * such flag.
     */
    private var isRequesting: Boolean = false

    /**
     * Lazy, so the dialog is first built when it is first shown, not when the presenter is
     * created.
     */
    private val waitDialog: WaitDialog by lazy {
        WaitDialog(mView, "请勿关闭此界面,认证时间约为3-5分钟")
    }

    /**
     * Dispatches on the code from the previous response. A "101" or "105" resends the typed code
     * with the stored taskId and nextStage. Any other code restarts from the first step.
     */
    fun phoneAuth(phone: String, pwd: String) {
        if (checkInput(phone, pwd)) {
            this.phone = phone
            this.pwd = pwd
            when (code) {
                "101" -> {
                    // The typed image code is sent as txt, together with the stored "101" code.
                    val picStr = mView.getPicStr()
                    if (!CommonUtil.isEmpty(picStr)) {
                        waitDialog.show()
                        initPhonePicture(phone, pwd, taskId!!, nextStage!!, code, picStr)
                    } else {
                        CommonUtil.showToast(mContext, "请输入图片验证码")
                    }
                }
                "105" -> {
                    // The code input row is shown before it is read, so an empty field leads to
                    // the toast below.
                    mView.showRlCode()
                    val authCode = mView.getAuthCode()
                    if (!CommonUtil.isEmpty(authCode)) {
                        waitDialog.show()
                        initPhonePicture(phone, pwd, taskId!!, nextStage!!, code, authCode)
                    } else {
                        CommonUtil.showToast(mContext, "请输入验证码")
                    }
                }
                else -> {
                    // After a "112" or "206" reply, the first step is re-run with the wait dialog
                    // showing until its reply.
                    if (code == "112" || code == "206") {
                        waitDialog.show()
                    }
                    initPhoneAuth(phone, pwd)
                }
            }
        }
    }

    /**
     * First step: sends only phone and password; its reply decides whether the second step starts
     * at once.
     */
    private fun initPhoneAuth(phone: String, pwd: String) {
        if (!isRequesting) {
            isRequesting = true
            RetrofitHelper.getRetrofit().create(LoanApi::class.java)
                    .phoneAuthOne(phone, pwd).enqueue(object : BaseCallBack<BaseResponse<PhoneAuthResponse>>(mContext, mView.supportFragmentManager) {
                        override fun onSuccess(call: Call<BaseResponse<PhoneAuthResponse>>, response: Response<BaseResponse<PhoneAuthResponse>>) {
                            // The wait dialog of a retry after "112" or "206" closes here; a "100"
                            // reply shows it again for the second step.
                            waitDialog.dismiss()
                            // On an unsuccessful body only the server message is shown, and the
                            // stored code stays as it was.
                            if (response.body()!!.isSuccess) {
                                val phoneAuthResponse = response.body()!!.data
                                // The stored code is replaced before the dispatch below, so the
                                // next phoneAuth call branches on this reply.
                                code = phoneAuthResponse?.code!!
                                message = phoneAuthResponse.message
                                taskId = phoneAuthResponse.taskId
                                nextStage = phoneAuthResponse.nextStage
                                if (response.body()!!.isSuccess) {
                                    phoneAuthOneResponse(phone, pwd, phoneAuthResponse)
                                } else {
                                    CommonUtil.showToast(mContext, response.body()!!.msg)
                                }
                            } else {
                                CommonUtil.showToast(mContext, response.body()!!.msg)
                            }
                        }

                        override fun onFinish() {
                            super.onFinish()
                            isRequesting = false
                        }

                    })
        }
    }

    /**
     * Only four codes are acted on here; for any other code the stored values alone decide what
     * the next phoneAuth call does, e.g. "112" sends it back through the first step with the
     * dialog shown.
     */
    private fun phoneAuthOneResponse(phone: String, pwd: String, response: PhoneAuthResponse) {
        when (response.code) {
            "137" -> {
                CommonUtil.showToast(mContext, "认证完成")
            }
            "2007" -> {
                CommonUtil.showToast(mContext, "认证完成")
            }
            "105" -> {
                // The code field is read at once, and the code sent is the stored one, which this
                // same reply just set to "105".
                nextStage = response.nextStage
                mView.showRlCode()
                val authCode = mView.getAuthCode()
                initPhonePicture(phone, pwd, taskId!!, nextStage!!, code, authCode)
            }
            "100" -> {
                // Shown again after onSuccess closed it; it stays up through the polling until a
                // second-step reply closes it.
                waitDialog.show()
                initPhonePicture(phone, pwd, response.taskId!!, response.nextStage, response.code, null)
            }

        }
    }


    // 延时后再次查询认证状态
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Depends on phoneAuth having stored the phone and password, and on a prior response
            // having set taskId and nextStage.
            initPhonePicture(phone!!, pwd!!, taskId!!, nextStage!!, code, null)
        }
    }

    /**
     * Second step: txt carries the typed image or SMS code, or null when the call only polls after
     * "100".
     */
    private fun initPhonePicture(phone: String, pwd: String, taskId: String, nextStage: String?, code: String?, txt: String?) {
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).phoneAuthTwo(phone, pwd, taskId, nextStage, code, txt)
                .enqueue(object : BaseCallBack<BaseResponse<PhoneAuthResponse>>(mContext, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<PhoneAuthResponse>>, response: Response<BaseResponse<PhoneAuthResponse>>) {
                        if (response.body()!!.isSuccess) {
                            val phoneAuthResponse = response.body()!!.data
                            phoneAuthTwoResponse(phoneAuthResponse!!)
                        } else {
                            // On failure only the dialog is closed; the stored fields keep their
                            // earlier values.
                            waitDialog.dismiss()
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })

    }


    private fun phoneAuthTwoResponse(phoneAuthResponse: PhoneAuthResponse) {
        // Every successful second-step reply overwrites all four fields, and the next phoneAuth
        // call or handler tick uses them.
        code = phoneAuthResponse.code!!
        message = phoneAuthResponse.message
        taskId = phoneAuthResponse.taskId
        nextStage = phoneAuthResponse.nextStage
        when (code) {
            "101" -> {
                waitDialog.dismiss()
                // The view gets the reply's authCode; the next phoneAuth call then takes the "101"
                // branch and sends the typed image code.
                mView.imageCodeResponse(phoneAuthResponse.authCode!!)
            }
            "105" -> {
                waitDialog.dismiss()
                mView.showRlCode()
                mView.cleanCodeEdt()
            }
            "100" -> {
                // Message 1 is posted with a 7000 ms delay; the handler then resends the second
                // step with txt null, and another "100" reply schedules the next tick.
                val thread = Thread(Runnable {
                    handler.sendEmptyMessageDelayed(1, 7000)
                })
                thread.start()

            }
                "137" -> {
                    // "137" and "2007" close the screen after the toast; the first step shows the
                    // same toast for them but leaves the screen open.
                    waitDialog.dismiss()
                    CommonUtil.showToast(mContext, "认证完成")
                    mView.finish()
                }
                "112" -> {
                    waitDialog.dismiss()
                    CommonUtil.showToast(mContext, message)
                }
                "206" -> {
                    waitDialog.dismiss()
                    CommonUtil.showToast(mContext, "网络异常，请稍后重试")
                }
                "2007" -> {
                    waitDialog.dismiss()
                    CommonUtil.showToast(mContext, "认证完成")
                    mView.finish()
                }
                    "122", "124" -> {
                        waitDialog.dismiss()
                        CommonUtil.showToast(mContext, message)
                        mView.finish()
                    }

        }
    }

    /** Leaving the screen ends its polling. */
    override fun onDestroy() {
        // Removes any poll still waiting on its 7000 ms delay.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The phone number is checked first, so at most one toast is shown per call.
     */
    private fun checkInput(phone: String, pwd: String): Boolean {
        return when {
            CommonUtil.isEmpty(phone) -> {
                CommonUtil.showToast(mContext, "手机号码不能为空！")
                false
            }
            CommonUtil.isEmpty(pwd) -> {
                CommonUtil.showToast(mContext, "密码不能为空！")
                false
            }
            else -> {
                true
            }
        }
    }


}
