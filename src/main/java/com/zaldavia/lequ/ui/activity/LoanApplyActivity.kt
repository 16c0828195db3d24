/*
 * Shows a loan order for the user to confirm. initView passes the amount and term from the intent
 * to the presenter. setOrderDetail fills the order rows from an ApplyLoanResponse and wires the
 * agreement link, the fee hint and the apply button. The hint and the apply button work only after
 * setOrderDetail has run. getTiShiData opens a LoanFeeDialog for a list of rate entries.
 */
package com.zaldavia.lequ.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.ApplyLoanResponse
import com.zaldavia.lequ.network.response.SelectRateResponse
import com.zaldavia.lequ.ui.activity.presenter.LoanApplyPresenter
import com.zaldavia.lequ.ui.dialog.LoanFeeDialog
import com.zaldavia.lequ.ui.view.OrderItemView
import java.math.BigDecimal
import java.math.RoundingMode

class LoanApplyActivity : BaseActivity<LoanApplyPresenter>(){

    override fun setLayoutRes()= R.layout.activity_loan_apply
    override fun initView() {
        setTitle("借款")
        val borrowMoney = intent.getStringExtra("borrowMoney")
        val limitDays = intent.getStringExtra("limitDays")
        // Both extras are read as strings and passed as they are, so a missing extra reaches the
        // presenter as null.
        mPresenter.showOrder(borrowMoney = borrowMoney,limitDays = limitDays)
    }
    fun setOrderDetail(data:ApplyLoanResponse){
        findViewById<OrderItemView>(R.id.item_loan_price).setContent("${data.borrowMoney}元")
        findViewById<OrderItemView>(R.id.item_loan_time).setContent("${data.limitDays}")
        findViewById<OrderItemView>(R.id.item_real_price).setContent("${data.realMoney}元")
        // Only the last four digits of the card are shown, e.g. bank name "X" with a number ending
        // 1234 gives "X(****1234)". bankNumber must be non-null and at least four characters long,
        // or this line throws.
        findViewById<OrderItemView>(R.id.item_bankcard).setContent("${data.bankName}(****${data.bankNumber!!.substring(data.bankNumber!!.length-4)})")
        findViewById<OrderItemView>(R.id.item_pay_interest).setContent("${data.orderCost!!.interestMoney}元")
        findViewById<TextView>(R.id.txt_zongfeitong).text = "${data.orderCost!!.wateMoney}元"
        findViewById<OrderItemView>(R.id.item_pay_price).setContent("${data.borrowMoney}元")
        val total = (data.needPayMoney!!.add(BigDecimal(data.orderCost!!.interestMoney))).setScale(2,RoundingMode.HALF_DOWN)
        findViewById<TextView>(R.id.tv_total_rent_money).text = "${data.needPayMoney}元"

        val limitPayTime = data.limitPayTime!!
        // Only the text before the first space is shown as the due date. With no space, indexOf
        // returns -1 and substring throws.
        val index = limitPayTime.indexOf(" ")
        val payDate = limitPayTime.substring(0,index)
        findViewById<TextView>(R.id.txt_limitPayTime).text = payDate
        findViewById<TextView>(R.id.txt_realPayMoney).text = "${data.needPayMoney}元"
        findViewById<TextView>(R.id.txt_loanagreement1).setOnClickListener {
            // agreementUrl opens in whatever app handles a VIEW intent for it, such as a browser.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.agreementUrl)))
        }
        // The fee hint and the apply button both use this order's id.
        findViewById<ImageView>(R.id.img_loan_detail_tishi).setOnClickListener {
            mPresenter.showTishi(data.id)
        }
        findViewById<Button>(R.id.btn_apply_loan).setOnClickListener {
            mPresenter.confirmOrder(orderId = data.id)
        }

    }
    fun getTiShiData(dataList:MutableList<SelectRateResponse>){
        val dialog = LoanFeeDialog(mContext,dataList)
        dialog.show()
    }

}
