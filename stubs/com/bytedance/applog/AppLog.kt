/*
 * Every method is empty: the real AppLog.init starts the SDK with the given config, and none of
 * the InitConfig setters change anything here.
 */
package com.bytedance.applog

import android.app.Application

/**
 * Plain stand-in for an ad-attribution SDK; ChannelManager's unused private methods call it.
 */
class AppLog private constructor() {
    companion object {
        private val instance = AppLog()

        fun getInstance() = instance

        fun setEncryptAndCompress(enabled: Boolean) {}

        fun init(application: Application, config: InitConfig) {}
    }
}

class InitConfig(val appId: String, val channel: String) {
    fun setUriConfig(config: Int) {}
    fun setImeiEnable(enabled: Boolean) {}
    fun setAutoTrackEnabled(enabled: Boolean) {}
    fun setAndroidIdEnabled(enabled: Boolean) {}
    fun setLogEnable(enabled: Boolean) {}
    fun setEnablePlay(enabled: Boolean) {}
    fun setAutoStart(enabled: Boolean) {}
}
