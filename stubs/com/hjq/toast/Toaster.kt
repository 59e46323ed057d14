/*
 * Toasts are made on the calling thread, while the real Toaster posts them to the main thread.
 */
package com.hjq.toast

import android.app.Application
import android.widget.Toast

/**
 * Stand-in for the toast library, on android.widget.Toast.
 */
object Toaster {
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun show(text: CharSequence?) = Toast.makeText(application, text, Toast.LENGTH_SHORT).show()

    fun showLong(text: CharSequence?) = Toast.makeText(application, text, Toast.LENGTH_LONG).show()
}
