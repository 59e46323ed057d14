package zw.jsbridge.x5

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import zw.jsbridge.ResultResponse
import zw.jsbridge.core.Bridge

/**
 * Stand-in for the web bridge library's web view, on android.webkit.WebView instead of the X5
 * engine. A page calls window.jsBridge.callHandler(name, data, callbackId); the handler registered
 * under that name runs on the main thread, and its reply comes back to the page as
 * window.jsBridgeReply(callbackId, reply).
 */
@SuppressLint("SetJavaScriptEnabled")
class X5WebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        addJavascriptInterface(this, "jsBridge")
    }

    fun getUserAgent(): String = settings.userAgentString

    @JavascriptInterface
    fun callHandler(name: String, data: String?, callbackId: String) {
        post {
            val reply = { json: String? -> evaluateJavascript("window.jsBridgeReply('$callbackId', $json)", null) }
            val handler = Bridge.getHandler(name)
            if (handler == null) {
                reply(Gson().toJson(ResultResponse(false, "未注册的方法: $name", null)))
            } else {
                handler.handling(context, data) { reply(it) }
            }
        }
    }
}
