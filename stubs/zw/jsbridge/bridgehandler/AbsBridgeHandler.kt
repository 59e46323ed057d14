/*
 * Both helpers reply through the callback, when there is one, with empty data.
 */
package zw.jsbridge.bridgehandler

import android.content.Context
import com.google.gson.Gson
import zw.jsbridge.ResultResponse
import zw.jsbridge.core.BridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * Stand-in for the web bridge library's handler base: JSON replies through the callback.
 */
abstract class AbsBridgeHandler : BridgeHandler {

    fun emptyOKResult(context: Context?, callback: CallBackFunction?) {
        callback?.onCallBack(Gson().toJson(ResultResponse(true, "成功", emptyMap<String, Any>())))
    }

    fun errorParam(context: Context?, data: String?, callback: CallBackFunction?) {
        callback?.onCallBack(Gson().toJson(ResultResponse(false, "参数错误: $data", emptyMap<String, Any>())))
    }
}
