/*
 * Builds the "mine" profile screen and hands its network work to MinePresenter. initView starts an
 * auth-status request and wires the fixed navigation rows. When the reply arrives, the presenter
 * calls getStatus, which sets the auth label and username and decides what tapping the card row
 * does.
 */
package com.zaldavia.lequ.ui.fragment

import com.zaldavia.baselibrary.base.BaseFragment
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.baselibrary.util.SPHelper
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.fragment.presenter.MinePresenter
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment<MinePresenter>() {

    var statuss: Int = 0

    override fun setLayoutRes(): Int {
        return R.layout.fragment_mine;
    }

    override fun initView() {
        // This request is asynchronous, so tv_card has no click listener until getStatus runs with
        // the server's answer.
        mPresenter.checkAuthStatus()
        tv_setting.setOnClickListener {
            UIHelper.gotoSettingActivity(mContext)
        }
        tv_about_us.setOnClickListener {
            UIHelper.gotoAboutUsActivity(mContext)
        }
        tv_help_center.setOnClickListener {
            UIHelper.gotoHelpCenterActivity(mContext)
        }
        tv_message.setOnClickListener {
            UIHelper.gotoMessageActivity(mContext)
        }
        tv_loan_record.setOnClickListener { UIHelper.gotoLoanRecordActivity(mContext) }
    }

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment();
        }
    }

    // status 1 means the user has completed authentication
    fun getStatus(status: Int) {
        // Any value other than 1, such as 0, takes the else branch. Each call replaces tv_card's
        // single listener rather than adding another, so repeated calls leave only one action.
        when (status) {
            1 -> {
                tv_auth_state.text = "已认证"
                tv_username.text = SPHelper.getString("phone", "")
                // The tap does not open the bank screen directly; findLoginUser asks the server
                // first, and its reply decides.
                tv_card.setOnClickListener {
                    mPresenter.findLoginUser()
                }
            }
            else -> {
                tv_card.setOnClickListener {
                    CommonUtil.showToast(mContext, "请先认证")
                }
                tv_auth_state.text = "未认证"
                tv_username.text = ""
            }
        }
    }
}
