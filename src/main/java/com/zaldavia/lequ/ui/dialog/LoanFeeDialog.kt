/*
 * Shows a centred dialog listing the fee items given at construction, with a confirm button that
 * only dismisses it. onCreate inflates the layout, attaches a vertical RecyclerView with a
 * LoanFeeDialogAdapter and sets the content. It then hands all items to the adapter and widens the
 * window to 80% of the screen width.
 */
package com.zaldavia.lequ.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.zaldavia.lequ.R
import com.zaldavia.lequ.network.response.SelectRateResponse
import com.zaldavia.lequ.ui.adapter.LoanFeeDialogAdapter

class LoanFeeDialog(val privateContext: Context, private val dataLists: MutableList<SelectRateResponse>) :
        Dialog(privateContext, R.style.bottom_select_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow()!!.setGravity(Gravity.CENTER)
        val view = LayoutInflater.from(privateContext).inflate(R.layout.dialog_loan_fee, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setOnClickListener {
            dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(privateContext, LinearLayoutManager.VERTICAL, false)
        val adapter = LoanFeeDialogAdapter(privateContext)
        recyclerView.adapter = adapter
        setContentView(view)
        // Items are handed over only after the adapter is attached and the content is set. An
        // empty list leaves the list area blank.
        adapter.addAll(dataLists)
        // The context must be an Activity for the width lookup. For example, a 720-pixel-wide
        // screen gives the dialog 576 pixels.
        fullScreen(privateContext as Activity, this, 0.8)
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
