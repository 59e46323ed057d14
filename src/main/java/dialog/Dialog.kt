/*
 * Builds a two-button confirmation dialog in code: the builder collects title, content and
 * message, and show lays them out as three text views above a row of two equal buttons. The dialog
 * cannot be cancelled and the buttons only call the listener, so closing it is up to the listener.
 */
package dialog

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.base.BaseDialog

/**
 * A message dialog: title, content (its links stay clickable), message, and cancel / confirm.
 */
class Dialog {

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?)
    }

    class Builder(private val activity: Activity) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * Public so callers can set it after construction; it is read when a button is clicked,
         * not when show runs.
         */
        var listener: OnListener? = null

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setContent(content: CharSequence) = apply { this.content = content }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun show(): BaseDialog {
            val dialog = BaseDialog(activity)
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            // 16 dp converted to pixels, for example 32 px at density 2, used for the outer
            // padding and the gap under each text.
            val padding = (16 * activity.resources.displayMetrics.density).toInt()
            layout.setPadding(padding, padding, padding, padding)
            // A view is added even for a null field, so child 0 is always the title and child 1
            // the content for the two lines that follow.
            for (text in listOf(title, content, message)) {
                val view = TextView(activity)
                view.text = text
                view.setPadding(0, 0, 0, padding)
                layout.addView(view)
            }
            (layout.getChildAt(0) as TextView).gravity = Gravity.CENTER
            (layout.getChildAt(1) as TextView).movementMethod = LinkMovementMethod.getInstance()
            val buttons = LinearLayout(activity)
            layout.addView(buttons)
            // The cancel button (button2) is added first and so sits on the left; button1 is the
            // confirm one.
            for ((id, text) in listOf(android.R.id.button2 to "不同意", android.R.id.button1 to "同意")) {
                val button = Button(activity)
                button.id = id
                button.text = text
                button.setOnClickListener {
                    if (id == android.R.id.button1) listener?.onConfirm(dialog) else listener?.onCancel(dialog)
                }
                // Zero width with weight 1 splits the row evenly between the two buttons.
                buttons.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            dialog.setContentView(layout)
            // Back presses and outside touches do not close it.
            dialog.setCancelable(false)
            dialog.show()
            return dialog
        }
    }
}
