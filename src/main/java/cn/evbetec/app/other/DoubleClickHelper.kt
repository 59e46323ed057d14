/*
 * Detects a second call within a time window, with one timestamp shared by every caller in the
 * process.
 */
package cn.evbetec.app.other

import android.os.SystemClock

object DoubleClickHelper {
    private var lastClickTime: Long? = null

    /**
     * True when the previous call came less than time ms ago.
     */
    fun isOnDoubleClick(time: Long): Boolean {
        val now = SystemClock.uptimeMillis()
        // Every call records its own time, so the very first call returns false; with time 500,
        // calls at 1000 and 1300 ms give true, and a third at 2000 gives false. uptimeMillis is
        // not changed by wall-clock adjustments.
        val double = lastClickTime?.let { now - it < time } == true
        lastClickTime = now
        return double
    }
}
