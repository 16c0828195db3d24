/*
 * Shows a feedback form; when the commit button is tapped, it sends the content and the contact
 * phone to FeedbackPresenter, but only if checkInput accepts them.
 */
package com.zaldavia.lequ.ui.activity

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.ui.activity.presenter.FeedbackPresenter
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 用户反馈
 */
class FeedbackActivity : BaseActivity<FeedbackPresenter>() {

    override fun setLayoutRes(): Int = R.layout.activity_feedback

    override fun initView() {
        setTitle("用户反馈")
    }

    override fun initListener() {
        btn_feedback_commit.setOnClickListener {
                if (checkInput()){
                    mPresenter.submit(ed_content.getStr(),ed_feedback_phone.getStr())
                }
        }
    }

    // Only the content is required, so the phone may be left empty. Content made only of spaces
    // passes, because the check compares against the empty string.
    private fun checkInput():Boolean{
        when{
            ed_content.getStr() == ""-> { //反馈内容为空判断
                CommonUtil.showToast(mContext, "请填写反馈内容")
                return false
            }

        }
        return true
    }
}
