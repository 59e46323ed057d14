/*
 * Shows the home host page in an X5 web view, whose URL is set through newInstance and loaded in
 * initData. The fragment pads its content by the system bar insets, sends back presses through a
 * callback tied to its view lifecycle, and recolors the status bar on theme events.
 */
package cn.evbetec.app.ui.activity.home

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.BasicWebviewFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.SetThemeEvent

class HomeHostFragment : BasicWebviewFragment<AppActivity>() {

    /**
     * Set once initData has started loading the host URL; the activity hands back presses to this
     * fragment only after it is true.
     */
    var isLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_basic_webview
    }


    override fun initData() {
        "单主页 UserAgent: ${mX5WebView.getUserAgent()}".fd()
        val domain = this.getHostUrl()
        "单主页 domain: $domain".fd()
        initX5Webview(domain)
        isLoaded = true
    }

    override fun initView() {
        val content = requireView().findViewById<View>(R.id.main_main)
        // 根据系统栏区域为内容设置内边距
        ViewCompat.setOnApplyWindowInsetsListener(content) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding on every side by the system bar insets keeps the page out from under the
            // status and navigation bars; the insets are returned unconsumed.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        //应用后退键事件监听逻辑
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPress)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the callback here matches its registration in initView, so a destroyed view
        // leaves no back handler registered.
        onBackPress.remove()
    }

    override fun onResume() {
        super.onResume()
        this.handleIntentURI()
        this.setStatusBarColorIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEvent(event: SetThemeEvent) {
        // An empty color leaves the status bar unchanged.
        if (TextUtils.isEmpty(event.color)) {
            return
        }
        BridgeLogger.i("切换主题颜色： ${event.color}")
        // parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color. For example, "#FF0000" gives
        // 0xFFFF0000. Any other text is ignored.
        val color = try {
            Color.parseColor(event.color)
        } catch (e: IllegalArgumentException) {
            return
        }
        // The parsed color is set on the window directly and also passed to the base class setter.
        requireActivity().window.statusBarColor = color
        setStatusBarColor(color)
    }

    companion object {
        fun newInstance(host: String): HomeHostFragment {
            val fragment = HomeHostFragment()
            // The URL is stored before the fragment is attached, so initData can read it back
            // through getHostUrl.
            fragment.setHostUrl(host)
            return fragment
        }
    }


}
