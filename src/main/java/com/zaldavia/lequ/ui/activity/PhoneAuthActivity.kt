/*
 * Runs phone authentication: the button sends ed_phone and ed_fuwupwd to
 * PhoneAuthPresenter.phoneAuth. The presenter then drives the rest of the flow through the public
 * methods here. Those methods read the image code and auth code fields, reveal rl_code, clear the
 * code field, and show an image code received as a Base64 string.
 */
package com.zaldavia.lequ.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.ui.activity.presenter.PhoneAuthPresenter
import kotlinx.android.synthetic.main.activity_phone_auth.*

class PhoneAuthActivity : BaseActivity<PhoneAuthPresenter>() {

    override fun setLayoutRes(): Int = R.layout.activity_phone_auth

    override fun initView() {
        setTitle("手机认证")
    }

    override fun initListener() {
        btn_auth_phone.setOnClickListener {
            mPresenter.phoneAuth(ed_phone.getStr(), ed_fuwupwd.getStr())
        }
    }

    // Decodes Base64 with DEFAULT flags and then decodes the bytes as an image. Malformed Base64
    // is caught and gives null, and BitmapFactory also returns null for bytes it cannot decode.
    private fun stringToBitmap(string: String): Bitmap? {
        //将字符串转换成Bitmap类型
        var bitmap: Bitmap? = null
        try {
            val bitmapArray = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
    fun getPicStr(): String{
                return et_pic.getStr()
    }
    fun getAuthCode(): String{
                return ed_authen_code.getStr()
    }
    fun showRlCode(){
        rl_code.visibility = View.VISIBLE
    }
    fun cleanCodeEdt(){
        ed_authen_code.setText("")
    }
    fun imageCodeResponse(authCode: String) {
        iv_pho_img.visibility=View.VISIBLE
        rll_img.visibility=View.VISIBLE
        // A null bitmap from stringToBitmap leaves the ImageView without an image.
        iv_pho_img.setImageBitmap(stringToBitmap(authCode))
        // Clears the previous entry so that stale input is not sent against the new image.
        et_pic.setText("")
    }
}
