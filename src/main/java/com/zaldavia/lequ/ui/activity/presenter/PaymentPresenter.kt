/*
 * Runs a payment screen's two payment routes. The Alipay route asks the server for an order
 * string, runs the Alipay SDK's PayTask on a worker thread and hands the result map back through
 * mHandler, which opens a success screen or shows a failure toast. The direct route submits the
 * payment with payMoney, keeps the returned trans_id and polls checkOrderPayState every 5 seconds
 * through handler behind one wait dialog, until the server reports paid or failed, or the retry
 * limit is hit. isRequesting, transId, payType and queryCount are shared by the submit callbacks,
 * the poll callback and handler.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.app.Activity
import android.os.Handler
import android.os.Message

import com.alipay.sdk.app.PayTask
import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.network.api.UserApi
import com.zaldavia.lequ.network.response.CardPayQueryResponse
import com.zaldavia.lequ.network.response.PayMoneyResponse
import com.zaldavia.lequ.network.response.TextTemplateResponse
import com.zaldavia.lequ.ui.activity.PaymentActivity
import com.zaldavia.lequ.ui.view.WaitDialog
import com.zaldavia.lequ.util.UIHelper

import retrofit2.Call
import retrofit2.Response

class PaymentPresenter : BasePresenter<PaymentActivity>() {

    /**
     * Tags mHandler's SDK-result message, kept apart from QUERY_PAY_STATE, which belongs to
     * handler.
     */
    private val ALI_SDK_PAY_FLAG = 7

    private var waitDialog: WaitDialog? = null
    /**
     * Guards both payMoney overloads, so a submit made while one is in flight is dropped without a
     * request or a message.
     */
    private var isRequesting = false

    internal var transId: String? = null
    internal var payType: Int = 0

    /**
     * Retry counter read by the pending branch of checkOrderPayState and raised by handler.
     */
    internal var queryCount = 1
    internal val QUERY_PAY_STATE = 1
    internal var phone_auth_way = 3
    private val msgs = "请勿关闭此界面,认证时间约为3-5分钟"
    private val codes = ""

    private fun showWaitDialog() {
        val message = "正在处理支付请求，请勿进行关闭此界面"
        // One dialog serves every status query of the screen, so no earlier one is left showing.
        waitDialog = waitDialog ?: WaitDialog(mContext,message)
        waitDialog!!.show()
    }

    /**
     * Only valid after showWaitDialog has created the dialog; otherwise the !! throws.
     */
    internal fun dismissDialog() {
        waitDialog!!.dismiss()
    }

    fun getAlipayDataWithRepay(orderId: String) {
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).getAlipayData(orderId).enqueue(object : BaseCallBack<BaseResponse<Void>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                if (response.body()!!.isSuccess) {
                    // On success the response's msg carries the order string that PayTask is
                    // given.
                    toAliPay(response.body()!!.msg)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    /**
     * Same flow as the repay call, with the amount and term also sent to the server.
     */
    fun getAlipayDataWithRenewal(orderId: String, money: String, limitDays: String) {
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).getAlipayData(orderId, money, limitDays).enqueue(object : BaseCallBack<BaseResponse<Void>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                if (response.body()!!.isSuccess) {
                    toAliPay(response.body()!!.msg)
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    fun getPayCode() {
        RetrofitHelper.getRetrofit().create(UserApi::class.java).payCode.enqueue(object : BaseCallBack<BaseResponse<TextTemplateResponse>>(mContext, mView.supportFragmentManager) {
            override fun onSuccess(call: Call<BaseResponse<TextTemplateResponse>>, response: Response<BaseResponse<TextTemplateResponse>>) {
                if (response.body()!!.isSuccess) {
                    // Only the success flag is read; the view is told without any of the response
                    // data.
                    mView.setPayCode()
                } else {
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    private fun toAliPay(data: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(mContext as Activity)
            // payV2 blocks until the user leaves the Alipay flow, which is why it runs on
            // payThread and not on the main thread.
            val result = alipay.payV2(data, true)
            val msg = Message()
            msg.what = ALI_SDK_PAY_FLAG
            msg.obj = result
            // The result map is passed to mHandler so that aliPaySuccess runs on mHandler's looper
            // instead of on payThread.
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun aliPaySuccess(obj: Any) {
        // Unchecked cast of the SDK's result map; only its resultStatus entry is read.
        val payResult = obj as Map<String, String>
        val resultStatus = payResult["resultStatus"]

        // Only resultStatus "9000" counts as paid; any other value, or no entry at all, shows the
        // failure toast.
        if ("9000" == resultStatus) {
            UIHelper.gotoSuccessActivity(mContext, "支付成功", "支付成功", "恭喜您，支付成功！")
        } else {
            CommonUtil.showToast(mContext, "支付失败")
        }
    }

    /**
     * Runs one status query for the given id after 5000 ms through a fresh Handler, so onDestroy's
     * clearing of handler does not cancel it.
     */
    fun startDelayCall(transId: String) {
        val handler = Handler()
        handler.postDelayed({ checkOrderPayState(transId) }, 5000)
    }

    fun payMoney(money: String, orderId: String, type: Int, code: String) {

        if (!isRequesting) {
            isRequesting = true
            // Stored before the request so that the later status answer can pick its success path
            // from the type of this payment.
            payType = type
            RetrofitHelper.getRetrofit().create(LoanApi::class.java).payMoney(money, orderId, type, code).enqueue(object : BaseCallBack<BaseResponse<PayMoneyResponse>>(mContext) {
                override fun onSuccess(call: Call<BaseResponse<PayMoneyResponse>>, response: Response<BaseResponse<PayMoneyResponse>>) {
                    if (response.body()!!.isSuccess) {
                        // Kept in the field because handler's re-queries read transId from here
                        // rather than receiving it as an argument.
                        transId = response.body()!!.data.trans_id
                        // Each payment gets its own retries.
                        queryCount = 1
                        checkOrderPayState(transId!!)
                    } else {
                        CommonUtil.showToast(mContext, response.body()!!.msg)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Releases the guard whether the submit succeeded or failed.
                    isRequesting = false
                }
            })
        }
    }

    /**
     * Same flow as the four-argument overload, with day also sent to the server.
     */
    fun payMoney(money: String, orderId: String, type: Int, day: String, code: String) {
        if (!isRequesting) {
            isRequesting = true
            payType = type
            RetrofitHelper.getRetrofit().create(LoanApi::class.java).payMoney(money, orderId, type, day, code).enqueue(object : BaseCallBack<BaseResponse<PayMoneyResponse>>(mContext) {
                override fun onSuccess(call: Call<BaseResponse<PayMoneyResponse>>, response: Response<BaseResponse<PayMoneyResponse>>) {
                    if (response.body()!!.isSuccess) {
                        transId = response.body()!!.data.trans_id
                        // Each payment gets its own retries.
                        queryCount = 1
                        checkOrderPayState(transId!!)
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

    internal fun checkOrderPayState(transId: String) {
        // Called for the first query and for every re-query; showWaitDialog reuses one dialog, so
        // repeated calls don't stack dialogs.
        showWaitDialog()

        RetrofitHelper.getRetrofit().create(LoanApi::class.java).checkOrderPayState(transId).enqueue(object : BaseCallBack<BaseResponse<CardPayQueryResponse>>(mContext) {
            override fun onSuccess(call: Call<BaseResponse<CardPayQueryResponse>>, response: Response<BaseResponse<CardPayQueryResponse>>) {
                if (response.body()!!.isSuccess) {
                    // Code "0" means paid and "2" means still pending, which schedules another
                    // query. Any other code ends the query and shows the server message.
                    if (response.body()!!.data.code == "0") {
                        dismissDialog()
                        // payType is the type of the payment that started this query.
                        if (payType == 3) {
                            mView.getSuccess()
                        } else {
                            UIHelper.gotoSuccessActivity(mContext, "支付成功", "支付成功", "恭喜您，支付成功！")
                        }

                    } else if (response.body()!!.data.code == "2") {

                        // queryCount starts at 1 and handler raises it after each re-query, so the
                        // sixth pending answer gives up. That is about 25 s of retries in all.
                        if (queryCount > 5) {
                            dismissDialog()
                            UIHelper.gotoSuccessActivity(mContext, "支付失败", "支付失败", "支付失败，请检查银行卡！")
                        } else {
                            // The message goes to handler's own looper, so the re-query itself
                            // runs there and not on this short-lived thread.
                            Thread(Runnable { handler.sendEmptyMessageDelayed(QUERY_PAY_STATE, 5 * 1000) }).start()
                        }
                    } else {
                        dismissDialog()
                        CommonUtil.showToast(mContext, response.body()!!.msg)
                    }
                } else {
                    // A failed response ends polling with no further re-query.
                    dismissDialog()
                    CommonUtil.showToast(mContext, response.body()!!.msg)
                }
            }
        })
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter.
     */
    internal val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == QUERY_PAY_STATE) {
                // Uses the stored transId from the last successful submit, not the id that started
                // startDelayCall.
                checkOrderPayState(transId!!)
                // Raised right after the query is sent; its answer arrives asynchronously, so the
                // pending check already sees the new count.
                queryCount++

            }
        }
    }

    /** Leaving the screen ends its status queries. */
    override fun onDestroy() {
        // Drops every pending QUERY_PAY_STATE message; a query that is already in flight can still
        // answer.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Receives the SDK result posted from payThread in toAliPay.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ALI_SDK_PAY_FLAG) {
                aliPaySuccess(msg.obj)
            }
        }
    }
}
