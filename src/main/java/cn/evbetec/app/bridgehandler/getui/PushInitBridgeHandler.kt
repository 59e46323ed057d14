/*
 * Answers initPush by starting the push SDK through PushManager.initialize with App.INSTANCE, then
 * sends the empty success result back over the bridge.
 */
package cn.evbetec.app.bridgehandler.getui

import android.content.Context

import cn.evbetec.app.core.App

import com.igexin.sdk.PushManager

import org.json.JSONException

import zw.jsbridge.BridgeLogger
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/***
 * 文件名: PushInitBridgeHandler
 * 描述: 个推：初始化
 */
class PushInitBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "initPush"
    }

    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("PushInitBridgeHandler","个推：初始化")
            PushManager.getInstance().initialize(App.INSTANCE)
            // Success is reported once initialize returns, without a client id; getClientid is the
            // call that reads the id afterward.
            emptyOKResult(context, callback)

        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
