/*
 * Shows a centered dialog with the given text and a confirm button that closes it, and sizes the
 * dialog to a share of the screen width. The context passed in must be an Activity, because it is
 * cast to one when the width is set.
 */
package com.zaldavia.lequ.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.zaldavia.lequ.R

class RefuseAuthDialog(val privateContext: Context, private val data: String) : Dialog(privateContext, R.style.bottom_select_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog sits in the middle of the screen, even though the style it uses is a
        // bottom-select one.
        this.window!!.setGravity(Gravity.CENTER)
        val view = LayoutInflater.from(this.privateContext).inflate(R.layout.dialog_refuse_auth, null)

        //取控件textView
        val tv_content = view.findViewById<TextView>(R.id.tv_content)
        tv_content.text = data

        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)
        tv_confirm.setOnClickListener { dismiss() }

        //设置弹出框加载的布局
        setContentView(view)
        // The width is set after setContentView, at 0.8 of the screen width.
        fullScreen(privateContext as Activity, this,0.8)

    }


    /**
     * 将弹出框的宽度按比例设置为屏幕宽度
     * @param activity
     * @param dialog
     * @param scale 宽度占屏幕宽度的比例
     */
    fun fullScreen(activity: Activity, dialog: Dialog,scale : Double) {
        val m = activity.windowManager
        val d = m.defaultDisplay // 为获取屏幕宽、高
        val p = dialog.window!!.getAttributes() // 获取对话框当前的参数值
        // For example, a 1080-pixel-wide display at scale 0.8 gives a width of 864; the height is
        // left as it was.
        p.width = (d.width * scale).toInt()  //宽度设置为屏幕宽度的scale倍
        dialog.window!!.setAttributes(p) // 设置生效
    }
}
