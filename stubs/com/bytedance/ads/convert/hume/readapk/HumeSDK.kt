package com.bytedance.ads.convert.hume.readapk

import android.content.Context

/**
 * Plain stand-in for an ad-attribution SDK's channel reader: this build carries no channel.
 */
object HumeSDK {
    /**
     * Always empty whatever the context, while the real SDK reads a channel written into the
     * installed APK.
     */
    fun getChannel(context: Context): String? = ""
}
