/*
 * Drives the forgot-password screen. It first fetches an image verification code under a fresh
 * random UUID. It then requests an SMS code using that same UUID and the typed image code, and
 * finally submits the new password once local checks pass. sendCode reads the uuid that
 * getVerificationCode sets, so the calls must run in that order. A successful SMS request starts a
 * 60-second countdown that reports each second to the view; onDestroy cancels it. Server-side
 * failures are shown as toasts carrying the response message.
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
import com.zaldavia.lequ.network.response.VerificationCodeResponse
import com.zaldavia.lequ.ui.activity.ForgetPwdActivity
import com.zaldavia.lequ.util.UIHelper

import java.util.UUID

import retrofit2.Call
import retrofit2.Response

class ForgetPwdPresenter : BasePresenter<ForgetPwdActivity>() {

    /**
     * Stays null until an SMS request succeeds, so onDestroy has to null-check it.
     */
    private var countDownTimer: MyCountDownTimer? = null
    private var uuid: String? = null
    private var picMark: String? = null

    fun postData(phone: String, code: String, psw: String, pswOk: String) {
        // Nothing is sent unless every check passes; a failed check has already shown its own
        // toast.
        if (checkInput(phone, code, psw, pswOk)) {
            RetrofitHelper.getRetrofit().create(UserApi::class.java).submitForgetPwd(phone, code, psw).enqueue(object : BaseCallBack<BaseResponse<Void>>(mView, mView.supportFragmentManager) {
                override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                    if (response.body()!!.isSuccess) {
                        CommonUtil.showToast(mContext, "修改成功")
                        // On success the user is taken back to login to sign in with the new
                        // password.
                        UIHelper.gotoLoginActivity(mContext)
                    } else
                        CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            })
        }
    }

    fun sendCode(phone: String, picCode: String) {
        if (CommonUtil.isEmpty(phone)) {
            CommonUtil.showToast(mContext, "手机号码不能为空！")
        } else {
            // uuid!! throws if getVerificationCode has not run yet; the same uuid the image was
            // requested with is sent back here with the typed picCode.
            RetrofitHelper.getRetrofit().create(UserApi::class.java).sendPhoneCode(picCode, phone, uuid!!).enqueue(object : BaseCallBack<BaseResponse<String>>(mView, mView.supportFragmentManager) {
                override fun onSuccess(call: Call<BaseResponse<String>>, response: Response<BaseResponse<String>>) {
                    if (response.body()!!.isSuccess) {
                        // The timer runs 60 000 ms and ticks every 1 000 ms; its constructor
                        // already tells the view the countdown starts at 60.
                        countDownTimer = MyCountDownTimer(60 * 1000, 1000)
                        countDownTimer!!.start()
                        CommonUtil.showToast(mContext, "验证码已发送，请注意查收")
                    } else
                        CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            })
        }
    }

    fun getVerificationCode() {
        // Each call makes a new uuid, so refreshing the image also changes the uuid a later
        // sendCode sends.
        uuid = UUID.randomUUID().toString()
        RetrofitHelper.getRetrofit().create(UserApi::class.java).getVerificationCode(uuid!!).enqueue(object : BaseCallBack<BaseResponse<VerificationCodeResponse>>(mView, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<VerificationCodeResponse>>, response: Response<BaseResponse<VerificationCodeResponse>>) {
                if (response.body()!!.isSuccess) {
                    picMark = response.body()!!.data.marked
                    mView.setVerificationCode(response.body()!!.data.base64!!)
                } else
                    CommonUtil.showToast(mContext, response.body()!!.msg)
            }
        })
    }

    /**
     * The checks run top to bottom, and the first failure wins with a single toast. For example,
     * matching passwords "abc 12" stop at the space check, while "12345" passes every check except
     * the length rule. That rule is inclusive at both ends, 6 and 12.
     */
    private fun checkInput(phone: String, code: String, pwd: String, pwdOk: String): Boolean {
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
            // equals compares the text content of the two passwords, not object identity.
            !pwd.equals(pwdOk) -> {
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
            pwd.length < 6 || pwd.length > 12 -> {
                CommonUtil.showToast(mContext, "密码长度为6-12位")
                return false
            }
            else -> return true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish calls into a view that is being destroyed.
        if (countDownTimer != null)
            countDownTimer!!.cancel()
    }

    /**
     * It is declared inner so that its callbacks can reach the presenter's mView.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        init {
            // Converts the total into whole seconds: 60 * 1000 ms gives 60.
            mView.countDownStart((millisInFuture/1000).toInt())
        }

        override fun onFinish() {
            mView.countDownFinish()
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59 400 ms remaining is reported as 59.
            mView.countDownChange((millisUntilFinished / 1000).toInt())
        }
    }

}
