/*
 * Shows the user's progress through five verification steps (basic, identity, phone, bank card and
 * Alipay) and routes taps on each step's row. Each resume and each pull on the refresh layout asks
 * MyAuthPresenter for the status. setAuthStatus(data) then resets every row to its default and
 * walks the steps in order, stopping at the first step that is not verified, so later rows keep
 * their "finish the earlier step" toast. Row click handlers are rewritten on every status update,
 * replacing those set in initListener. The fragment's view must exist when status arrives, because
 * rows are looked up through view!!.
 */
package com.zaldavia.lequ.ui.fragment

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.base.BaseFragment
import com.zaldavia.baselibrary.util.AutoUtils
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.baselibrary.view.recycler.header.ClassicsRefreshHeader
import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.AuthStatusResponse
import com.zaldavia.lequ.ui.activity.presenter.MyAuthPresenter
import com.zaldavia.lequ.ui.dialog.RefuseAuthDialog
import com.zaldavia.lequ.util.UIHelper
import com.zaldavia.lequ.util.YouDunAuthHelper
import com.yan.pullrefreshlayout.PullRefreshLayout
import kotlinx.android.synthetic.main.activity_my_auth.*

/**
 * 认证状态页面
 *
 */
class HelpFragment : BaseFragment<MyAuthPresenter>(), View.OnClickListener {

    // Status codes compared against each step's value in the response. Any value other than 0, 1
    // or 3 falls to the refused branch of the private setAuthStatus.
    private var AUTH_UNAUTH = 0
    private val AUTH_SUCCESS = 1
    private val AUTH_REFUSE = 2
    private val AUTH_VERIFY = 3

    override fun setLayoutRes(): Int {
        return R.layout.activity_my_auth
    }

