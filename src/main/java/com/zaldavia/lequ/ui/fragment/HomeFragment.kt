/*
 * Shows the home loan screen, where the user picks an amount on a seek bar and a 7 or 14 day term,
 * and switches the layout among apply, under review, awaiting payout and repayment according to a
 * detail response. The detail is requested from the presenter on resume and whenever the fragment
 * becomes visible. setIndexDetail stores it, refreshes the amount text, rebuilds the seek bar
 * range and listener, and picks panels by isPay. selectedPrice keeps the user's amount across
 * refreshes, and status, set through getData, lets onResume show a contract button from the last
 * detail instead of fetching.
 */
package com.zaldavia.lequ.ui.fragment

import android.view.View
import android.widget.SeekBar
import com.zaldavia.baselibrary.base.BaseFragment
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.network.response.IndexDataResponse
import com.zaldavia.lequ.network.response.IndexDetailResponse
import com.zaldavia.lequ.ui.fragment.presenter.HomePresenter
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.fragment_home.*
import java.math.BigDecimal

class HomeFragment : BaseFragment<HomePresenter>() {


    /**
     * The last response given to setIndexDetail, or null until one arrives; onResume's contract
     * button reads it.
     */
    private var detail: IndexDetailResponse? = null

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * 0 means the seek bar has not been moved yet, so setIndexDetail shows minMoney instead; only
     * onProgressChanged writes it.
     */
    internal var selectedPrice = 0
    /**
     * Only the value 1 changes behaviour, in onResume.
     */
    private var status = 0

    /**
     * Only records the status; nothing is fetched or redrawn until the next onResume.
     */
    fun getData(status: Int) {
        this.status = status
    }

    override fun setLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun initListener() {
        tv_to_loan.setOnClickListener {
            // Sends the amount as currently shown in tv_select_price, not selectedPrice, together
            // with the chosen day limit.
            mPresenter.checkAuthStatus(tv_select_price.getStr(), limitDay)
        }
    }

    /**
     * Sent as a string with the loan request and kept in step with the tv_loan_time label by the
     * two radio buttons.
     */
    private var limitDay = "7"
    override fun initView() {
        // Shown before any detail has arrived; setIndexDetail later hides it for every isPay value
        // except "true".
        cl_wait_loan.visibility = View.VISIBLE
        rb_days_7.setOnClickListener {
            limitDay="7"
            tv_loan_time.text = "7天"
        }
        rb_days_14.setOnClickListener {
            limitDay="14"
            tv_loan_time.text = "14天"
        }
    }

    override fun onResume() {
        super.onResume()
        // Status 1 shows the contract button without refetching. The click uses detail from an
        // earlier setIndexDetail; until one has arrived, the detail is fetched instead.
        if (status == 1 && detail != null) {
            tv_apply.text = "合同签署"
            tv_apply.visibility = View.VISIBLE
            tv_apply.setOnClickListener {
                UIHelper.gotoContractActivity(mContext, detail!!.jzqUrl!!, detail!!.orderId)
            }
        } else {
            if (!isHidden) {
                mPresenter.getIndexDetail()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden fragments skip the request, so a fragment switched out of view does not refresh.
        if (!isHidden) {
            mPresenter.getIndexDetail()
        }
    }

    fun setIndexData(data: IndexDataResponse) {
    }

    fun setOrderStatus(msg: String) {
    }

    fun setIndexDetail(data: IndexDetailResponse) {
        detail = data
        setOrderStatus(data.isPay!!)
        // For example, with minMoney "500" and no seek bar movement, both labels show 500; after
        // the user picks 1700, a later refresh keeps showing 1700.
        if (selectedPrice == 0) {
            tv_select_price.text = "" + data.minMoney
            tv_loan_price.text = "" + data.minMoney
        } else {
            tv_select_price.text = "" + selectedPrice
            tv_loan_price.text = "" + selectedPrice
        }

        // The bar runs from 0 to the difference, e.g. minMoney "500" and maxMoney "3000" give max
        // 2500; both strings must parse as integers or parseInt throws NumberFormatException.
        seek_bar.max = Integer.parseInt(data.maxMoney!!) - Integer.parseInt(data.minMoney!!)
        // A new listener replaces the old one on each refresh, so it always uses the latest
        // response's minMoney.
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // snap the progress to whole steps above the minimum amount
                val selectPrice = (progress / PROGRESS_STEP) * PROGRESS_STEP + Integer.parseInt(data.minMoney!!)
                // Worked case: progress 1234 with step 100 gives 1200, plus minMoney 500 gives
                // 1700.
                selectedPrice = selectPrice
                tv_select_price.text = "" + selectPrice
                tv_loan_price.text = "" + selectPrice
            }
        })

