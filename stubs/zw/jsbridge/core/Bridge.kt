package zw.jsbridge.core

import android.content.Context
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * Stand-in for the web bridge library's handler registry: a page's call by name reaches the
 * handler registered under that name.
 */
object Bridge {
    private val handlers = mutableMapOf<String, BridgeHandler>()

    fun registerHandler(handlers: Map<String, BridgeHandler>) {
        this.handlers.putAll(handlers)
    }

    fun getHandler(name: String): BridgeHandler? = handlers[name]
}

interface BridgeHandler {
    fun handling(context: Context?, data: String?, callback: CallBackFunction?)
}
