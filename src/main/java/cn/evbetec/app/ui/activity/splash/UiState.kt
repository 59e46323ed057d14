/*
 * Toast, Loading and Retry carry data to show, while the three navigation states are singleton
 * objects, one per destination.
 */
package cn.evbetec.app.ui.activity.splash

/**
 * What the splash screen shows, or where it goes next.
 */
sealed class UiState {
    data class Toast(val message: String) : UiState()
    data class Loading(val text: String) : UiState()
    data class Retry(val visible: Boolean) : UiState()
    object NavigateToAuth : UiState()
    object NavigateToHome : UiState()
    object NavigateToGetui : UiState()
}
