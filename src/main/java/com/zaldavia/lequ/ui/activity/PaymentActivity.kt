/*
 * Collects payment for an order whose price, orderId and optional limitDays or type arrive as
 * intent extras. tv_ali_pay finishes at once with result code 2. tv_bankcard_pay asks
 * PaymentPresenter.getPayCode, and setPayCode opens a ConfirmDialog whose entered phone code is
 * passed to payMoney.
 */
package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.PaymentPresenter
import com.zaldavia.lequ.ui.dialog.ConfirmDialog
import com.zaldavia.lequ.ui.dialog.PhoneCodeDialog
import kotlinx.android.synthetic.main.activity_payment.*

class PaymentActivity : BaseActivity<PaymentPresenter>() {
    override fun setLayoutRes(): Int = R.layout.activity_payment

    override fun initView() {
        setTitle("支付")
        tv_repay_price.setText(intent.getStringExtra("price")+"元")
    }

    override fun initListener() {
        tv_ali_pay.setOnClickListener {
            getSuccess()
        }
        tv_bankcard_pay.setOnClickListener {
            mPresenter.getPayCode()
        }
    }

    fun getSuccess() {
        // Result code 2 is the value MainActivity.onActivityResult checks before it reloads the
        // home data.
        setResult(2)
        finish()
    }

    fun setPayCode() {
        val confirmDialog=ConfirmDialog(mContext)
        confirmDialog.show()
        confirmDialog.setConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm(phoneCode: String) {
                val orderId = intent.getStringExtra("orderId")
                val price = intent.getStringExtra("price")
                // A limitDays extra selects PhoneCodeDialog.TYPE_RENEWAL and passes the days on.
                // Otherwise a nonzero type extra sends type 3, and otherwise TYPE_REPAY is used.
                // For example, limitDays set with type 5 still pays as a renewal, because
                // limitDays is checked first.
                if (intent.getStringExtra("limitDays") != null) {
                    mPresenter.payMoney(price, orderId ,PhoneCodeDialog.TYPE_RENEWAL, intent.getStringExtra("limitDays"), phoneCode)
                } else if (intent.getIntExtra("type", 0) != 0) {
                    mPresenter.payMoney(price, orderId ,3, phoneCode)
                } else {
                    mPresenter.payMoney(price, orderId ,PhoneCodeDialog.TYPE_REPAY, phoneCode)
                }
            }
        })
    }
}
