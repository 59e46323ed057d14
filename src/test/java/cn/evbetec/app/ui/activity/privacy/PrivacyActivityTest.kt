/*
 * The test opens PrivacyActivity through its start helper and builds it from the intent that
 * helper queued. It checks that the WebView loads the given URL and that the progress bar and the
 * WebView swap visibility when the page starts and finishes. It also checks that back walks the
 * WebView history before finishing, and that an empty URL gives a toast and finishes the activity.
 */
package cn.evbetec.app.ui.activity.privacy

import android.content.Intent
import android.view.View
import android.webkit.WebView
import cn.evbetec.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(url: String): PrivacyActivity {
        PrivacyActivity.start(app, url)
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
    }

    @Test
    fun loadsThePageWithProgressAndWalksBackThroughItsHistory() {
        val url = "http://localhost:8080/#/privacy"
        val privacy = open(url)
        val webView = privacy.findViewById<WebView>(R.id.privacy_webview)
        val progress = privacy.findViewById<View>(R.id.privacy_progressbar)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The activity's WebViewClient is called directly to act out the page start and finish
        // callbacks.
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, webView.visibility)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.VISIBLE, webView.visibility)

        // While the page has history, back goes back in the WebView and the activity stays open.
        shadowOf(webView).setCanGoBack(true)
        privacy.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(privacy.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        privacy.onBackPressed()
        assertTrue(privacy.isFinishing)

        // An empty URL is refused during setup: a toast, then finish.
        val empty = open("")
        assertEquals("链接地址无效", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isFinishing)
    }
}
