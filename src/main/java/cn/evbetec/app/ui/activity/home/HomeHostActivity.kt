/*
 * Hosts a one-page ViewPager whose web fragment loads a home URL. The URL comes from the launch
 * intent, else from a developer-mode URL stored in KVCache, else from the view model's default.
 * initData builds the first adapter and then calls onNewIntent itself, so push payloads and deep
 * links are handled the same way on first launch as on later intents. Push payloads and EventBus
 * developer events replace the whole adapter with a fresh one-fragment adapter. Each replacement
 * is passed both to the pager and to setPagerAdapter, so that pagerAdapter, which back handling
 * and fragment switching read, matches what is shown.
 */
package cn.evbetec.app.ui.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.R
import cn.evbetec.app.biz.DeepLinkHandler
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppFragment
import cn.evbetec.app.core.BasicHomeActivity
import cn.evbetec.app.dev.DevActivity
import cn.evbetec.app.event.DevType
import cn.evbetec.app.event.DevUpdateInfoEvent
import cn.evbetec.app.other.DoubleClickHelper
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.util.ActivityManager
import com.king.kvcache.KVCache
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.event.UrlChangeEvent

class HomeHostActivity : BasicHomeActivity() {

    /**
     * Latest push payload, copied from gtPushPayload in onNewIntent; a non-empty value makes the
     * pager reload with that URL.
     */
    var gtPayload: String? = ""

    private val viewModel: HomeHostViewModel by viewModels()

