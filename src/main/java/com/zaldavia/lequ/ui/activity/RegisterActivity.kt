/*
 * Registration screen that sends the typed phone, codes and passwords to RegisterPresenter. It
 * loads an image verification code when the screen opens, and reloads it when the image is tapped.
 * It also has public methods that run the resend countdown on btn_getcode and show a
 * Base64-encoded image in iv_verification_code.
 */
package com.zaldavia.lequ.ui.activity

import android.graphics.BitmapFactory

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.ui.activity.presenter.RegisterPresenter
import com.zaldavia.lequ.util.Base64Util
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<RegisterPresenter>() {

    override fun setLayoutRes(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        setTitle("注册")
        // Loads the image code as soon as the screen opens, so the user has a code to type before
        // asking for the phone code.
        mPresenter.getVerificationCode()
    }

    override fun initListener() {
        btn_getcode.setOnClickListener {
            // Sends the image code from ed_verification_code; the phone code typed later goes to
            // ed_register_code, a different field.
            mPresenter.sendCode(ed_register_phone.getStr(), ed_verification_code.getStr())
        }
        btn_register.setOnClickListener {
            val mobile = ed_register_phone.getStr()
            val mobileCode = ed_register_code.getStr()
            val password = ed_register_pwd.getStr()
            val password2 = ed_register_pwd_ok.getStr()

            // Registration only runs when the agreement box is checked; otherwise only a toast is
            // shown.
            if (ch_xieyi.isChecked) {
                mPresenter.postData(mobile, mobileCode, password, password2)
            } else {
                CommonUtil.showToast(mContext, "未同意协议")
            }
        }
        txt_agreement.setOnClickListener {
            mPresenter.getContractData()
        }
        //刷新验证码
        iv_verification_code.setOnClickListener {
            mPresenter.getVerificationCode()
        }
        // 用户协议
        ch_xieyi.setOnClickListener {
            // Flips isSelected on each click; the check above reads isChecked, not this flag.
            ch_xieyi.isSelected = !ch_xieyi.isSelected
        }
    }

    // Disables the button so no second request starts during the countdown; 60 shows as "60" plus
    // the suffix.
    fun countDownStart(countDownTime: Int) {
        btn_getcode.isEnabled = false
        btn_getcode.text = countDownTime.toString() + "秒后重新获取"
    }

    fun countDownChange(countDownTime: Int) {
        btn_getcode.text = countDownTime.toString() + "秒后重新获取"
    }

    // Re-enables the button and puts back its starting label.
    fun countDownFinish() {
        btn_getcode.isEnabled = true
        btn_getcode.text = "获取验证码"
    }

    fun setVerificationCode(base64: String) {
        val bitmapArray = Base64Util.decode(base64)
        // Decodes the whole byte array; BitmapFactory returns null for bytes that are not an
        // image, and the view then shows nothing.
        val bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        iv_verification_code.setImageBitmap(bitmap)
    }
}
