/*
 * Shows a web page whose URL arrives as an intent extra, with JavaScript and DOM storage on and
 * caching off. start() builds that intent. initView() sets up the WebView and its client before
 * initData() loads the URL. The client swaps a progress bar and the WebView while each page loads,
 * and Back walks the page history before closing the screen.
 */
package cn.evbetec.app.ui.activity.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity

class PrivacyActivity : AppActivity() {
    private val webView: WebView by lazy { findViewById(R.id.privacy_webview) }
    private val progressBar: ProgressBar by lazy { findViewById(R.id.privacy_progressbar) }

    companion object {
        const val EXTRA_URL: String = "extra_url"

        /**
         * Use this entry point so the extra is stored under EXTRA_URL, the key initData() reads
         * back.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // LOAD_NO_CACHE makes every load go to the network, so an edited policy page shows up at
        // once.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The WebView stays hidden from each page start until onPageFinished shows it
                // again.
                progressBar.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        val url = intent.getStringExtra(EXTRA_URL)
        // A missing or empty extra shows a toast and closes the screen before anything is loaded.
        if (url.isNullOrEmpty()) {
            toast("链接地址无效")
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        // Back steps through pages visited inside the WebView first, and only leaves the activity
        // when there is no history.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
