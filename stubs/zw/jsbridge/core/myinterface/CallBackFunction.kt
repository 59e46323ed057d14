package zw.jsbridge.core.myinterface

/**
 * Stand-in for the web bridge library's reply callback.
 */
fun interface CallBackFunction {
    fun onCallBack(data: String?)
}
