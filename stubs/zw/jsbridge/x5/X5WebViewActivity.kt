/*
 * newInstance passes the url, title, token and title-bar flag as extras and adds a new-task flag
 * when the context is not an activity; onCreate then sends the token as a request header.
 */
package zw.jsbridge.x5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stand-in for the web bridge library's web-page activity: an optional title bar over the bridge
 * web view, which loads the URL with the token as a request header.
 */
class X5WebViewActivity : Activity() {

    companion object {
        fun newInstance(context: Context, url: String, title: String, token: String, showTitleBar: Boolean) {
            val intent = Intent(context, X5WebViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("token", token)
                .putExtra("showTitleBar", showTitleBar)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleView = TextView(this)
        titleView.text = intent.getStringExtra("title")
        titleView.visibility = if (intent.getBooleanExtra("showTitleBar", false)) View.VISIBLE else View.GONE
        val webView = X5WebView(this)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(titleView)
        layout.addView(webView)
        setContentView(layout)
        webView.loadUrl(intent.getStringExtra("url") ?: "", mapOf("token" to (intent.getStringExtra("token") ?: "")))
    }
}
