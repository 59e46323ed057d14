package kuaishou

import android.content.Context

/**
 * Plain stand-in for an ad-attribution SDK's channel reader: this build carries no channel.
 */
object KuaishouChannelReader {
    fun getChannel(context: Context): String? = ""
}
