/*
 * Answers openNotification by calling PushManager.openNotification with the application context
 * App.INSTANCE, not the context passed in, and then replies with the base class's empty success
 * result.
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
 * 文件名: OpenNotificationBridgeHandler
 * 描述: 开启通知权限
 */
class OpenNotificationBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "openNotification"
    }


    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("OpenNotificationBridgeHandler","开启通知权限")
            PushManager.getInstance().openNotification(App.INSTANCE)
            // Success is reported as soon as the call returns, and the reply does not say whether
            // notifications ended up enabled; areNotificationsEnabled is the call that checks
            // this.
            emptyOKResult(context, callback)
        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