    override fun initView() {
        val header = ClassicsRefreshHeader(mContext)
        refresh_layout.headerView = header
        refresh_layout.targetView = ll_container
        // 150 is passed through AutoUtils.getDisplayHeightValue to set how far the user must pull
        // before a refresh starts.
        refresh_layout.refreshTriggerDistance = AutoUtils.getDisplayHeightValue(150)
        refresh_layout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onLoading() {

            }

            override fun onRefresh() {
                // Every refresh, whether pulled by hand or started from onResume, requests the
                // status again. The spinner is ended by refreshComplete at the end of
                // setAuthStatus(data).
                mPresenter.getAuthStatus()
            }
        })
    }

    // These starting handlers send every row to onClick. The first status update replaces them
    // according to each step's state.
    override fun initListener() {
        //基本认证
        cl_basic_auth.setOnClickListener(this)
        //认证信息
        cl_identity_auth.setOnClickListener(this)
        //手机认证
        cl_phone_auth.setOnClickListener(this)
        //银行卡认证
        cl_bank_auth.setOnClickListener(this)
        //支付宝认证
        cl_alipay_auth.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Dispatches by row id. Unverified or refused rows are also routed back here by the
        // private setAuthStatus, so each branch opens the flow for its own step.
        when (v!!.id) {
        //基本认证
            R.id.cl_basic_auth -> UIHelper.gotoBasicAuthActivity(mContext)
        //认证信息
            R.id.cl_identity_auth -> {
                val activity: Activity = mContext as BaseActivity<*>
                // The completion callback calls onResume, which starts a refresh unless one is
                // running, so the identity row shows the new status.
                YouDunAuthHelper(activity).startYouDunAuth {
                    onResume()
                }
            }
        //手机认证
            R.id.cl_phone_auth -> UIHelper.gotoPhoneAuthActivity(mContext)
        //银行卡认证
            R.id.cl_bank_auth -> UIHelper.gotoBankAuthActivity(mContext)
        //支付宝授权
            R.id.cl_alipay_auth -> mPresenter.startAliPayAuth()
            else->{}
        }
    }

    override fun onResume() {
        super.onResume()
        // The guard keeps a resume during an active refresh from starting a second one.
        if (!refresh_layout.isRefreshing)
        refresh_layout.autoRefresh()
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no per-instance setup.
         */
        fun newInstance(): HelpFragment = HelpFragment()
    }

    // Walks basic, identity, phone, bank and then the taobaoAuth value for the Alipay row, each
    // step only if the one before returned true. For example, with basic = 1 and identity = 3,
    // basic shows 已认证 and identity shows 审核中, while phone, bank and Alipay keep the 未认证 text and
    // toast handlers from setDefaultState. A null value for a step also ends the chain at that
    // step.
    fun setAuthStatus(data: AuthStatusResponse) {
        // Resetting first matters because the same views survive across refreshes. Otherwise a row
        // reached on an earlier update could keep stale text or a refusal icon after the chain
        // stops sooner.
        setDefaultState()
        val img_basic_tishi = view!!.findViewById<ImageView>(R.id.img_basic_tishi)
        val authState = data.baiscAuth
        val cl_basic_auth = view!!.findViewById<ConstraintLayout>(R.id.cl_basic_auth)
        val tv_basic_auth_state = view!!.findViewById<TextView>(R.id.tv_basic_auth_state)
        authState?.let {
            val isSuccess= setAuthStatus(data,img_basic_tishi,it,cl_basic_auth,tv_basic_auth_state){
                UIHelper.gotoBasicAuthActivity(mContext)
            }
            if (isSuccess){
                //有盾认证
                val img_identity_tishi = view!!.findViewById<ImageView>(R.id.img_identity_tishi)
                val authState = data.identityAuth
                val cl_identity_auth = view!!.findViewById<ConstraintLayout>(R.id.cl_identity_auth)
                val tv_identity_auth_state = view!!.findViewById<TextView>(R.id.tv_identity_auth_state)
                authState?.let {
                    val isSuccess= setAuthStatus(data,img_identity_tishi,it,cl_identity_auth,tv_identity_auth_state){
                        val activity: Activity = mContext as BaseActivity<*>
                        YouDunAuthHelper(activity).startYouDunAuth{

                        }
                    }
                    if (isSuccess){
                        //手机认证
                        val img_phone_tishi = view!!.findViewById<ImageView>(R.id.img_phone_tishi)
                        val authState = data.phoneAuth
                        val cl_phone_auth = view!!.findViewById<ConstraintLayout>(R.id.cl_phone_auth)
                        val tv_phone_auth_state = view!!.findViewById<TextView>(R.id.tv_phone_auth_state)
                        authState?.let {
                            val isSuccess= setAuthStatus(data,img_phone_tishi,it,cl_phone_auth,tv_phone_auth_state){
                                UIHelper.gotoPhoneAuthActivity(mContext)
                            }
                            if (isSuccess){
                                //银行卡认证
                                val img_bank_tishi = view!!.findViewById<ImageView>(R.id.img_bank_tishi)
                                val authState = data.bankAuth
                                val cl_bank_auth = view!!.findViewById<ConstraintLayout>(R.id.cl_bank_auth)
                                val tv_bank_auth_state = view!!.findViewById<TextView>(R.id.tv_bank_auth_state)
                                authState?.let {
                                    val isSuccess= setAuthStatus(data,img_bank_tishi,it,cl_bank_auth,tv_bank_auth_state){
                                        UIHelper.gotoBankAuthActivity(mContext)
                                    }
                                    if (isSuccess){
                                        //支付宝认证
                                        val img_loan_detail_tishi = view!!.findViewById<ImageView>(R.id.img_loan_detail_tishi)
                                        val authState = data.taobaoAuth
                                        val cl_alipay_auth = view!!.findViewById<ConstraintLayout>(R.id.cl_alipay_auth)
                                        val tv_alipay_auth_state = view!!.findViewById<TextView>(R.id.tv_alipay_auth_state)
                                        authState?.let {
                                            // Last step in the chain, so its result is not needed.
                                            setAuthStatus(data,img_loan_detail_tishi,it,cl_alipay_auth,tv_alipay_auth_state){
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs however far the chain got, including when baiscAuth is null and no step is
        // processed.
        checkAuthRefuse(data)
        refresh_layout.refreshComplete()
    }


    /**
     * 设置认证状态
     * @param data
     * @param img_loan_tishi
     * @param authStatus
     * @param flLayout
     * @param tvAuthState
     * @param clickListener
     */
    private fun setAuthStatus(data: AuthStatusResponse, img_loan_tishi: ImageView, authStatus: Int, flLayout: ConstraintLayout, tvAuthState: TextView, clickListener:(() ->Unit)): Boolean {
        // Returns true only for AUTH_SUCCESS, which is the only case that lets the caller go on to
        // the next step. Unverified and verifying rows keep the 未认证 text from setDefaultState
        // unless set here.
        var isAuth = false
        when (authStatus) {
            //成功
            AUTH_SUCCESS->{
                tvAuthState.text = "已认证"
                // A verified row stops reacting to taps, which also drops the toast handler set by
                // setDefaultState.
                flLayout.setOnClickListener(null)
                isAuth=true
            }
            //未认证
            AUTH_UNAUTH->{
                flLayout.setOnClickListener{
                    clickListener()
                }
                // setOnClickListener keeps only the last listener, so an unverified row's taps end
                // up in onClick and open that row's own step.
                flLayout.setOnClickListener(this)
            }
            //审核中
            AUTH_VERIFY->{
                // A row under review ignores taps until the status changes.
                flLayout.setOnClickListener(null)
                tvAuthState.text="审核中"
            }
            //被驳回
            else->{
                tvAuthState.text = "被驳回"
                // setDefaultState hides this icon on every update, so it is shown only while the
                // step is refused.
                img_loan_tishi.visibility = View.VISIBLE
                img_loan_tishi.setOnClickListener {
                    // The remark is read when the icon is tapped, not when the status arrives, and
                    // the !! makes a null remark throw at that moment.
                    RefuseAuthDialog(mContext,data.remark!!).show()
                }
                flLayout.setOnClickListener{
                    clickListener()
                }
                // As in the unverified case, the last listener wins, so a refused row can be
                // retried through onClick.
                flLayout.setOnClickListener(this)
            }
        }
        return isAuth
    }

    private fun checkAuthRefuse(data: AuthStatusResponse) {



    }

    // In its default state, no row shows a refusal icon and each later step shows a toast naming
    // the step to finish first.
    // setAuthStatus overwrites this only for rows the chain reaches.
    private fun setDefaultState() {
        // The same five icon ids that the private setAuthStatus may make visible.
        for (id in intArrayOf(R.id.img_basic_tishi, R.id.img_identity_tishi, R.id.img_phone_tishi, R.id.img_bank_tishi, R.id.img_loan_detail_tishi))
            view!!.findViewById<ImageView>(id).visibility = View.GONE

        // The basic row gets its text reset here but no handler. It keeps whatever the last update
        // or initListener gave it.
        val tv_basic_auth_state = view!!.findViewById<TextView>(R.id.tv_basic_auth_state)
        tv_basic_auth_state.text = "未认证"

        val tv_identity_auth_state = view!!.findViewById<TextView>(R.id.tv_identity_auth_state)
        tv_identity_auth_state.text = "未认证"

        val tv_phone_auth_state = view!!.findViewById<TextView>(R.id.tv_phone_auth_state)
        tv_phone_auth_state.text = "未认证"

        val tv_bank_auth_state = view!!.findViewById<TextView>(R.id.tv_bank_auth_state)
        tv_bank_auth_state.text = "未认证"

        val tv_alipay_auth_state = view!!.findViewById<TextView>(R.id.tv_alipay_auth_state)
        tv_alipay_auth_state.text = "未认证"

        //如果基本认证没成功，认证信息后面的点击弹出提示
        view!!.findViewById<ConstraintLayout>(R.id.cl_identity_auth).setOnClickListener{
            CommonUtil.showToast(mContext,"请先完成基本认证")
        }
        //如果认证信息没成功，手机认证后面的点击弹出提示
        view!!.findViewById<ConstraintLayout>(R.id.cl_phone_auth).setOnClickListener{
            CommonUtil.showToast(mContext,"请先完成实名认证")
        }
        //如果手机认证没成功，银行卡认证后面的点击弹出提示
        view!!.findViewById<ConstraintLayout>(R.id.cl_bank_auth).setOnClickListener{
            CommonUtil.showToast(mContext,"请先完成手机认证")
        }
        //如果银行卡认证没成功，支付宝认证后面的点击弹出提示
        view!!.findViewById<ConstraintLayout>(R.id.cl_alipay_auth).setOnClickListener{
            CommonUtil.showToast(mContext,"请先完成银行卡认证")
        }
    }
}
