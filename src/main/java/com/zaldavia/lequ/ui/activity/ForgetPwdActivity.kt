/*
 * Runs a password reset. An image captcha, delivered as Base64, is shown first. The phone and the
 * typed captcha request an SMS code, and the phone, code and both password entries go to
 * ForgetPwdPresenter. The countDown methods let a caller lock the code button while it shows the
 * remaining seconds, then restore it.
 */
package com.zaldavia.lequ.ui.activity

import android.graphics.BitmapFactory
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.ui.activity.presenter.ForgetPwdPresenter
import com.zaldavia.lequ.util.Base64Util
import kotlinx.android.synthetic.main.activity_forget_pwd.*

/**
 * 忘记密码
 */
class ForgetPwdActivity:BaseActivity<ForgetPwdPresenter>(){

    override fun setLayoutRes(): Int = R.layout.activity_forget_pwd

    override fun initView() {
        setTitle("忘记密码")
        // Loads the image captcha as soon as the screen opens, as RegisterActivity does.
        mPresenter.getVerificationCode()
    }

    override fun initListener() {
        btn_forget_code.setOnClickListener {
            mPresenter.sendCode(ed_forget_phone.getStr(),ed_verification_code.getStr())
        }
        btn_find_pwd.setOnClickListener {
            mPresenter.postData(ed_forget_phone.getStr(),ed_forget_code.getStr(),
                    ed_forget_new_pwd.getStr(),
                    ed_forget_ok_pwd.getStr())
        }
        // Tapping the captcha image fetches a new one.
        iv_verification_code.setOnClickListener {
            mPresenter.getVerificationCode()
        }
    }


    // Disables the button so no second code can be requested during the countdown. countDownChange
    // only updates the text, so this must run first, and countDownFinish re-enables the button.
    fun countDownStart(countDownTime:Int){
        btn_forget_code.isEnabled = false
        btn_forget_code.text=countDownTime.toString() +"秒后重新获取"
    }

    fun countDownChange(countDownTime:Int){
        btn_forget_code.text=countDownTime.toString() +"秒后重新获取"
    }

    fun countDownFinish(){
        btn_forget_code.isEnabled = true
        btn_forget_code.text = "获取验证码"
    }


    // Decodes the Base64 text to bytes and the bytes to a bitmap, which is shown as the captcha
    // image.
    fun setVerificationCode(base64:String){
        var bytes = Base64Util.decode(base64)
        var bmp = BitmapFactory.decodeByteArray(bytes,0,bytes.size)
        iv_verification_code.setImageBitmap(bmp)
    }


}
