/*
 * Shows a centred dialog with a code input field and a confirm button. Tapping confirm passes the
 * entered text to the listener set through setConfirmListener. That listener must be set before
 * the button is tapped, and the dialog is widened to 80% of the screen width once its content is
 * set.
 */
package com.zaldavia.lequ.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import com.zaldavia.lequ.R

class ConfirmDialog(val privateContext: Context) :
        Dialog(privateContext, R.style.bottom_select_dialog) {
    private var confirmListener: OnConfirmListener? = null

    fun setConfirmListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow()!!.setGravity(Gravity.CENTER)
        val view = LayoutInflater.from(privateContext).inflate(R.layout.dialog_confirm, null)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val etCode = view.findViewById<EditText>(R.id.et_code)
        tvConfirm.setOnClickListener { confirmListener!!.onConfirm(etCode.text.toString()) }
        setContentView(view)
        // The context must be an Activity, because the width comes from its window manager. For
        // example, a 1080-pixel-wide screen times 0.8 gives the dialog 864 pixels.
        fullScreen(privateContext as Activity, this, 0.8)
    }

    interface OnConfirmListener {
        fun onConfirm(phoneCode: String)
    }

    /**
     * 按屏幕宽度的比例设置对话框宽度
     *
     * @param scale    占屏幕宽度的比例
     */
    fun fullScreen(activity: Activity, dialog: Dialog, scale: Double) {
        val m = activity.windowManager
        val d = m.defaultDisplay // 为获取屏幕宽、高
        val p = dialog.window!!.attributes // 获取对话框当前的参数值
        p.width = (d.width * scale).toInt() // 宽度设置为屏幕宽度的 scale 倍
        dialog.window!!.attributes = p // 设置生效
    }
}
