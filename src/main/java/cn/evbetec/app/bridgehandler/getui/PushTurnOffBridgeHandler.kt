/*
 * Answers turnOffPush by calling PushManager.turnOffPush with App.INSTANCE and replying with the
 * empty success result; turnOnPush does the reverse.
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
 * 文件名: PushTurnOffBridgeHandler
 * 描述: 个推：关闭推送
 */
class PushTurnOffBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "turnOffPush"
    }

    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("PushTurnOffBridgeHandler","个推：关闭推送")
            PushManager.getInstance().turnOffPush(App.INSTANCE)
            // The reply carries no state. isPushTurnedOn answers from App.isPushTurnedOn(), which
            // this handler does not update.
            emptyOKResult(context, callback)

        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
