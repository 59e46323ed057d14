/*
 * Keeps one process-wide map from handler name to BridgeHandler for the JS bridge. initialize
 * fills the map with the debug-mode handler and seven push-related handlers, keyed by each class's
 * HANDLER_NAME, and then passes the whole map to Bridge.registerHandler. addHandler and getHandler
 * work on that same map afterward, so getHandler finds the built-in entries only once initialize
 * has run.
 */
package cn.evbetec.app.bridgehandler

import cn.evbetec.app.bridgehandler.getui.AreNotificationsEnabledBridgeHandler
import cn.evbetec.app.bridgehandler.getui.GetClientidBridgeHandler
import cn.evbetec.app.bridgehandler.getui.OpenNotificationBridgeHandler
import cn.evbetec.app.bridgehandler.getui.PushInitBridgeHandler
import cn.evbetec.app.bridgehandler.getui.PushTurnOffBridgeHandler
import cn.evbetec.app.bridgehandler.getui.PushTurnOnBridgeHandler
import cn.evbetec.app.bridgehandler.getui.isPushTurnedOnBridgeHandler

import zw.jsbridge.core.Bridge
import zw.jsbridge.core.BridgeHandler

/***
 * 文件名: BridgeHandleManager
 * 描述: 单例模式，管理BridgeHandler
 */
object BridgeHandleManager {
    /**
     * Keyed by the name the web side calls, so a second put under an existing name replaces the
     * handler stored before it.
     */
    private val bridgeHandlers: MutableMap<String, BridgeHandler> = mutableMapOf()

    /**
     * Each call creates new handler instances and passes the map to Bridge.registerHandler again.
     */
    private fun registerHandlers() {
        bridgeHandlers[OpenDevBridgeHandler.HANDLER_NAME]=OpenDevBridgeHandler()
        bridgeHandlers[PushInitBridgeHandler.HANDLER_NAME]=PushInitBridgeHandler()
        bridgeHandlers[GetClientidBridgeHandler.HANDLER_NAME]=GetClientidBridgeHandler()
        bridgeHandlers[AreNotificationsEnabledBridgeHandler.HANDLER_NAME]=AreNotificationsEnabledBridgeHandler()
        bridgeHandlers[OpenNotificationBridgeHandler.HANDLER_NAME]=OpenNotificationBridgeHandler()
        bridgeHandlers[isPushTurnedOnBridgeHandler.HANDLER_NAME]=isPushTurnedOnBridgeHandler()
        bridgeHandlers[PushTurnOnBridgeHandler.HANDLER_NAME]=PushTurnOnBridgeHandler()
        bridgeHandlers[PushTurnOffBridgeHandler.HANDLER_NAME]=PushTurnOffBridgeHandler()
        Bridge.registerHandler(bridgeHandlers)
    }


    fun addHandler(name:String,handler: BridgeHandler) {
        bridgeHandlers[name]=handler
    }

    /**
     * Returns null for any name that was never stored.
     */
    fun getHandler(name:String) : BridgeHandler? {
        return bridgeHandlers[name]
    }



    fun initialize() {
        registerHandlers()
    }
}
