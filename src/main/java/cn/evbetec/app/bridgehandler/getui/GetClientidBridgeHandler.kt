/*
 * Answers getClientid by reading App.clientId and returning it as JSON. The handler does not query
 * the push SDK itself, and the success flag depends only on whether that string is empty.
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
 * 文件名: GetClientidBridgeHandler
 * 描述: 获取当前设备唯一标识 cid
 */
class GetClientidBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "getClientid"
    }

    override fun handling(context: Context?, data: String?, callback: CallBackFunction?) {
        try {
            BridgeLogger.d("GetClientidBridgeHandler","个推服务器分配给当前设备的唯一标识 cid")

            val cid= App.clientId

            // An empty id gives a failure response that still carries the empty cid under the same
            // key, so the data shape is the same in both branches. Any non-empty id gives success
            // with that id.
            if (cid.isEmpty()) {
                val response = Gson().toJson(
                    ResultResponse(
                        false,
                        "失败",
                        mapOf("cid" to cid)
                        )
                )
                callback?.onCallBack(response)
            }else{
                val response = Gson().toJson(ResultResponse(true, "成功", mapOf("cid" to cid)))
                callback?.onCallBack(response)
            }

        } catch (e: JSONException) {
            errorParam(context, data, callback)
            e.printStackTrace()
        }
    }
}
