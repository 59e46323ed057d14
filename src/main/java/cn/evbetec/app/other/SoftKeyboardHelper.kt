/*
 * Watches global layouts of the activity's decor view and reports keyboard transitions to a
 * listener, calling it only when the state flips.
 */
package cn.evbetec.app.other

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens or closes, from the window's visible frame.
 */
class SoftKeyboardHelper private constructor(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)
        fun onSoftKeyboardClosed()
    }

    companion object {
        /**
         * The constructor registers the layout listener, so attaching is enough; set listener
         * afterwards to hear changes.
         */
        fun attach(activity: Activity) = SoftKeyboardHelper(activity)
    }

    private val rootView = activity.window.decorView
    private var opened = false
    var listener: SoftKeyboardListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        // The part of the decor view that the visible frame no longer covers: a 2000 px view with
        // a frame ending at 1200 gives 800, which is above 500, so the keyboard counts as open.
        val keyboardHeight = rootView.height - frame.bottom
        // Less than a quarter of the screen hidden is taken as bars, not a keyboard.
        val open = keyboardHeight > rootView.height / 4
        // Repeated layouts in the same state are ignored, so each open or close is reported once.
        if (open != opened) {
            opened = open
            if (open) listener?.onSoftKeyboardOpened(keyboardHeight) else listener?.onSoftKeyboardClosed()
        }
    }
}
