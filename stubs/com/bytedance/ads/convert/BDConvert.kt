/*
 * init is empty here; the real BDConvert initializes its SDK.
 */
package com.bytedance.ads.convert

import android.app.Application
import com.bytedance.applog.AppLog

/**
 * Plain stand-in for an ad-attribution SDK; ChannelManager's unused private methods call it.
 */
class BDConvert private constructor() {
    companion object {
        private val instance = BDConvert()

        fun getInstance() = instance
    }

    fun init(application: Application, appLog: AppLog) {}
}
