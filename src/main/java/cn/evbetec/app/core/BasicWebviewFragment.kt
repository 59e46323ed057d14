/*
 * Shows a page of the web app in the bridge web view and connects it to the activity. The page URL
 * lives in the fragment arguments under "hostUrl", so it survives recreation. initX5Webview loads
 * a URL with the user's cookie and headers, and handleIntentURI replaces the page with a link from
 * the launching intent. Back presses go through onBackPress into the page history, and the
 * fragment stays registered on EventBus from onCreate to onDestroy.
 */
package cn.evbetec.app.core

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import cn.evbetec.app.R
import cn.evbetec.app.http.NetConfig
import org.greenrobot.eventbus.EventBus
import zw.jsbridge.x5.X5WebView
import java.net.URL

/**
 * A page of the web app in the bridge web view.
 */
abstract class BasicWebviewFragment<A : AppActivity> : AppFragment<A>() {

    /**
     * Null until setStatusBarColor runs; only after that does setStatusBarColorIfNeeded do
     * anything.
     */
    private var statusBarColor: Int? = null

    /**
     * Looked up through requireView on each access, so it throws outside the view's lifetime.
     */
    val mX5WebView: X5WebView
        get() = requireView().findViewById(R.id.x5_web_view)

    /**
     * Hands back presses to the page history first; with none left, back goes on to the activity.
     */
    val onBackPress = object : OnBackPressedCallback(true) {
        // Disabling the callback for this one dispatch lets the next callback or the activity's
        // default take the press instead of looping back here; re-enabling it sends later presses
        // to the page first again.
        override fun handleOnBackPressed() {
            if (!handleBackPress()) {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    fun getHostUrl(): String = arguments?.getString("hostUrl") ?: ""

    fun setHostUrl(url: String) {
        // Reuses any existing arguments, so other keys already set there are kept.
        arguments = (arguments ?: Bundle()).apply { putString("hostUrl", url) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus register throws when the class has no @Subscribe method, so subclasses need at
        // least one.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun initX5Webview(url: String) {
        mX5WebView.settings.useWideViewPort = true
        mX5WebView.settings.loadWithOverviewMode = true
        // Only http and https URLs get the cookie; startsWith("http") covers both, and file or
        // asset URLs load without it.
        if (url.startsWith("http")) {
            NetConfig.setCookies(URL(url))
        }
        mX5WebView.loadUrl(url, NetConfig.headers)
    }

    /**
     * An http(s) link that opened the activity opens in the web view, once.
     */
    fun handleIntentURI() {
        val intent = activity?.intent ?: return
        val uri = intent.data ?: return
        if (uri.scheme == "http" || uri.scheme == "https") {
            // Clearing the data makes a second call, for example after the activity resumes, do
            // nothing; other schemes are left in the intent.
            intent.data = null
            mX5WebView.loadUrl(uri.toString(), NetConfig.headers)
        }
    }

    fun setStatusBarColor(color: Int) {
        statusBarColor = color
        requireActivity().window.statusBarColor = color
    }

    /**
     * Applies the last colour again, for example when the page comes back to the front.
     */
    fun setStatusBarColorIfNeeded() {
        statusBarColor?.let { setStatusBarColor(it) }
    }

    /**
     * True when the page went back in its history.
     */
    fun handleBackPress(): Boolean {
        // Returns false when there is no history, so onBackPress passes the press on.
        if (!mX5WebView.canGoBack()) {
            return false
        }
        mX5WebView.goBack()
        return true
    }
}
