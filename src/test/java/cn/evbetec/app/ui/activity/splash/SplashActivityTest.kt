/*
 * The tests start SplashActivity from the package's launcher intent. They check the version text,
 * the package info line and the round launcher logo, and that the splash routes to
 * AuthPhoneActivity when signed out or to HomeHostActivity when a token exists, finishing itself
 * either way. With no active network, the splash shows a retry button and waits until a retry
 * succeeds.
 */
package cn.evbetec.app.ui.activity.splash

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.home.HomeHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test's launch, so the splash always starts signed out.
     */
    @Before
    fun signedOut() = AppUserManager.removeAll()

    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The next screen starts from posted work, so the looper is drained before anyone reads
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    /**
     * Null when no activity was started; each call takes the next intent off the queue.
     */
    private fun nextScreen() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun launcherOpensLoginForNewUserAndHomeWithToken() {
        val splash = launch()
        assertEquals("v1.3.7", splash.findViewById<TextView>(R.id.tv_splash_version).text)
        assertEquals("example.demo.app - product - huawei - 1", splash.findViewById<TextView>(R.id.tv_pack_info).text)
        assertEquals(R.mipmap.ic_launcher_round, shadowOf(splash.findViewById<ImageView>(R.id.iv_logo).drawable).createdFromResId)
        assertEquals(AuthPhoneActivity::class.java.name, nextScreen())
        assertTrue(splash.isFinishing)

        // A stored token alone is enough to route the second launch to home.
        AppUserManager.token = "token"
        assertTrue(launch().isFinishing)
        assertEquals(HomeHostActivity::class.java.name, nextScreen())
    }

    @Test
    fun offlineShowsRetryUntilOnline() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network is kept so it can be restored later.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // A null active network is treated as offline: a toast, the same text on the loading line,
        // the retry button shown and the progress bar hidden.
        connectivity.setActiveNetworkInfo(null)
        val splash = launch()
        val retry = splash.findViewById<Button>(R.id.btn_retry)
        assertEquals("当前网络不可用,请稍后再试", ShadowToast.getTextOfLatestToast())
        assertEquals("当前网络不可用,请稍后再试", splash.findViewById<TextView>(R.id.tv_splash_loading).text)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.pb).visibility)

        // Retrying while still offline shows a different toast, keeps the retry button and starts
        // no screen.
        retry.performClick()
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(null, nextScreen())

        // Once online, a retry goes on to the login screen, because the user is signed out.
        connectivity.setActiveNetworkInfo(online)
        retry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AuthPhoneActivity::class.java.name, nextScreen())
    }
}
