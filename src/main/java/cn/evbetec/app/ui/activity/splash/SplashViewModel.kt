/*
 * Decides what the splash screen does next and publishes it as a single StateFlow, which holds
 * null until loadConfig runs. Without a network it posts a toast, a loading text and a retry
 * state. With a network it chooses between the login screen and the home screen.
 */
package cn.evbetec.app.ui.activity.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import zw.jsbridge.util.isNetworkAvailable

class SplashViewModel : ViewModel() {
    private val _uiState = MutableStateFlow<UiState?>(null)
    /**
     * As a StateFlow, it does not deliver an update equal to the current value, so two loadConfig
     * calls with the same outcome produce only one navigation.
     */
    val uiState: StateFlow<UiState?> = _uiState

    fun loadConfig(context: Context) {
        if (!isNetworkAvailable(context)) {
            // Dispatched, not run at once: the collector then takes each update as it is made,
            // where a StateFlow would otherwise hand it only the newest of these quick updates.
            viewModelScope.launch(Dispatchers.Main) {
                fd("网络不可用, 停在启动页并显示网络不可用提示")
                _uiState.update { UiState.Toast("当前网络不可用,请稍后再试") }
                _uiState.update { UiState.Loading("当前网络不可用,请稍后再试") }
                _uiState.update { UiState.Retry(true) }
            }
            return
        }
        viewModelScope.launch {
            decideNextScreen()
        }
    }

    /**
     * 判断决定下一屏幕
     *
     */
    private suspend fun  decideNextScreen(){
        //如果是原生登录且没有Token进入登录页，否则进入首页
        AppUserManager.printUserInfo()
        // The auth screen is chosen only when there is no token and native login is on; every
        // other case goes to the home screen.
        if (AppUserManager.token == null && AppConfig.isNativeLogin()) {
            fd("进入登录页")
            _uiState.emit(UiState.NavigateToAuth)
        } else {
            _uiState.emit(UiState.NavigateToHome)
        }
    }


}
