/*
 * Waits two seconds, then opens the login screen and finishes the splash activity.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.os.CountDownTimer

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.lequ.ui.activity.SplashActivity
import com.zaldavia.lequ.util.UIHelper

class SplashPresenter : BasePresenter<SplashActivity>() {

    fun startCountDown() {
        // The interval equals the duration, so onTick does nothing and only onFinish acts.
        object :CountDownTimer(2000,2000){
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                UIHelper.gotoLoginActivity(mContext)
                mView.finish()
            }
        }.start()
    }
}
