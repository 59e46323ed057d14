/*
 * Turns each UiState from SplashViewModel into an effect on SplashActivity: a toast, loading text,
 * the retry controls, or the start of the next screen. It keeps the activity it was built with and
 * calls that activity's internal views and methods directly, so it is meant to be collected only
 * while that activity is alive.
 */
package cn.evbetec.app.ui.activity.splash

import android.view.View
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.home.HomeHostActivity
import com.hjq.toast.Toaster
import com.hjq.widget.util.ActivityManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 自定义的FlowCollector实现，用于处理UI状态
 */
class UiStateCollector(
    private val activity: SplashActivity
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        handleUiState(value)
    }

    private suspend fun handleUiState(state: UiState) {
        when (state) {
            is UiState.Toast -> {
                Toaster.showLong(state.message)
            }

            is UiState.Loading -> {
                activity.tvSplashLoading?.text = state.text
            }

            is UiState.Retry -> {
                activity.retryUI(state.visible)
                // Retry also hides the splash image and cancels the countdown, so the screen stays
                // as it is until the user retries.
                activity.ivSplashImage?.visibility = View.GONE
                activity.removeCountdown()
            }

            UiState.NavigateToAuth -> {
                activity.startActivity(AuthPhoneActivity::class.java)
                // After the next screen is launched, its class is passed to finishAllActivities.
                ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
            }

            UiState.NavigateToHome -> {
                HomeHostActivity.start(activity)
                ActivityManager.getInstance().finishAllActivities(HomeHostActivity::class.java)
            }

            UiState.NavigateToGetui ->{
                HomeHostActivity.startWithUrl(activity,"file:///android_asset/jsbridge/getui.html")
                ActivityManager.getInstance().finishAllActivities(HomeHostActivity::class.java)
            }
        }
    }
}
