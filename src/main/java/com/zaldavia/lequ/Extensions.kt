/*
 * Reads the current text of a TextView or an EditText as a String.
 */
package com.zaldavia.lequ

import android.widget.EditText
import android.widget.TextView

/** The text a view shows now. */
fun TextView.getStr(): String = text.toString()

val EditText.str: String
    get() = text.toString()
