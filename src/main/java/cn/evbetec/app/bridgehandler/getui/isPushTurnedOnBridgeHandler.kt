/*
 * Answers isPushTurnedOn with the boolean from App.isPushTurnedOn(), wrapped in a ResultResponse
 * that Gson serializes. Unlike areNotificationsEnabled, it asks App and not PushManager.
 */
package cn.evbetec.app.bridgehandler.getui

import android.content.Context

import cn.evbetec.app.core.App

import com.google.gson.Gson

import org.json.JSONException

import zw.jsbridge.BridgeLogger
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/***
 * 文件名: isPushTurnedOnBridgeHandler
 * 描述: 检查推送是否已开启
 */
class isPushTurnedOnBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "isPushTurnedOn"
    }

    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("IsPushTurnedOnBridgeHandler","检查推送是否已开启")
            val result = App.isPushTurnedOn()
            // The response is always marked successful, and the on/off state is only in the isOn
            // entry. For example, isOn is true when App reports push as on.
            val response = Gson().toJson(
                ResultResponse(
                    true,
                    "成功",
                    mapOf("isOn" to result)
                )
            )
            callback?.onCallBack(response)
        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
