package com.hjq.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the widget library's switch: a tap toggles it and tells the listener; setting
 * isChecked only shows the state. Blue when on, grey when off.
 */
class SwitchButton(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(button: SwitchButton, checked: Boolean)
    }

    private var listener: OnCheckedChangeListener? = null

    var isChecked = false
        set(value) {
            field = value
            setBackgroundColor(if (value) 0xFF1E88E5.toInt() else 0xFFBDBDBD.toInt())
        }

    init {
        isClickable = true
        isChecked = false
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        isChecked = !isChecked
        listener?.onCheckedChanged(this, isChecked)
        return super.performClick()
    }
}
