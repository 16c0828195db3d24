/*
 * Runs bank card verification in two steps on one button. The presenter first loads any saved auth
 * info to prefill the form. Sending name, ID, card and phone leads to authSuccess, which shows the
 * code row, stores uniqueCode and sets authStep to 1. After that, the same button submits the
 * entered code. Countdown callbacks lock the resend button, and a tappable image shows a Base64
 * verification picture.
 */
package com.zaldavia.lequ.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.network.response.AuthInfoResponse
import com.zaldavia.lequ.ui.activity.presenter.BankAuthPresenter
import com.zaldavia.lequ.util.Base64Util
import kotlinx.android.synthetic.main.activity_bank_auth.*

/**
 * Description: 银行卡认证
 */
class BankAuthActivity : BaseActivity<BankAuthPresenter>() {

    /**
     * 表示银行卡认证的流程
     */
    private var authStep = 0

    /**
     * 发送验证码成功后的唯一码
     */
    private var uniqueCode:String? = null

    override fun setLayoutRes(): Int {
        return R.layout.activity_bank_auth
    }

    override fun initView() {
        setTitle("银行卡认证")
    }

    override fun initListener() {
        // The result comes back through getInfoData, which fills the form.
        mPresenter.getInfo()
        findViewById<Button>(R.id.btn_bankcard_auth).setOnClickListener {
            // When authStep is 0, the card details are sent. After authSuccess sets authStep to 1,
            // the same button submits the entered code with uniqueCode.
            if(authStep == 0){
                var name = ed_name.getStr()
                var ID = ed_ID.getStr()
                var card = ed_card.getStr()
                var phone = ed_phone.getStr()
                mPresenter.postData(name, ID, card, phone)
            }else{
                if(ed_code.getStr() != null){
                    mPresenter.submitData1(ed_code.getStr(),uniqueCode)
                }else{
                    // Reached only when the code field reads as null.
                    CommonUtil.showToast(mContext,"验证码不能为空")
                }
            }
        }
        findViewById<ImageView>(R.id.iv_verification_code).setOnClickListener{
            mPresenter.getVerificationCode()
        }
        // Sends the same four fields as step 0, so this button both starts and repeats the code
        // request.
        findViewById<Button>(R.id.text_authen_code).setOnClickListener{
            var name = ed_name.getStr()
            var ID = ed_ID.getStr()
            var card = ed_card.getStr()
            var phone = ed_phone.getStr()
            mPresenter.postData(name, ID, card, phone)
        }
    }

    // Disables the resend button and shows the seconds left; countDownStart(60) shows "60秒后重新获取".
    fun countDownStart(countDownTime:Int) {
        findViewById<Button>(R.id.text_authen_code).setEnabled(false)
        findViewById<Button>(R.id.text_authen_code).setText(countDownTime.toString() + "秒后重新获取")
    }

    // Updates only the text; the button stays disabled until countDownFinish.
    fun countDownChange(countDownTime:Int) {
        findViewById<Button>(R.id.text_authen_code).setText(countDownTime.toString() + "秒后重新获取")
    }

    fun countDownFinish() {
        findViewById<Button>(R.id.text_authen_code).setEnabled(true)
        findViewById<Button>(R.id.text_authen_code).setText("获取验证码")
    }

    fun finishActivity(){
        finish()
    }

    // Decodes the Base64 text into bytes, then into a Bitmap for the image view. Tapping the image
    // asks for a new one.
    fun setVerificationCode(base64:String){
        val bytes: ByteArray = Base64Util.decode(base64)
        val bmp: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        findViewById<ImageView>(R.id.iv_verification_code).setImageBitmap(bmp)
    }

    fun authSuccess(data:String){
        // Shows the row for entering the code; until this runs, only the card fields are in use.
        findViewById<RelativeLayout>(R.id.rl_code).visibility = View.VISIBLE
        uniqueCode = data
        authStep = 1
    }

    fun getInfoData(data: AuthInfoResponse){
        // Prefills only when a bank number exists, so a user with no saved card keeps empty
        // fields.
        if(data.bankNum != null){
            ed_name.setText(data.userName)
            ed_ID.setText(data.identityNum)
            ed_card.setText(data.bankNum)
            ed_phone.setText(data.bankPhone)
        }
    }

}
