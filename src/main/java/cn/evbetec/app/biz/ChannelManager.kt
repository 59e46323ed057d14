/*
 * Records which distribution channel the build came from in the global Bridger.packageChannel,
 * which other code reads. initChannel assigns a fixed provider name and number. The private
 * helpers read the number from a channel SDK instead, and one of them also sets up the AppLog and
 * BDConvert SDKs.
 */
package cn.evbetec.app.biz

import android.app.Application
import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.hume.readapk.HumeSDK
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import kuaishou.KuaishouChannelReader
import tencent.TencentChannelReader
import zw.jsbridge.Bridger
import zw.jsbridge.PackageChannel

class ChannelManager {
    companion object {
        fun initChannel(application: Application) {

            //渠道商提供商和渠道编号，赋值给全局的结构体，可在任意地方访问
            val channelProvider = "huawei"
            val channelNumber = "1"
            fd("channelProvider,channelNumber = $channelProvider,$channelNumber")
            if (channelNumber.isNotEmpty()) {
                // 设置对应渠道编号及名字
                Bridger.packageChannel = PackageChannel("huawei", channelNumber)
            } else {
                Bridger.packageChannel = PackageChannel("huawei", "1")
            }
        }
        private fun initByteDanceChannel(application: Application) {
            //获取渠道号
            val channelNumber = HumeSDK.getChannel(application)!!
            if (channelNumber.isEmpty()) {
                Bridger.packageChannel = PackageChannel("", "")
            } else {
                Bridger.packageChannel = PackageChannel("douyin", channelNumber)
                fd("bytedance channel --> " + Bridger.packageChannel.num)
                if (Bridger.packageChannel.name.isNotEmpty() && Bridger.packageChannel.num.isNotEmpty() && Bridger.packageChannel.name == "douyin") {
                    //初始化SDK
                    val channel = Bridger.packageChannel.num
                    // All InitConfig options must be set before AppLog.init receives this config
                    // below.
                    val config =
                        InitConfig("", channel)
                    config.setUriConfig(0)
                    config.setImeiEnable(false)
                    config.setAutoTrackEnabled(false)
                    config.setAndroidIdEnabled(true)
                    config.setLogEnable(false)
                    AppLog.setEncryptAndCompress(true)
                    config.setEnablePlay(true)
                    // BDConvert is handed the AppLog instance before AppLog.init runs with the
                    // config.
                    BDConvert.getInstance().init(application, AppLog.getInstance())
                    // 初始化AppLog，不自动启动
                    config.setAutoStart(false)
                    AppLog.init(application, config)
                }
            }
        }

        private fun initTencentChannel(application: Application) {
            // This helper and the next store whatever number the reader returns, an empty one
            // included, and throw through !! when it returns null.
            val channelNumber = TencentChannelReader.getChannel(application)!!
            Bridger.packageChannel = PackageChannel("tencent", channelNumber)
        }

        private fun initKuaishouChannel(application: Application) {
            val channelNumber = KuaishouChannelReader.getChannel(application)!!
            Bridger.packageChannel = PackageChannel("kuaishou", channelNumber)
        }

    }
}
