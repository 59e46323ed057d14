/*
 * Answers areNotificationsEnabled by asking PushManager whether notifications are enabled for the
 * application context App.INSTANCE, then returns that boolean to the web side as Gson-serialized
 * JSON.
 */
package cn.evbetec.app.bridgehandler.getui

import android.content.Context

import cn.evbetec.app.core.App

import com.google.gson.Gson
import com.igexin.sdk.PushManager

import org.json.JSONException

import zw.jsbridge.BridgeLogger
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/***
 * 文件名: AreNotificationsEnabledBridgeHandler
 * 描述: 检查应用是否开启了通知权限
 */
class AreNotificationsEnabledBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "areNotificationsEnabled"
    }
    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("AreNotificationsEnabledBridgeHandler","检测用户设备是否开启通知权限")
            val result = PushManager.getInstance().areNotificationsEnabled(App.INSTANCE)
            // The ResultResponse is always marked successful, and the result of the check is only
            // in the data map. For example, isOn is false when notifications are off, so callers
            // must read isOn and not the success flag.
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
