/*
 * Drives the JavaScript bridge handlers end to end under Robolectric. Each test gets a home screen
 * reached from the splash screen's NavigateToGetui state, and its single fragment loads the push
 * test page. call invokes a handler through the registered jsBridge interface and parses the JSON
 * that the native side sends back through evaluated script. The tests cover the page's handler
 * list, the client id before and after push starts, the push switch, the notification state and
 * the settings launch.
 */
package cn.evbetec.app.bridgehandler

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import cn.evbetec.app.core.App
import cn.evbetec.app.dev.DevActivity
import cn.evbetec.app.ui.activity.home.HomeHostActivity
import cn.evbetec.app.ui.activity.home.HomeHostFragment
import cn.evbetec.app.ui.activity.splash.SplashActivity
import cn.evbetec.app.ui.activity.splash.UiState
import cn.evbetec.app.ui.activity.splash.UiStateCollector
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zw.jsbridge.x5.X5WebView

/**
 * Calls the handlers as the page's script does: through the web view's jsBridge interface.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val getui = "file:///android_asset/jsbridge/getui.html"
    /**
     * Emitting NavigateToGetui makes the splash screen start the home activity; that intent is
     * taken from the queue and built into a running HomeHostActivity.
     */
    private val home = run {
        runBlocking { UiStateCollector(Robolectric.setupActivity(SplashActivity::class.java)).emit(UiState.NavigateToGetui) }
        Robolectric.buildActivity(HomeHostActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }
    /**
     * The home pager must hold exactly one fragment, or single throws.
     */
    private val webView = (home.get().pagerAdapter!!.getFragmentList().single() as HomeHostFragment).mX5WebView

    @After
    fun destroy() {
        // Runs the home activity down so that each test starts from a fresh one, which also
        // unregisters the fragment from EventBus in its onDestroy.
        home.pause().stop().destroy()
    }

    /**
     * Passes an empty JSON argument and the callback id cb9, then idles the main looper so that
     * the handler's reply gets evaluated.
     */
    private fun call(name: String): JSONObject {
        (shadowOf(webView).getJavascriptInterface("jsBridge") as X5WebView).callHandler(name, "{}", "cb9")
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The reply arrives as window.jsBridgeReply('cb9', json), so the JSON is the text after
        // the first comma and space, with the closing bracket removed.
        assertTrue(script, script.startsWith("window.jsBridgeReply('cb9', "))
        return JSONObject(script.substringAfter(", ").removeSuffix(")"))
    }

    @Test
    fun getuiPageCallsEachPushHandlerAndGetsItsReply() {
        // The push test page is what the home web view loaded for this route.
        assertEquals(getui, shadowOf(webView).lastLoadedUrl)
        val page = app.assets.open("jsbridge/getui.html").reader().readText()
        val handlers = listOf("initPush", "getClientid", "isPushTurnedOn", "turnOnPush", "turnOffPush", "areNotificationsEnabled", "openNotification")
        // The page must call each handler by name and define the reply function that the native
        // side invokes.
        handlers.forEach { assertTrue(it, page.contains("call('$it')")) }
        assertTrue(page.contains("window.jsBridgeReply = function (id, reply)"))

        // initPush answers with success, its message text and an empty data object.
        assertEquals("{\"success\":true,\"message\":\"成功\",\"data\":{}}", call("initPush").toString())
        call("openDev")
        // openDev replies too, and its effect shows as a started developer activity.
        assertEquals(DevActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun clientIdPushStateAndNotifications() {
        // Before initPush there is no client id: the call fails and cid is empty, matching
        // App.clientId's empty default.
        val noCid = call("getClientid")
        assertFalse(noCid.getBoolean("success"))
        assertEquals("", noCid.getJSONObject("data").getString("cid"))
        call("initPush")
        val cid = call("getClientid")
        assertTrue(cid.getBoolean("success"))
        assertEquals(App.clientId, cid.getJSONObject("data").getString("cid"))
        // The handler passes App.clientId through unchanged; here it is 32 characters long.
        assertEquals(32, App.clientId.length)

        // Turning push off and on shows in the isOn flag of isPushTurnedOn.
        call("turnOffPush")
        assertFalse(call("isPushTurnedOn").getJSONObject("data").getBoolean("isOn"))
        call("turnOnPush")
        assertTrue(call("isPushTurnedOn").getJSONObject("data").getBoolean("isOn"))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Both states of the system switch are checked, so the handler must read the setting
        // rather than return a constant.
        for (enabled in listOf(false, true)) {
            notifications.setNotificationsEnabled(enabled)
            assertEquals(enabled, call("areNotificationsEnabled").getJSONObject("data").getBoolean("isOn"))
        }

        assertTrue(call("openNotification").getBoolean("success"))
        // openNotification opens this app's own notification settings, with the package named in
        // the extra.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
