/*
 * Tests check which URL HomeHostActivity's single HomeHostFragment loads for each way of starting
 * it, how back presses are handled, and how EventBus events change the page. open() first runs a
 * start action, then builds the activity from the intent that action queued, keeps the controller
 * for teardown and drains the main looper. URLs come from the helper starters, the payload extra,
 * deep-link data and the dev settings in KVCache.
 */
package cn.evbetec.app.ui.activity.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import cn.evbetec.app.R
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.dev.DevActivity
import cn.evbetec.app.event.DevType
import cn.evbetec.app.event.DevUpdateInfoEvent
import com.king.kvcache.KVCache
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import zw.jsbridge.event.SetThemeEvent
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeHostActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<HomeHostActivity>>()

    @After
    fun destroy() = controllers.forEach { it.pause().stop().destroy() }

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * start must queue an activity start, because the controller is built from the next started
     * intent.
     */
    private fun open(start: () -> Unit): ActivityController<HomeHostActivity> {
        start()
        val controller = Robolectric.buildActivity(HomeHostActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        controllers.add(controller)
        idle()
        return controller
    }

    /**
     * Sets HomeHostActivity as the target and adds FLAG_ACTIVITY_NEW_TASK, which an activity start
     * from the application context needs.
     */
    private fun open(intent: Intent) = open { app.startActivity(intent.setClass(app, HomeHostActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }

    /**
     * single() throws unless the pager holds exactly one fragment, so every use also checks there
     * is one page.
     */
    private fun HomeHostActivity.page() = pagerAdapter!!.getFragmentList().single() as HomeHostFragment

    /**
     * Null until the WebView has loaded a URL.
     */
    private fun HomeHostActivity.loadedUrl(): String? = shadowOf(page().mX5WebView).lastLoadedUrl

    @Test
    fun eachSourceOfTheUrlLoads() {
        val home = open { HomeHostActivity.start(app) }.get()
        assertEquals(AppConfig.hostUrl, home.loadedUrl())
        assertNotNull(shadowOf(home.page().mX5WebView).getJavascriptInterface("jsBridge"))

        assertEquals("http://localhost:8080/a", open { HomeHostActivity.startWithUrl(app, "http://localhost:8080/a") }.get().loadedUrl())

        // With dev mode on, the stored dev home URL replaces the host URL. It shows only after 1 s
        // of looper time, so it is applied later than the first load.
        KVCache.put("dev_mode_enabled", true)
        KVCache.put("dev_current_home_url", "http://localhost:9000/dev")
        val dev = open { HomeHostActivity.start(app) }.get()
        idle(1000)
        assertEquals("http://localhost:9000/dev", dev.loadedUrl())
    }

    @Test
    fun pushPayloadAndDeepLinks() {
        // The payload extra is loaded as the URL. A new intent carrying another payload reloads
        // the same activity.
        val controller = open(Intent().putExtra("payload", "http://localhost:8080/push1"))
        assertEquals("http://localhost:8080/push1", controller.get().loadedUrl())
        controller.newIntent(Intent().putExtra("payload", "http://localhost:8080/push2"))
        idle()
        assertEquals("http://localhost:8080/push2", controller.get().loadedUrl())

        // A custom-scheme link and two https paths must all resolve to HomeHostActivity as
        // BROWSABLE VIEW targets.
        for (link in listOf("wgzn://product?id=7", "https://links.example/app/open?type=product&id=7", "https://links.example/app/promotion?code=X")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            assertEquals(HomeHostActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        }
        val link = "https://links.example/app/promotion?code=X"
        // A VIEW intent loads its data URI as it stands.
        val linked = open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals(link, linked.get().loadedUrl())
        // Pause and resume keep whatever page is current; they do not reload the deep link.
        linked.get().page().mX5WebView.loadUrl("http://localhost:8080/b")
        linked.pause().resume()
        assertEquals("http://localhost:8080/b", linked.get().loadedUrl())
    }

    @Test
    fun backGoesThroughHistoryThenAsksTwice() {
        KVCache.put("dev_mode_enabled", true)
        // On a page with no history, the first back press shows the exit hint.
        open { HomeHostActivity.start(app) }.get().onBackPressed()
        assertEquals(app.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast())
        KVCache.put("dev_mode_enabled", false)
        // 2 s of test time pass before the next activity opens.
        idle(2000)
        val home = open { HomeHostActivity.start(app) }.get()
        val webView = shadowOf(home.page().mX5WebView)
        // While the page has history, back calls goBack exactly once.
        webView.setCanGoBack(true)
        home.onBackPressed()
        assertEquals(1, webView.goBackInvocations)

        webView.setCanGoBack(false)
        // Without history, the first press only shows the hint. A second press 500 ms later
        // finishes the activity once 300 ms more have run.
        home.onBackPressed()
        assertEquals(app.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        idle(500)
        home.onBackPressed()
        idle(300)
        assertTrue(home.isFinishing)
    }

    @Test
    fun devAndThemeEvents() {
        val home = open { HomeHostActivity.startWithUrl(app, "http://localhost:8080/a") }.get()
        EventBus.getDefault().post(DevUpdateInfoEvent(DevType.OPEN_DEV, true))
        // This is checked without idling, so the subscriber handles the event while post runs.
        assertEquals(DevActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Turning dev mode off reloads the host URL, even though the page was started on another
        // one.
        EventBus.getDefault().post(DevUpdateInfoEvent(DevType.MODE, false))
        idle()
        assertEquals(AppConfig.hostUrl, home.loadedUrl())
        EventBus.getDefault().post(DevUpdateInfoEvent(DevType.HOME_URL, "http://localhost:8080/c"))
        idle()
        assertEquals("http://localhost:8080/c", home.loadedUrl())
        // An empty home URL is ignored and the current page stays.
        EventBus.getDefault().post(DevUpdateInfoEvent(DevType.HOME_URL, ""))
        idle()
        assertEquals("http://localhost:8080/c", home.loadedUrl())

        EventBus.getDefault().post(SetThemeEvent("#FF0000"))
        // #FF0000 becomes the opaque ARGB value 0xFFFF0000 on the status bar.
        assertEquals(0xFFFF0000.toInt(), home.window.statusBarColor)
        EventBus.getDefault().post(SetThemeEvent(""))
        // An empty color and a color that does not parse both leave the status bar color
        // unchanged. The second is passed straight to the fragment's handler, and the test shows
        // it does not throw.
        home.page().onThemeSetEvent(SetThemeEvent("not a color"))
        assertEquals(0xFFFF0000.toInt(), home.window.statusBarColor)
    }
}
