/*
 * Renewal screen for one order, which passes the chosen term to the payment screen. orderId comes
 * from the intent and limitDays follows the selected radio button. money is filled only by
 * setRenewalData. Confirm stays disabled from a term change until that data arrives, so the amount
 * passed on matches the term.
 */
package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.RenewalPresenter
import com.zaldavia.lequ.util.UIHelper
import com.zaldavia.qianbao.network.response.RenewalDataResponse
import kotlinx.android.synthetic.main.activity_renewal.*

/**
 * 续期
 */
class RenewalActivity : BaseActivity<RenewalPresenter>() {

    private var orderId = ""
    // Extension amount from the last data received; it is passed to the payment screen as the
    // amount.
    private var money = ""
    private var limitDays = ""

    override fun setLayoutRes(): Int {
        return R.layout.activity_renewal
    }

    override fun initView() {
        setTitle("续期")

        // Starts on the 7-day term; each radio button refetches the data for its own term, and
        // confirm waits for that data.
        limitDays = "7"
        orderId = intent.getStringExtra("orderId")
        mPresenter.getRenewalData(orderId, limitDays)
        rb_days_7.setOnClickListener {
            limitDays = "7"
            btn_confirm.isEnabled = false
            mPresenter.getRenewalData(orderId, limitDays)
        }
        rb_days_14.setOnClickListener {
            limitDays = "14"
            btn_confirm.isEnabled = false
            mPresenter.getRenewalData(orderId, limitDays)
        }
    }

    override fun initListener() {
        btn_confirm.setOnClickListener {
            UIHelper.gotoPaymentActivity(mContext, orderId, money, limitDays)
        }
    }

    fun setRenewalData(data: RenewalDataResponse) {
        btn_confirm.isEnabled = true

        // The !! throws if the response has no extendMoney.
        money = data.extendMoney!!
        // 取第一个空格前的日期部分
        val limitPayTime = data.limitPayTime!!
        // A value "D T" becomes "D"; with no space, indexOf returns -1 and substring throws.
        val payTime = limitPayTime.substring(0, limitPayTime.indexOf(" "))
        tv_repay_time.text = payTime
        tv_repay_money.text = data.needPayMoney.toString() + "元"
        // The comprehensive price and the total both show extendMoney.
        tv_comprehensive_price.text = data.extendMoney.toString() + "元"
        tv_interest.text = data.interestMoney.toString() + "元"
        tv_total_price.text = data.extendMoney.toString() + "元"
    }
}
