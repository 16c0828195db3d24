/*
 * Collects a phone verification code for a payment step. show() stores the order, amount, type and
 * listener, opens the dialog and requests a code at once; the request number a successful send
 * returns is kept for the submit. A 60-second countdown on the get-code button blocks repeated
 * sends, and a refused or failed send ends it early. Submitting posts the code with the request
 * number, order id, amount and type. On success the dialog closes and both ids go to the listener.
 */
package com.zaldavia.lequ.ui.dialog

import android.content.DialogInterface
import android.os.CountDownTimer
import android.support.v4.app.FragmentManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.baselibrary.view.CenterDialog
import com.zaldavia.lequ.R
import com.zaldavia.lequ.str
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.response.YiBaoPayResponse
import retrofit2.Call
import retrofit2.Response

class PhoneCodeDialog : CenterDialog() {
    private var onPhoneCodeSuccessListener: OnPhoneCodeSuccessListener? = null
    private var type: String? = null
    private var orderId: String? = null
    private var countDownTimer: PhoneCodeDialog.MyCountDownTimer? = null
    private var context: BaseActivity<*>? = null

    // 发送验证码返回的请求号
    private var requestno: String? = null


    private var money: String? = null



    override fun setLayoutRes(): Int {
        return R.layout.dialog_phone_code
    }

    override fun initView() {
        // Building the timer already disables the button and shows the full 60 seconds, so the
        // button stays locked until the first send answers; 60000 ms in 1000 ms steps gives about
        // one tick a second.
        countDownTimer = MyCountDownTimer(60000, 1000)
        view.findViewById<Button>(R.id.btn_getcode).setOnClickListener { sendPhoneCode() }

        // 提交验证码
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // An empty field only shows a toast, and nothing is sent.
            if (view.findViewById<EditText>(R.id.ed_register_code).str != "") {
                submitPhoneCode(view.findViewById<EditText>(R.id.ed_register_code).str)
            } else {
                CommonUtil.showToast(context, "请填写验证码")
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun sendPhoneCode() {
        // The money!! assertion relies on show() having set money first, so this request throws if
        // the dialog was opened any other way.
        RetrofitHelper.getRetrofit().create(LoanApi::class.java)
                .sendYiBaoPayCode(money!!).enqueue(object : BaseCallBack<BaseResponse<YiBaoPayResponse>>(context, context!!.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<YiBaoPayResponse>>, response: Response<BaseResponse<YiBaoPayResponse>>) {
                        if (response.body()!!.isSuccess) {
                            // The request number is saved only when a send succeeds, and
                            // submitPhoneCode will not run without it.
                            requestno = response.body()!!.data.requestno
                            countDownTimer!!.start()
                            CommonUtil.showToast(context, "验证码已发送，请注意查收")
                        } else {
                            // A refused send gives the button back for another try.
                            countDownTimer!!.onFinish()
                            CommonUtil.showToast(context, response.body()!!.msg)
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse<YiBaoPayResponse>>, t: Throwable) {
                        super.onFailure(call, t)
                        // Calling onFinish directly enables the button again, resets its text and
                        // stops the timer, without waiting out the countdown.
                        countDownTimer!!.onFinish()
                    }
                })
    }


    /**
     * 提交验证码
     */
    private fun submitPhoneCode(code: String) {
        // A code can only be submitted with the request number of a send that succeeded.
        if (requestno == null) {
            CommonUtil.showToast(context, "请先获取验证码")
            return
        }
        // orderId, money and type are all set in show(), and any of them still null throws at its
        // !! assertion.
        RetrofitHelper.getRetrofit().create(LoanApi::class.java)
                .submitYiBaoPayCode(code, requestno!!, orderId!!, money!!, type!!).enqueue(object : BaseCallBack<BaseResponse<YiBaoPayResponse>>(context, context!!.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<YiBaoPayResponse>>, response: Response<BaseResponse<YiBaoPayResponse>>) {
                        if (response.body()!!.isSuccess) {
                            // dismiss() also cancels the countdown, and the listener only runs
                            // after the dialog is closed.
                            dismiss()
                            // The yborderid from the response body is passed along with the saved
                            // request number, and both are asserted non-null.
                            onPhoneCodeSuccessListener!!.onPhoneCodeSuccess(requestno!!, response.body()!!.data.yborderid!!)
                        } else {
                            CommonUtil.showToast(context, response.body()!!.msg)
                        }
                    }
                })
    }

    /**
     * 显示验证码弹框并发送验证码
     * @param context 所在页面
     * @param manager FragmentManager
     * @param tag 标签
     * @param type 类型
     * @param orderId 订单号
     * @param money 金额
     * @param onPhoneCodeSuccessListener 提交成功回调
     */
    fun show(context: BaseActivity<*>, manager: FragmentManager, tag: String, type: String, orderId: String, money: String, onPhoneCodeSuccessListener: OnPhoneCodeSuccessListener) {
        // These fields are set before the dialog is shown and the send starts, because
        // sendPhoneCode and submitPhoneCode read them with !!.
        this.context = context
        this.type = type
        this.orderId = orderId
        this.money = money
        this.onPhoneCodeSuccessListener = onPhoneCodeSuccessListener
        super.show(manager, tag)
        // A code is requested as soon as the dialog appears, so the user does not have to tap the
        // button first.
        sendPhoneCode()
    }

    override fun dismiss() {
        // The timer is null until initView has run, hence the check.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }

        super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Back, an outside tap or the end of the screen close the dialog without dismiss(), so
        // the countdown is stopped here too.
        countDownTimer?.cancel()
        super.onDismiss(dialog)
    }

    // 验证码提交成功回调
    interface OnPhoneCodeSuccessListener {
        fun onPhoneCodeSuccess(requestno: String, yborderid: String)
    }


    // 对计时器进行重写
    inner class MyCountDownTimer : CountDownTimer {
        /**
         *
         * @param millisInFuture
         * 多少毫秒之后 停止
         * @param countDownInterval
         * 多久  回调一次
         */
        constructor(millisInFuture: Long, countDownInterval: Long) : super(millisInFuture, countDownInterval) {
            view.findViewById<Button>(R.id.btn_getcode).isEnabled = false
            // For example, 60000 / 1000 gives the label "60秒后重新获取".
            view.findViewById<Button>(R.id.btn_getcode).text = (millisInFuture / 1000).toInt().toString() + "秒后重新获取"
        }

        /**
         * Runs when the countdown ends and also directly from the send callbacks; the cancel()
         * call makes that direct call stop a countdown that is still running.
         */
        override fun onFinish() {
            // 重新设置可点击
            view.findViewById<Button>(R.id.btn_getcode).isEnabled = true
            view.findViewById<Button>(R.id.btn_getcode).text = "获取验证码"
            // 停止计时
            this.cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 59400 ms left shows 59.
            view.findViewById<Button>(R.id.btn_getcode).text = (millisUntilFinished / 1000).toInt().toString() + "秒后重新获取"
        }

    }

    companion object {
        val TYPE_REPAY = 1 // 还款
        val TYPE_RENEWAL = 2 // 续期
    }
}
