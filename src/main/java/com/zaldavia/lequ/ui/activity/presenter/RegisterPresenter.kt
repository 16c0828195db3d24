/*
 * Drives the registration screen through asynchronous UserApi calls. It fetches an image captcha
 * under a fresh random UUID, then sends an SMS code tied to that UUID and the typed image code. It
 * also validates and submits the registration and opens the agreement text screens. The uuid field
 * links these calls, so getVerificationCode must run before sendCode, which reads it with !!. Each
 * callback checks whether the response body reports success: if so it updates the view or
 * navigates, otherwise it toasts the server message. A successful code send starts a 60-second
 * MyCountDownTimer whose ticks go to the view, and onDestroy cancels it.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.os.CountDownTimer
import android.text.TextUtils

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.AgreementResponse
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.network.response.VerificationCodeResponse
import com.zaldavia.lequ.ui.activity.RegisterActivity
import com.zaldavia.lequ.util.UIHelper

import java.util.UUID

import retrofit2.Call
import retrofit2.Response

/**
 * Description: 注册
 */
class RegisterPresenter : BasePresenter<RegisterActivity>() {
    /**
     * Resend countdown; a new one is created on each successful code send and the current one is
     * cancelled in onDestroy.
     */
    private var countDownTimer: MyCountDownTimer? = null
    /**
     * Holds the marked value from the last captcha response.
     */
    private var picMark: String? = null
    /**
     * Random id made for each captcha request; sendCode sends the same id back with the typed
     * image code.
     */
    private var uuid: String? = null
    /**
     * 发送验证码接口
     */
    fun sendCode(phone: String, picCode: String) {
        // An empty phone stops here with a toast and no request; the image code is not checked
        // before sending.
        if (CommonUtil.isEmpty(phone)) {
            CommonUtil.showToast(mContext, "手机号码不能为空！")
        } else {
            RetrofitHelper.getRetrofit().create<UserApi>(UserApi::class.java)
                    .sendPhoneCode(picCode, phone, uuid!!)
                    .enqueue(object : BaseCallBack<BaseResponse<String>>(mView, mView.supportFragmentManager) {
                        override fun onSuccess(call: Call<BaseResponse<String>>, response: Response<BaseResponse<String>>) {
                            if (response.body()!!.isSuccess()) {
                                // 60000 ms with 1000 ms steps gives a 60-second countdown reported
                                // once per second.
                                countDownTimer = MyCountDownTimer(60000, 1000)
                                countDownTimer!!.start()
                                CommonUtil.showToast(mContext, "验证码已发送，请注意查收")
                            } else {
                                CommonUtil.showToast(mContext, response.body()!!.msg)
                            }
                        }
                    })
        }
    }

