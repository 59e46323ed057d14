package zw.jsbridge

import android.util.Log

/**
 * Stand-in for the web bridge library's globals: the channel the app was packaged for.
 */
object Bridger {
    var packageChannel = PackageChannel("", "")
}

data class PackageChannel(val name: String, val num: String)

/**
 * The reply a handler sends back to the page, as JSON.
 */
data class ResultResponse(val success: Boolean, val message: String, val data: Any?)

object BridgeLogger {
    private const val TAG = "JsBridge"

    fun d(tag: String, message: String) = Log.d(tag, message)

    fun i(message: String) = Log.i(TAG, message)
}