    /**
     * Resolved on first access, so it must not be read before the layout is set; it is null if the
     * layout has no such pager.
     */
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_home_pager) }

    override fun isInitSoftKeyboard(): Boolean {
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor(com.hjq.base.R.color.white) // 设置导航栏颜色为白色
    }

    override fun getLayoutId(): Int {
        return R.layout.evbetec_activity
    }

    override fun initView() {

    }

    override fun initData() {
        val pagerAdapter = FragmentPagerAdapter(this)

        // This extra is present only when startWithFragment got a non-empty url, so it takes
        // priority over developer mode and the default.
        val url = intent.getStringExtra(INTENT_KEY_IN_URL)
        // 在 initData 或任何合适的地方检查开发者模式
        if (!url.isNullOrEmpty()) {
            pagerAdapter.addFragment(HomeHostFragment.newInstance(url))
        } else if (KVCache.getBoolean("dev_mode_enabled", false)) {
            val devHost = KVCache.getString("dev_current_home_url", "")
            if (!devHost.isNullOrEmpty()) {
                "开启了开发者模式 -> devHost = $devHost".fd()
                postDelayed({
                    EventBus.getDefault().post(DevUpdateInfoEvent(type = DevType.HOME_URL, data = devHost))
                }, 1000L)
            }
        } else {
            val defaultUrl = viewModel.getHomeUrl()
            pagerAdapter.addFragment(HomeHostFragment.newInstance(defaultUrl))
        }
        viewPager?.adapter = pagerAdapter
        setPagerAdapter(pagerAdapter)
        // Called directly so that a push payload or deep link in the launching intent is processed
        // just like one delivered to a running activity.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //检测推送携带的地址链接
        gtPayload = gtPushPayload
        // A non-empty payload discards the current adapter; the new one holds a single fragment
        // loading the payload URL, which replaces the page chosen in initData.
        if (!gtPayload.isNullOrEmpty()) {

            val pagerAdapter = FragmentPagerAdapter(this)

            gtPayload?.let {
                "重新创建 pagerAdapter 并加载新的 URL -> gtPayload = $it".fd()
                pagerAdapter.addFragment(HomeHostFragment.newInstance(it))
            }
            viewPager?.adapter = pagerAdapter
            setPagerAdapter(pagerAdapter)
            viewPager?.adapter?.notifyDataSetChanged()
        }

        //检测是否有深链跳转
        val uriData = intent.data
        // The deep link result is only logged; a page switch happens only when the intent also
        // carries the fragmentClass extra, mapped to its index in the registered adapter.
        if (uriData != null) {
            val deepLinkResult = DeepLinkHandler.handleDeepLink(uriData)
            "deepLinkResult = $deepLinkResult".fd()

            val bundle = intent.extras
            if (bundle != null && bundle.containsKey(INTENT_KEY_IN_FRAGMENT_CLASS)) {
                pagerAdapter?.let {
                    switchFragment(it.getFragmentIndex(getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)))
                }
            }
        }


    }

    /**
     * 获取ViewPager中当前Fragment的条目索引
     */
    override fun getViewPagerCurrentItem(): Int {
        // -1 means there is no pager, and switchFragment treats that value as a no-op.
        return viewPager?.currentItem ?: -1
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Bundle.getInt gives 0 when no index was saved, so restoring then falls back to the first
        // page.
        super.onRestoreInstanceState(savedInstanceState)
        // 恢复 ViewPager 位置
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 记录 ViewPager 位置
        if (viewPager != null) {
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, viewPager!!.currentItem)
        }
    }

    override fun onBackPressed() {
        val viewPager = viewPager
        var currentFragment: BaseFragment? = null

        if (viewPager != null) {
            val position = viewPager.currentItem
            // The fragment on the current page is looked up in the registered adapter's list;
            // getOrNull gives null when the position is out of range.
            currentFragment = pagerAdapter?.getFragmentList()?.getOrNull(position)
        }

        // 如果当前 Fragment 是 WebViewFragment 并且可以处理返回键
        if (currentFragment is HomeHostFragment && currentFragment.isLoaded && currentFragment.handleBackPress()) {
            return
        }

        // 检查主应用中的返回逻辑
        if (!DoubleClickHelper.isOnDoubleClick(1500)) {
            // A first press only shows the exit hint; a second press within 1500 ms falls through
            // to the exit steps below.
            toast(R.string.home_exit_hint)
            return
        }

        // 主应用退出逻辑
        moveTaskToBack(false)
        // The task goes to the background first, then after 300 ms every activity tracked by
        // ActivityManager is finished.
        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)

        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.adapter = null
        // Registration is repeated in every onStart, and this is where it is undone.
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDevUpdateInfoEvent(event: DevUpdateInfoEvent) {
        when (event.type) {
            DevType.OPEN_DEV -> {
                DevActivity.start(this)
            }
            DevType.MODE -> {
                // Only an explicit false resets the page to the view model's default URL; true or
                // a non-Boolean payload leaves the current page in place.
                val isDevModeEnabled = event.data as? Boolean
                if (isDevModeEnabled == false) {
                    val defaultUrl = viewModel.getHomeUrl()
                    val pagerAdapter = FragmentPagerAdapter(this)
                    pagerAdapter.addFragment(HomeHostFragment.newInstance(defaultUrl))
                    viewPager?.adapter = pagerAdapter
                    setPagerAdapter(pagerAdapter)
                    viewPager?.adapter?.notifyDataSetChanged()
                }
            }
            DevType.HOME_URL -> {
                val hostUrl = event.data as? String
                // An empty or non-String payload is ignored; otherwise the page is rebuilt exactly
                // as for a push payload.
                if (!hostUrl.isNullOrEmpty()) {
                    "重新创建 pagerAdapter 并加载新的 URL -> hostUrl = $hostUrl".fd()
                    val pagerAdapter = FragmentPagerAdapter(this)
                    pagerAdapter.addFragment(HomeHostFragment.newInstance(hostUrl))
                    viewPager?.adapter = pagerAdapter
                    setPagerAdapter(pagerAdapter)
                    viewPager?.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: UrlChangeEvent) {
        "URL 变化通知: ${event.hostUrl} -> 新 URL: ${event.newUrl}".fd()
    }


    /**
     * 切换 Fragment
     */
    private fun switchFragment(position: Int) {
        // Guards: -1 from getViewPagerCurrentItem, a missing navigation adapter and positions
        // above itemCount all return early; for example, with 3 items, position 5 is ignored.
        if (position == -1) {
            return
        }
        val itemCount = navigationAdapter?.getItemCount() ?: return
        if (position > itemCount) {
            return
        }
        viewPager?.setCurrentItem(position)
        // 切换 item 会回调 onPageSelected 方法
        // [ViewPager.OnPageChangeListener]
        navigationAdapter.setSelectedPosition(position)
    }

    override fun onStart() {
        super.onStart()
        registerEventBus()
    }

    companion object {
        /**
         * Extra and saved-state keys shared by startWithFragment, initData, onNewIntent and the
         * save and restore callbacks.
         */
        private const val INTENT_KEY_IN_URL = "fragmentUrl"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"

        fun start(context: Context) {
            startWithFragment(context)
        }

        fun startWithUrl(context: Context, url: String?) {
            startWithFragment(context, url)
        }

        @JvmOverloads
        fun startWithFragment(
            context: Context,
            url: String? = null,
            fragmentClass: Class<out AppFragment<*>>? = HomeHostFragment::class.java
        ) {
            val intent = Intent(context, HomeHostActivity::class.java)
            // An empty url is treated like null, so initData then falls back to developer mode or
            // the default URL.
            if (!(url.isNullOrEmpty())) {
                intent.putExtra(INTENT_KEY_IN_URL, url)
            }
            if (fragmentClass != null) {
                // Class is Serializable, so it travels as a Serializable extra; onNewIntent reads
                // it back to choose the page index.
                intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            }
            // 非 Activity 中启动 Activity 必须设置启动模式为 FLAG_ACTIVITY_NEW_TASK
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