    /**
     * 提交注册接口
     */
    fun postData(phone: String, code: String, pwd: String, pwdOk: String) {
        // Nothing is sent unless checkInput passes; on failure it has already toasted the reason.
        if (checkInput(phone, code, pwd, pwdOk)) {
            RetrofitHelper.getRetrofit().create<UserApi>(UserApi::class.java)
                    .submitRegister(phone, code, pwd)
                    .enqueue(object : BaseCallBack<BaseResponse<Void>>(mView, mView.supportFragmentManager) {
                        override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                            if (response.body()!!.isSuccess()) {
                                CommonUtil.showToast(mContext, "注册成功")
                                UIHelper.gotoLoginActivity(mContext)
                            } else {
                                CommonUtil.showToast(mContext, response.body()!!.msg)
                            }
                        }
                    })
        }
    }

    /**
     * 注册协议接口
     */
    fun getRegisterAgreement() {
        RetrofitHelper.getRetrofit().create<UserApi>(UserApi::class.java)
                .getAgreement("1")
                .enqueue(object : BaseCallBack<BaseResponse<AgreementResponse>>(mView, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<AgreementResponse>>, response: Response<BaseResponse<AgreementResponse>>) {
                        if (response.body()!!.isSuccess()) {
                            // The agreement content is passed as the screen text with !!, so a
                            // null content throws.
                            UIHelper.gotoAgreementActivity(mContext, "注册协议", response.body()!!.data.content!!)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }

    /**
     * 注册协议
     */
    fun getContractData() {
        RetrofitHelper.getRetrofit().create<UserApi>(UserApi::class.java)
                .getTextTemplate("2", "注册协议")
                .enqueue(object : BaseCallBack<BaseResponse<List<TextTemplateResponse>>>(mContext, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<List<TextTemplateResponse>>>?, response: Response<BaseResponse<List<TextTemplateResponse>>>?) {
                        if (response!!.body()!!.isSuccess()) {
                            // Only the first template's text is shown, so the returned list must
                            // hold at least one entry.
                            UIHelper.gotoOnlyTextActivity(mContext, "注册协议", response.body()!!.data[0].text!!)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }

                    }
                })
    }

    /**
     * 获取图形验证码
     */
    fun getVerificationCode() {
        // A new UUID is generated on every refresh, replacing the one sendCode will send.
        uuid = UUID.randomUUID().toString()
        RetrofitHelper.getRetrofit().create<UserApi>(UserApi::class.java)
                .getVerificationCode(uuid!!)
                .enqueue(object : BaseCallBack<BaseResponse<VerificationCodeResponse>>(mView, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<VerificationCodeResponse>>, response: Response<BaseResponse<VerificationCodeResponse>>) {
                        if (response.body()!!.isSuccess()) {
                            picMark = response.body()!!.data.marked
                            // The image goes to the view as the base64 string from the response.
                            mView.setVerificationCode(response.body()!!.data.base64!!)
                        } else {
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }

                })
    }

    /**
     * @param: [phone,code,pwd,pwdOk]
     * @desc: 检查用户输入
     */
    private fun checkInput(phone: String, code: String, pwd: String, pwdOk: String): Boolean {
        // Checks run in order and only the first failure is reported. For example, a 5-character
        // password that matches its confirmation passes every earlier check and fails on length. A
        // password with a space is rejected before its length is checked.
        when {
            CommonUtil.isEmpty(phone) -> {
                CommonUtil.showToast(mContext, "手机号码不能为空！")
                return false
            }
            TextUtils.isEmpty(code) -> {
                CommonUtil.showToast(mContext, "验证码不能为空！")
                return false
            }
            TextUtils.isEmpty(pwd) -> {
                CommonUtil.showToast(mContext, "密码不能为空！")
                return false
            }
            TextUtils.isEmpty(pwdOk) -> {
                CommonUtil.showToast(mContext, "确认密码不能为空！")
                return false
            }
            // This runs before the space and length checks, so mismatched entries report the
            // mismatch first.
            pwd != pwdOk -> {
                CommonUtil.showToast(mContext, "前后两次密码不一致！")
                return false
            }
            pwd.contains(" ") -> {
                CommonUtil.showToast(mContext, "密码包含非法字符")
                return false
            }
            pwdOk.contains(" ") -> {
                CommonUtil.showToast(mContext, "密码包含非法字符")
                return false
            }
            // The range is inclusive: 6 and 12 characters pass, 5 or 13 fail.
            pwd.length !in 6..12 -> {
                CommonUtil.showToast(mContext, "密码长度为6-12位")
                return false
            }
        }
        return true
    }


    /**
     * Declared inner so it can reach the presenter's mView; it reports the countdown in whole
     * seconds.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        init {
            // Sends the view the starting seconds at construction, before start() is called; 60000
            // ms gives 60.
            mView.countDownStart((millisInFuture / 1000).toInt())
        }

        override fun onFinish() {
            mView.countDownFinish()
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so 59400 ms remaining shows as 59.
            mView.countDownChange((millisUntilFinished / 1000).toInt())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so no tick or finish callback reaches the view after
        // destruction.
        countDownTimer?.cancel()
    }
}
