/*
 * Exercises the developer screen against a running home screen. Each test starts HomeHostActivity
 * from its start intent, opens DevActivity the same way, and works the mode switch, the home URL
 * field with its save button, and the history list. homeUrl reads what the home web view last
 * loaded, so the tests see each change take effect there. Stored settings are checked in KVCache
 * and by opening the screen again.
 */
package cn.evbetec.app.dev

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.ui.activity.home.HomeHostActivity
import cn.evbetec.app.ui.activity.home.HomeHostFragment
import com.hjq.widget.view.SwitchButton
import com.king.kvcache.KVCache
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Tall enough for all nine history rows.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class DevActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val home = run {
        HomeHostActivity.start(app)
        Robolectric.buildActivity(HomeHostActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @After
    fun destroy() {
        home.pause().stop().destroy()
    }

    private fun homeUrl(): String? {
        // Idles first, so reloads posted to the main thread have finished before the URL is read.
        shadowOf(Looper.getMainLooper()).idle()
        val page = home.get().pagerAdapter!!.getFragmentList().single() as HomeHostFragment
        return shadowOf(page.mX5WebView).lastLoadedUrl
    }

    private fun open(): DevActivity {
        DevActivity.start(app)
        // Each call builds a new DevActivity, which is how the tests show that state was
        // persisted.
        return Robolectric.buildActivity(DevActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun DevActivity.save(url: String) {
        findViewById<EditText>(R.id.et_home_url).setText(url)
        findViewById<Button>(R.id.btn_save_url).performClick()
        // Saving may post work, so the looper is drained before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * RecyclerView binds only the rows it has laid out, and findViewHolderForAdapterPosition
     * returns null for any other; on the tall screen all nine are bound.
     */
    private fun DevActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rv_history)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_history_url)?.text.toString()
        }
    }

    @Test
    fun switchAndSaveReachTheHomeScreen() {
        val dev = open()
        val switch = dev.findViewById<SwitchButton>(R.id.sb_dev_switch)
        // A fresh screen starts with the mode off and the URL field disabled.
        assertFalse(switch.isChecked || dev.findViewById<EditText>(R.id.et_home_url).isEnabled)
        switch.performClick()
        // Turning the switch on stores the flag, enables saving and shows a toast.
        assertTrue(KVCache.getBoolean("dev_mode_enabled", false))
        assertTrue(dev.findViewById<Button>(R.id.btn_save_url).isEnabled)
        assertEquals("开发者模式已开启", ShadowToast.getTextOfLatestToast())

        dev.save("http://localhost:8080/a")
        assertEquals("主页地址已保存", ShadowToast.getTextOfLatestToast())
        // A saved URL is stored and loads in the home web view straight away, and a newly opened
        // screen shows the switch still on.
        assertEquals("http://localhost:8080/a", KVCache.getString("dev_current_home_url"))
        assertEquals("http://localhost:8080/a", homeUrl())
        assertTrue(open().findViewById<SwitchButton>(R.id.sb_dev_switch).isChecked)

        // Turning the mode off disables saving and sends the home view back to AppConfig.hostUrl.
        switch.performClick()
        assertFalse(dev.findViewById<Button>(R.id.btn_save_url).isEnabled)
        assertEquals(AppConfig.hostUrl, homeUrl())
    }

    @Test
    fun saveRulesAndHistory() {
        val dev = open()
        // Empty input and non-http schemes are each refused with their own toast.
        dev.save("")
        assertEquals("请输入主页地址", ShadowToast.getTextOfLatestToast())
        dev.save("ftp://x")
        assertEquals("请输入有效的 http 地址", ShadowToast.getTextOfLatestToast())

        (1..10).forEach { dev.save("http://localhost:8080/$it") }
        // After saving 1 to 10, the history holds the newest nine, 10 down to 2, with 1 dropped.
        // Saving 5 again moves it to the front without a duplicate, giving 5, 10, 9, 8, 7, 6, 4,
        // 3, 2.
        dev.save("http://localhost:8080/5")
        val expected = listOf(5, 10, 9, 8, 7, 6, 4, 3, 2).map { "http://localhost:8080/$it" }
        assertEquals(expected, dev.rows())

        // A newly opened screen reads the same list back from storage.
        val again = open()
        assertEquals(expected, again.rows())
        val list = again.findViewById<RecyclerView>(R.id.rv_history)
        // Tapping the third row (index 2, holding 9) copies its URL into the field and loads it on
        // the home screen.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("http://localhost:8080/9", again.findViewById<EditText>(R.id.et_home_url).text.toString())
        assertEquals("http://localhost:8080/9", homeUrl())
        // Deleting the first row removes only that entry, and the rest keep their order, so
        // picking a row did not move it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_delete_history).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(expected.drop(1), again.rows())
    }
}
