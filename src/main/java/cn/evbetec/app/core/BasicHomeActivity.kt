/*
 * Base for the home screen: subclasses opt into resize-on-keyboard and EventBus through the hook
 * methods, and hand in the pager adapter that other code reads back. onNewIntent replaces the
 * stored intent, so gtPushPayload and any later intent read see the newest launch rather than the
 * first.
 */
package cn.evbetec.app.core

import android.content.Intent
import android.view.WindowManager
import com.hjq.base.FragmentPagerAdapter
import org.greenrobot.eventbus.EventBus

abstract class BasicHomeActivity : BasicActivity() {

    /**
     * A bottom navigation bar; the home layout has none.
     */
    interface NavigationAdapter {
        fun getItemCount(): Int
        fun setSelectedPosition(position: Int)
    }

    /**
     * Null until a subclass calls setPagerAdapter; pagerAdapter exposes it read-only.
     */
    private var adapter: FragmentPagerAdapter? = null

    val pagerAdapter: FragmentPagerAdapter?
        get() = adapter

    open val navigationAdapter: NavigationAdapter? = null

    /**
     * The push payload URL that the current intent carries.
     */
    val gtPushPayload: String?
        get() = intent.getStringExtra("payload")

    open fun isInitSoftKeyboard() = false

    open fun isRegisterEventBus() = false

    open fun getViewPagerCurrentItem() = -1

    fun setPagerAdapter(pagerAdapter: FragmentPagerAdapter) {
        adapter = pagerAdapter
    }

    override fun initActivity() {
        // Set before super.initActivity, so the mode is in place when the layout is first inflated
        // and laid out.
        if (isInitSoftKeyboard()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        super.initActivity()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    fun registerEventBus() {
        // EventBus throws when the same subscriber registers twice, hence the isRegistered check;
        // subclasses that keep isRegisterEventBus false are never registered.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        // Checks registration first, so calling this without an earlier register does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
