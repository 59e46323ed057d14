package com.hjq.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Stand-in for the widget library's submit button: shows progress, success and error as its text,
 * and reset brings back the text it had.
 */
class SubmitButton(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {

    private val label: CharSequence = text

    fun showProgress() = show("…", false)

    fun showSucceed() = show("✓", false)

    /**
     * With a delay above 0 the button resets by itself after it.
     */
    fun showError(delay: Long = 0) {
        show("✗", true)
        if (delay > 0) postDelayed({ reset() }, delay)
    }

    fun reset() = show(label, true)

    private fun show(text: CharSequence, enabled: Boolean) {
        this.text = text
        isEnabled = enabled
    }
}
