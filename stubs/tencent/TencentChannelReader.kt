package tencent

import android.content.Context

/**
 * Plain stand-in for an ad-attribution SDK's channel reader: this build carries no channel.
 */
object TencentChannelReader {
    fun getChannel(context: Context): String? = ""
}
