/*
 * Drives a bank-card verification screen through several server steps: an image captcha fetched
 * under a fresh random id, an SMS code request, a first submission of name, ID, card and phone, a
 * second submission of the SMS code and a unique code, and a third submission that is repeated
 * until the server returns a final status. Each step enqueues a Retrofit call whose callback
 * either reports to the view or shows the server message as a toast. Phone and card from postData,
 * and bank code, bank name and protocol number from the second step, are kept in fields so that
 * later steps and the polling handler can resend them. One shared CountDownTimer field drives the
 * resend countdown, and onDestroy cancels it along with any pending poll.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.AuthBankInfoResponse
import com.zaldavia.lequ.network.response.AuthInfoResponse
import com.zaldavia.lequ.network.response.CardPayQueryResponse
import com.zaldavia.lequ.network.response.VerificationCodeResponse
import com.zaldavia.lequ.ui.activity.BankAuthActivity
import com.zaldavia.lequ.ui.view.WaitDialog
import java.util.UUID
import retrofit2.Call
import retrofit2.Response

class BankAuthPresenter : BasePresenter<BankAuthActivity>() {
    /**
     * The one countdown in use. Each restart cancels the timer held here before replacing it, and
     * a timer's own onFinish cancels whatever this field holds at that moment.
     */
    private var countDownTimer: MyCountDownTimer? = null

    fun sendCode(phone: String, picCode: String) {
        if (CommonUtil.isEmpty(phone)) {
            CommonUtil.showToast(mContext, "手机号码不能为空！")
            return
        }
        // 60000 ms with 1000 ms ticks. The view first gets 60 from init, then the remaining whole
        // seconds on each tick. A countdown still running is stopped first.
        countDownTimer?.cancel()
        countDownTimer = MyCountDownTimer(60000, 1000)
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
        // uuid!! requires getVerificationCode to have run first, so the typed captcha goes out
        // with the id its image was issued under; otherwise this throws before the request is
        // sent. The countdown above has already started whatever the response turns out to be.
        RetrofitHelper.getRetrofit().create(UserApi::class.java).sendPhoneCode(picCode, phone, uuid!!).enqueue(object : BaseCallBack<BaseResponse<String?>?>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<String?>?>, response: Response<BaseResponse<String?>?>) {
                if (response.body()!!.isSuccess()) {
                    CommonUtil.showToast(mContext, "验证码已发送，请注意查收")
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    fun postData(name: String, ID: String, card: String, phone: String) {
        // Stored before validation, so they hold the latest entries even when checkInput rejects
        // the form. submitData1 and the polling handler read them later.
        this.phone = phone
        this.card = card
        if (checkInput(name, ID, card, phone)) {
            RetrofitHelper.getRetrofit().create(LoanApi::class.java).bankcardAuth(name, card, ID, phone).enqueue(object : BaseCallBack<BaseResponse<Void?>?>(mContext, mView.supportFragmentManager) {
                override fun onSuccess(call: Call<BaseResponse<Void?>?>, response: Response<BaseResponse<Void?>?>) {
                    if (response.body()!!.isSuccess()) {
                        // The 60-second countdown restarts only when this first step succeeds,
                        // in place of any still running.
                        countDownTimer?.cancel()
                        countDownTimer = MyCountDownTimer(60000, 1000)
                        if (countDownTimer != null) {
                            countDownTimer!!.start()
                        }
                        mView.authSuccess(response.body()!!.msg)
                    } else {
                        CommonUtil.showToast(mContext, response.body()!!.msg)
                    }
                }
            })
        }
    }

    /**
     * Fetches the existing verification info and passes the data to the view unchanged.
     */
    fun getInfo() {
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).authInfo.enqueue(object : BaseCallBack<BaseResponse<AuthInfoResponse>?>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<AuthInfoResponse>?>, response: Response<BaseResponse<AuthInfoResponse>?>) {
                if (response.body()!!.isSuccess()) {
                    mView.getInfoData(response.body()!!.data)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    private var phone: String? = null
    private var card: String? = null
    /**
     * Precondition: postData must already have set phone and card, because a successful response
     * hands both to submitData3 through !!.
     */
    fun submitData1(code: String, uniqueCode: String?) {
        if (CommonUtil.isEmpty(code)) {
            CommonUtil.showToast(mContext, "验证码不能为空！")
            return
        }
        if (CommonUtil.isEmpty(uniqueCode)) {
            CommonUtil.showToast(mContext, "uniqueCode不能为空！")
            return
        }
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).bankcardAuth2(code, uniqueCode).enqueue(object : BaseCallBack<BaseResponse<AuthBankInfoResponse>?>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<AuthBankInfoResponse>?>, response: Response<BaseResponse<AuthBankInfoResponse>?>) {
                if (response.body()!!.isSuccess()) {
                    val data = response.body()!!.data
                    // Kept in fields so the handler can repeat the third step with the same values
                    // while polling.
                    bankCode = data.bank_code
                    bankName = data.bank_name
                    protocolNo = data.protocol_no
                    submitData3(phone!!, card!!, data.bank_code!!, data.bank_name!!, data.protocol_no!!)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    /**
     * Blocks overlapping third-step requests. It is set before enqueueing and cleared in onFinish,
     * so a call made while a request is in flight returns at once.
     */
    private var isRequesting = false

    fun submitData3(phone: String, bankcardno: String, bankCode: String, bankName: String, protocolNo: String) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).bankcardAuth3(phone, bankcardno, bankCode, bankName, protocolNo).enqueue(object : BaseCallBack<BaseResponse<CardPayQueryResponse>?>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<CardPayQueryResponse>?>, response: Response<BaseResponse<CardPayQueryResponse>?>) {
                // Shown on every response. Only codes 0 and 1 in isSuccess dismiss it, so the
                // dialog stays up for the whole polling cycle.
                waitDialog.show()
                if (response.body()!!.isSuccess()) {
                    isSuccess(response.body()!!.data.code!!)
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

    /**
     * Reacts to the status code from the third step. 0 and 1 are final: the dialog closes, a toast
     * is shown and the screen finishes. Any other value, for example "2", queues a message for
     * 7000 ms later. handleMessage then calls submitData3 again with the stored fields, and this
     * repeats until 0 or 1 arrives or onDestroy clears the queue.
     */
    fun isSuccess(code: String) {
        when (code) {
            "0" -> {
                waitDialog.dismiss()
                CommonUtil.showToast(mContext, "认证成功")
                mView.finishActivity()
                return
            }
            "1" -> {
                waitDialog.dismiss()
                CommonUtil.showToast(mContext, " 绑卡失败")
                mView.finishActivity()
                return
            }
        }
        //其他状态码时7秒后重新提交查询
        Thread(Runnable { handler.sendEmptyMessageDelayed(1, 7000) }).start()
    }

    /**
     * Built on first use from mView, so the view must still be attached when the first third-step
     * response arrives.
     */
    private val waitDialog: WaitDialog by lazy {
        WaitDialog(mView, "请勿关闭此界面,认证时间约为3-5分钟")
    }
    private var uuid: String? = null
    private var picMark: String? = null
    fun getVerificationCode() {
        // Each call replaces the id, so sendCode always sends the id of the most recent image.
        uuid = UUID.randomUUID().toString()
        RetrofitHelper.getRetrofit().create(UserApi::class.java).getVerificationCode(uuid!!).enqueue(object : BaseCallBack<BaseResponse<VerificationCodeResponse>?>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<VerificationCodeResponse>?>, response: Response<BaseResponse<VerificationCodeResponse>?>) {
                if (response.body()!!.isSuccess()) {
                    picMark = response.body()!!.data.marked
                    mView.setVerificationCode(response.body()!!.data.base64!!)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    private var bankCode: String? = null
    private var bankName: String? = null
    private var protocolNo: String? = null
    /**
     * Any message, whatever its what value, triggers a resend. It needs phone, card, bankCode,
     * bankName and protocolNo all set, which holds once submitData1 has succeeded.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            submitData3(phone!!, card!!, bankCode!!, bankName!!, protocolNo!!)
        }
    }

    inner class MyCountDownTimer(//最大数和每次递减的差值
            millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {//重写父类的方法

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59400 ms left is reported as 59.
            mView.countDownChange((millisUntilFinished / 1000).toInt())
        }

        /**
         * Tells the view the countdown ended, then cancels the timer in the field, which is this
         * one unless a newer timer has replaced it.
         */
        override fun onFinish() {
            mView.countDownFinish()
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
        }

        init {
            // Runs at construction, before start(), so the view gets the full count, 60000 / 1000
            // = 60, before the first tick.
            mView.countDownStart((millisInFuture / 1000).toInt())
        }
    }

    /** Leaving the screen ends its polling and its countdown. */
    override fun onDestroy() {
        // A null token removes every queued message and callback, so no delayed resubmission fires
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
    }

    /**
     * Checks the fields in the order name, ID, card, phone. The first empty one gets its own
     * prompt toast and false, so each attempt shows at most one prompt.
     */
    private fun checkInput(name: String?, id: String?, card: String?, phone: String?): Boolean {
        return if (CommonUtil.isEmpty(name)) {
            CommonUtil.showToast(mContext, "请输入姓名")
            false
        } else if (CommonUtil.isEmpty(id)) {
            CommonUtil.showToast(mContext, "请输入身份证号码")
            false
        } else if (CommonUtil.isEmpty(card)) {
            CommonUtil.showToast(mContext, "请输入银行卡号")
            false
        } else if (CommonUtil.isEmpty(phone)) {
            CommonUtil.showToast(mContext, "请输入预留手机号码")
            false
        } else {
            true
        }
    }
}
