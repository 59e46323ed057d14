/*
 * Answers the openDev bridge call by posting a DevUpdateInfoEvent with DevType.OPEN_DEV and true
 * on the default EventBus, then replying with the base class's empty success result. The
 * subscribers to that event decide what turning on debug mode actually does.
 */
package cn.evbetec.app.bridgehandler

import android.content.Context

import cn.evbetec.app.event.DevType
import cn.evbetec.app.event.DevUpdateInfoEvent

import org.greenrobot.eventbus.EventBus

import org.json.JSONException

import zw.jsbridge.BridgeLogger
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/***
 * 文件名: OpenDevBridgeHandler
 * 描述: 开启调试模式
 */
class OpenDevBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "openDev"
    }

    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("OpenDevBridgeHandler","开启调试模式")
            //发送开启调试模式事件
            EventBus.getDefault().post(DevUpdateInfoEvent(DevType.OPEN_DEV,true))

            emptyOKResult(context, callback)

        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
