/*
 * Sends debug lines to logcat under one shared tag, called directly or on a String.
 */
package cn.evbetec.app.biz

import android.util.Log

private const val TAG = "evbetec"

/**
 * Writes a debug log line.
 */
fun fd(msg: String) {
    Log.d(TAG, msg)
}

/**
 * Both functions would compile to the same static fd(String) on the file class, because an
 * extension's receiver becomes its first parameter, so this one gets its own JVM name.
 */
@JvmName("fdString")
fun String.fd() = fd(this)
