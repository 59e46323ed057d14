/*
 * Application subclass that sets up the process-wide libraries in onCreate and exposes app values
 * through its companion. onCreate stores INSTANCE first, because every companion member reads it
 * and the lateinit would throw before it is set. The channel is set here, before anything reads
 * versionConfig. Push starts here only when the privacy policy was already agreed; otherwise
 * initPrivateSdk has to be called once agreement is given.
 */
package cn.evbetec.app.core

import android.app.Application
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.ChannelManager
import cn.evbetec.app.bridgehandler.BridgeHandleManager
import com.hjq.toast.Toaster
import com.hjq.widget.util.ActivityManager
import com.igexin.sdk.PushManager
import com.king.kvcache.KVCache
import zw.jsbridge.Bridger

class App : Application() {

    data class VersionConfig(val versionName: String?, val versionCode: Long, val channel: String)

    companion object {
        lateinit var INSTANCE: App

        /**
         * "" until push has issued one.
         */
        val clientId: String
            get() = PushManager.getInstance().getClientid(INSTANCE) ?: ""

        /**
         * Built fresh on every read from the package info and the bridge channel, so it reflects
         * ChannelManager.initChannel only after onCreate has run it; a channel with name x and
         * number 1 becomes "x-1".
         */
        val versionConfig: VersionConfig
            get() {
                val info = INSTANCE.packageManager.getPackageInfo(INSTANCE.packageName, 0)
                val channel = Bridger.packageChannel
                // versionCode is the deprecated int form, widened here to Long.
                @Suppress("DEPRECATION")
                return VersionConfig(info.versionName, info.versionCode.toLong(), "${channel.name}-${channel.num}")
            }

        fun isPushTurnedOn() = PushManager.getInstance().isPushTurnedOn(INSTANCE)

        fun initGetuiSdk() = PushManager.getInstance().initialize(INSTANCE)

        /**
         * The SDKs that may start only after the privacy policy was agreed.
         */
        fun initPrivateSdk(application: Application) = initGetuiSdk()
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        KVCache.initialize(this)
        Toaster.init(this)
        ActivityManager.getInstance().init(this)
        ChannelManager.initChannel(this)
        BridgeHandleManager.initialize()
        if (AppUserManager.isPrivacyPolicyAgreed) {
            initPrivateSdk(this)
        }
    }
}
