/*
 * Answers turnOnPush by calling PushManager.turnOnPush with App.INSTANCE and replying with the
 * empty success result; turnOffPush does the reverse.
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
 * 文件名: PushTurnOnBridgeHandler
 * 描述: 个推：开启推送
 */
class PushTurnOnBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "turnOnPush"
    }

    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("PushTurnOnBridgeHandler","个推：开启推送")
            PushManager.getInstance().turnOnPush(App.INSTANCE)
            // The reply carries no state. isPushTurnedOn answers from App.isPushTurnedOn(), which
            // this handler does not update.
            emptyOKResult(context, callback)

        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