        // isPay selects one of four layouts; any value other than the three named ones falls into
        // the repayment branch.
        when (data.isPay!!) {
            "true" -> {
                cl_wait_loan.visibility = View.VISIBLE
                cl_card2.visibility = View.VISIBLE
                tv_to_loan.visibility = View.VISIBLE
                cl_load.visibility = View.GONE
                cl_wait_repay.visibility = View.GONE
            }
            "loading" -> {
                val limitPayTime = data.limitPayTime!!
                // Keeps the text before the first space; limitPayTime must contain a space, since
                // indexOf returns -1 otherwise and substring(0, -1) throws.
                val dataLimit = limitPayTime.substring(0, limitPayTime.indexOf(" "))
                cl_wait_loan.visibility = View.GONE
                cl_card2.visibility = View.GONE
                tv_to_loan.visibility = View.GONE
                cl_load.visibility = View.VISIBLE
                cl_wait_repay.visibility = View.VISIBLE
                tv_wait_repay_txt.text = "审核中"
                tv_wait_repay.text = "" + data.borrowMoney
                tv_repay_time.text = "" + dataLimit
                tv_repay_price.text = "" + data.borrowMoney + "元"
                tv_apply_time.text = "" + data.gmtDatetime
                tv_apply.visibility = View.GONE
            }
            "waitMoney" -> {
                val limitPayTime = data.limitPayTime!!
                val dataLimit = limitPayTime.substring(0, limitPayTime.indexOf(" "))
                cl_wait_loan.visibility = View.GONE
                cl_card2.visibility = View.GONE
                tv_to_loan.visibility = View.GONE
                cl_load.visibility = View.VISIBLE
                cl_wait_repay.visibility = View.VISIBLE
                tv_wait_repay_txt.text = "待打款"
                tv_wait_repay.text = "" + data.borrowMoney
                tv_repay_time.text = "" + dataLimit
                tv_repay_price.text = "" + data.borrowMoney + "元"
                tv_apply_time.text = "" + data.gmtDatetime
                // For members the contract button follows jzqStatus: 1 hides it, 2 only shows a
                // processing toast, and any other value opens the contract page.
                if (data.memberStatus == 1) {
                    if (data.jzqStatus == 1) {
                        tv_apply.visibility = View.GONE
                    } else if (data.jzqStatus == 2) {
                        tv_apply.text = "合同签署"
                        tv_apply.visibility = View.VISIBLE
                        tv_apply.setOnClickListener { CommonUtil.showToast(mContext, "系统处理中！！") }
                    } else {
                        tv_apply.text = "合同签署"
                        tv_apply.visibility = View.VISIBLE
                        tv_apply.setOnClickListener { UIHelper.gotoContractActivity(mContext, data.jzqUrl!!, data.orderId) }
                    }
                } else {
                    tv_apply.visibility = View.VISIBLE
                    // compareTo rather than equals, so a zero with any scale such as 0.00 counts
                    // as no fee; BigDecimal.equals also compares scale.
                    if (data.wateMoney!!.compareTo(BigDecimal.ZERO) == 0) {
                        tv_apply.text = "合同签署"
                        tv_apply.setOnClickListener { UIHelper.gotoContractActivity(mContext, data.jzqUrl!!, data.orderId) }
                    } else {
                        tv_apply.text = "去支付会员费：(" + data.wateMoney + "元)"
                        tv_apply.setOnClickListener {
                            // The trailing 3 is passed through to the payment screen as given.
                            UIHelper.gotoPaymentActivity(activity!!, data.orderId.toString(), data.wateMoney.toString(), 3)
                        }
                    }
                }
            }
            else -> {
                val limitPayTime = data.limitPayTime!!
                val dataLimit = limitPayTime.substring(0, limitPayTime.indexOf(" "))
                // The large figure here is needPayMoney, the amount owed, while tv_repay_price
                // still shows the borrowed amount.
                tv_wait_repay.text = "" + data.needPayMoney
                tv_repay_time.text = "" + dataLimit
                tv_repay_price.text = "" + data.borrowMoney + "元"
                tv_wait_repay_txt.text = "待还款"
                tv_apply_time.text = "" + data.gmtDatetime
                cl_wait_loan.visibility = View.GONE
                cl_card2.visibility = View.GONE
                tv_to_loan.visibility = View.GONE
                cl_load.visibility = View.VISIBLE
                cl_wait_repay.visibility = View.VISIBLE
                // Only this branch sets the visibility of ll_to_repay.
                ll_to_repay.visibility = View.VISIBLE
                btn_to_renewal.setOnClickListener { UIHelper.gotoRenewalActivity(mContext, "" + data.orderId) }
                btn_to_repay.setOnClickListener { UIHelper.gotoPaymentActivity(mContext, "" + data.orderId, data.needPayMoney) }
            }
        }
    }

    /**
     * Declared as an instance property but read only inside onProgressChanged, which runs after
     * construction, so it is set by then.
     */
    internal val PROGRESS_STEP = 100

}
