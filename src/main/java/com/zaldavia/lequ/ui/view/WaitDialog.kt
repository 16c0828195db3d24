/*
 * Sets the message and the non-cancelable flag once at construction; callers still show and
 * dismiss it.
 */
package com.zaldavia.lequ.ui.view

import android.app.ProgressDialog
import android.content.Context

/** A progress dialog with the given message that the user cannot cancel. */
class WaitDialog(context: Context, message: String) : ProgressDialog(context) {
    init {
        setMessage(message)
        setCancelable(false)
    }
}
