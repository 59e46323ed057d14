/*
 * The label is read from android:text, while the real SettingBar reads its own left-text
 * attribute.
 */
package com.hjq.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stand-in for the widget library's setting row: the label from android:text on the left, a right
 * text beside it.
 */
class SettingBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        addView(TextView(context).apply { text = array.getText(0) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        array.recycle()
        addView(rightView)
    }

    fun setRightText(text: CharSequence?) = apply { rightView.text = text }
}
