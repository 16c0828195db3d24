/*
 * A compound row view that inflates view_order_item into itself and keeps its two text views for
 * the setters. The title can also come from the item_title styleable attribute at inflation.
 */
package com.zaldavia.lequ.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldavia.lequ.R

/** One row of an order: its label (the item_title attribute or setTitle) and its value. */
class OrderItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val title: TextView
    private val content: TextView

    init {
        // attachToRoot true makes this LinearLayout the parent, so the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_order_item, this, true)
        title = findViewById(R.id.tv_item_title)
        content = findViewById(R.id.tv_item_content)
        val a = context.obtainStyledAttributes(attrs, R.styleable.OrderItemView)
        title.text = a.getString(R.styleable.OrderItemView_item_title)
        a.recycle()
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setContent(text: String) {
        content.text = text
    }
}
