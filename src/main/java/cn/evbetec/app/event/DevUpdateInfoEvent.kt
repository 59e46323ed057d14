/*
 * Kinds of developer-setting change, and the event that carries one with its untyped value.
 */
package cn.evbetec.app.event

enum class DevType {
    OPEN_DEV,
    MODE,
    HOME_URL
}

/**
 * Posted on EventBus by the developer screen and the openDev bridge call; the home screen acts
 * on it.
 */
data class DevUpdateInfoEvent(val type: DevType, val data: Any?)
