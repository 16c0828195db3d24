/*
 * Shows the details of one loan record that arrives as a parcelable under the intent key "data".
 * initView hands it to setData, which fills the text rows, sets the progress steps through
 * setStatusView and keeps the order id and amount due in fields for the renewal and repay buttons
 * set up in initListener. Taps on the contract link and the hint icon go to the presenter.
 * getTiShiData shows a given rate list in a LoanFeeDialog.
 */
package com.zaldavia.lequ.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.MyCurrentLoanResponse
import com.zaldavia.lequ.network.response.SelectRateResponse
import com.zaldavia.lequ.ui.activity.presenter.LoanRecordDetailPresenter
import com.zaldavia.lequ.ui.dialog.LoanFeeDialog
import com.zaldavia.lequ.ui.view.OrderItemView
import com.zaldavia.lequ.util.UIHelper

import java.math.BigDecimal

class LoanRecordDetailActivity : BaseActivity<LoanRecordDetailPresenter>() {
    /**
     * Set by setData and read when the renewal or repay button is tapped, so those taps use the
     * record shown.
     */
    private var orderId = 0
    private var bankName = ""
    private var bankNum = ""
    /**
     * Amount due, passed unchanged to the payment screen.
     */
    private var price=""

    override fun setLayoutRes(): Int {
        return R.layout.activity_loan_record_detail
    }

    override fun initView() {
        setTitle("借款详情")
        // The record must be present, since setData takes a non-null parameter and a missing extra
        // fails at this call.
        var data = intent.getParcelableExtra<MyCurrentLoanResponse.RecordsBean>("data")
        setData(data)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_loan_again).setOnClickListener {

        }
        findViewById<Button>(R.id.btn_to_renewal).setOnClickListener {
            UIHelper.gotoRenewalActivity(mContext, orderId.toString())
        }
        findViewById<Button>(R.id.btn_to_repay).setOnClickListener {
            UIHelper.gotoPaymentActivity(mContext, orderId.toString(),price)
        }
    }

    /**
     * Copies the id and amount due into fields before filling the views, so later button taps see
     * this record.
     */
    private fun setData(data: MyCurrentLoanResponse.RecordsBean) {
        orderId = data.id
        bankName = data.bankName
        bankNum = data.bankNumber
        price=data.needPayMoney
        setStatusView(data.status)
        findViewById<TextView>(R.id.tv_order_num).text = "借款编号：" + data.orderNo
        // String concatenation turns the value into text whatever its type.
        findViewById<OrderItemView>(R.id.item_apply_time).setContent("" + data.gmtDatetime)
        findViewById<OrderItemView>(R.id.item_loan_price).setContent(data.borrowMoney + "元")
        findViewById<OrderItemView>(R.id.item_loan_time).setContent(data.limitDays+"天")
        findViewById<OrderItemView>(R.id.item_real_price).setContent(data.realMoney+"元")
        // Card name followed by the last four digits of the card number
        findViewById<OrderItemView>(R.id.item_bankcard).setContent(
            StringBuilder().append(data.bankName).append("(****").append(data.bankNumber.substring(data.bankNumber.length - 4)).append(')').toString()
            )
        // The fee is cut, not rounded, to two decimal places, so 12.349 shows as 12.34元.
        findViewById<TextView>(R.id.txt_zongfeitong).text=StringBuilder().append(BigDecimal(data.orderCost.wateMoney).setScale(2,BigDecimal.ROUND_DOWN)).append('元').toString()
        findViewById<OrderItemView>(R.id.item_pay_price).setContent(data.borrowMoney + "元")
        findViewById<TextView>(R.id.tv_total_rent_money).text=data.needPayMoney+"元"
        // Keep only the date part of the limit pay time
        val  time=data.limitPayTime
        // Keeps the text before the first space, so "A B" becomes "A"; the value must contain a
        // space.
        val  payTime=time.substring(0,time.indexOf(" "))
        findViewById<TextView>(R.id.txt_limitPayTime).text=payTime
        findViewById<TextView>(R.id.txt_realPayMoney).text=data.needPayMoney+"元"
        // The contract link only asks the presenter for data; what is shown depends on the
        // presenter.
        findViewById<TextView>(R.id.txt_loanagreement1).setOnClickListener {
            mPresenter.getContractData()
        }
        // The hint icon passes this record's id, so the presenter can look up its fee details.
        findViewById<ImageView>(R.id.img_loan_detail_tishi).setOnClickListener {
            mPresenter.showTishi(data.id)
        }

        // The overdue row shows only when an amount is overdue; compareTo ignores scale, so "0.00"
        // counts as none too.
        if (BigDecimal(data.overdueMoney).compareTo(BigDecimal.ZERO) != 0) {
            // When nothing is overdue this row keeps the visibility set in the layout.
            findViewById<OrderItemView>(R.id.item_pay_overdue).visibility = View.VISIBLE
            findViewById<OrderItemView>(R.id.item_pay_overdue).setContent(data.overdueMoney+"元")
        }
    }

    private fun setStatusView(status: Int) {
        // Statuses map to how far the progress bar is lit: 2 marks step 2; 3, 4, 5 and 8 mark
        // steps 2 and 3 and show the repay bar; 6 marks steps 2 to 4 without the repay bar. Any
        // other value leaves the layout defaults.
        when (status) {
            2 -> {
                findViewById<ImageView>(R.id.img_step2).setImageResource(R.mipmap.step_xuanzhong)
                findViewById<ImageView>(R.id.img_step_xian2).setImageResource(R.drawable.shape_xian_y)
            }
            3,4,5,8 -> {
                findViewById<ImageView>(R.id.img_step2).setImageResource(R.mipmap.step_xuanzhong)
                findViewById<ImageView>(R.id.img_step_xian2).setImageResource(R.drawable.shape_xian_y)
                findViewById<ImageView>(R.id.img_step3).setImageResource(R.mipmap.step_xuanzhong)
                findViewById<ImageView>(R.id.img_step_xian3).setImageResource(R.drawable.shape_xian_y)
                findViewById<LinearLayout>(R.id.ll_to_repay).visibility = View.VISIBLE
            }
            6 -> {
                findViewById<ImageView>(R.id.img_step2).setImageResource(R.mipmap.step_xuanzhong)
                findViewById<ImageView>(R.id.img_step_xian2).setImageResource(R.drawable.shape_xian_y)
                findViewById<ImageView>(R.id.img_step3).setImageResource(R.mipmap.step_xuanzhong)
                findViewById<ImageView>(R.id.img_step_xian3).setImageResource(R.drawable.shape_xian_y)
                findViewById<ImageView>(R.id.img_step4).setImageResource(R.mipmap.step_xuanzhong)
            }
        }
    }

    /**
     * Builds a new dialog on each call, so each call opens a separate dialog.
     */
    fun getTiShiData(dataList: MutableList<SelectRateResponse>) {
        var loanFeeDialog = LoanFeeDialog(mContext, dataList)
        loanFeeDialog.show()


    }



}
