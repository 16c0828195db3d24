/*
 * Centred dialog showing the message layout. Its close icon dismisses it, and it holds no message
 * data of its own.
 */
package com.zaldavia.lequ.ui.dialog

import android.widget.ImageView

import com.zaldavia.baselibrary.view.CenterDialog
import com.zaldavia.lequ.R

class MessageDialog : CenterDialog() {
    override fun setLayoutRes() = R.layout.dialog_message

    override fun initView() {
        view.run {
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
        }
    }
}
