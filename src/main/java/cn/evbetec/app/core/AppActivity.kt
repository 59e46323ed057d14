/*
 * Base activity that fixes the setup order for every screen: onCreate calls initActivity, which
 * sets the layout, applies the status-bar style, then calls initView and initData, so views exist
 * before subclasses look them up. It also offers small helpers for toasts, delayed main-thread
 * work, starting activities, hiding the keyboard and reading intent extras, and gives onClick an
 * empty default.
 */
package cn.evbetec.app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import java.io.Serializable

abstract class AppActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    /**
     * Open so subclasses can add steps before or after; setContentView must come before initView,
     * which finds views in that layout.
     */
    protected open fun initActivity() {
        setContentView(getLayoutId())
        createStatusBarConfig().init()
        initView()
        initData()
    }

    /**
     * Dark status-bar icons by default; subclasses override this to change the style, and
     * initActivity calls init on whatever they return.
     */
    protected open fun createStatusBarConfig(): ImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true)

    fun toast(text: CharSequence?) = Toaster.show(text)

    fun toast(@StringRes id: Int) = Toaster.show(getString(id))

    fun postDelayed(runnable: Runnable, delayMillis: Long) = handler.postDelayed(runnable, delayMillis)

    fun startActivity(clazz: Class<out Activity>) = startActivity(Intent(this, clazz))

    fun hideKeyboard(view: View?) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view returns early without hiding anything, since there is no window token to
        // use.
        manager.hideSoftInputFromWindow((view ?: return).windowToken, 0)
    }

    /**
     * The cast is unchecked, so an extra of another type shows up as a ClassCastException only
     * where the caller uses it as S; a missing key gives null.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <S : Serializable> getSerializable(key: String): S? = intent.getSerializableExtra(key) as S?

    override fun onClick(view: View) {}
}
