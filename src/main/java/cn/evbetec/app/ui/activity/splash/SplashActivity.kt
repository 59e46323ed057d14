/*
 * Shows the launch screen, asks SplashViewModel for the next screen, and reacts to its states
 * through UiStateCollector, which reads and drives the views and countdown exposed here as
 * internal members. initData starts loadConfig. initView loads the optional splash image, fills
 * the channel and version labels, and starts collecting uiState. Once the image loads or fails, a
 * three-second countdown runs on the main looper, and when it ends it jumps only if the state is
 * NavigateToHome. Both the retry state and onDestroy cancel the countdown through removeCountdown.
 */
package cn.evbetec.app.ui.activity.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import zw.jsbridge.Bridger
import zw.jsbridge.util.isNetworkAvailable

class SplashActivity : BasicActivity() {
    private val viewModel: SplashViewModel by viewModels()

    //Splash图
    internal val ivSplashImage: ImageView? by lazy { findViewById(R.id.iv_splash_image) }
    private val ivLogo: ImageView? by lazy { findViewById(R.id.iv_logo) }
    private val retryButton: Button? by lazy { findViewById(R.id.btn_retry) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.pb) }
    internal val tvSplashLoading: TextView? by lazy { findViewById(R.id.tv_splash_loading) }
    private val tvSplashAppVersion: TextView? by lazy { findViewById(R.id.tv_splash_version) }
    /**
     * Unlike the other views, this one is asserted non-null, so a layout without tv_pack_info
     * throws on first use in initView.
     */
    private val packInfo by lazy { findViewById<TextView>(R.id.tv_pack_info)!! }
    /**
     * startCountdown resets this to 3 each time, and the Runnable decrements it once per second.
     */
    private var countdownTime = 3

    private val countdownHandler = Handler(Looper.getMainLooper())
    /**
     * Held so that removeCountdown can remove the exact Runnable that was posted; it stays null
     * until the first startCountdown.
     */
    private var countdownRunnable: Runnable? = null

    //倒计时完成之后进行跳转
    private fun handleJumpAfterCountdown() {
        // Reads the current value rather than waiting for one, so if the view model has not yet
        // reached NavigateToHome when the countdown ends, no jump happens here.
        when (viewModel.uiState.value) {
            is UiState.NavigateToHome -> jumpToHome()
            else -> {
                fd("SplashUIEvent 非可跳转状态，不执行跳转")
            }
        }
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .hideBar(BarHide.FLAG_HIDE_BAR)
    }

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun initActivity() {
        // 如果当前 Activity 不是任务栈的根 Activity 且由启动器打开，直接销毁当前 Activity
        if (!isTaskRoot
            && intent != null
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN == intent.action
        ) {
            // When the launcher reopens the app while its task already exists, this extra splash
            // copy closes itself and returns before super.initActivity, so none of the setup below
            // runs for it.
            finish()
            return
        }
        super.initActivity()
    }

    override fun initData() {
        viewModel.loadConfig(this)
    }

    override fun initView() {
        // With no splash URL nothing is loaded and startCountdown is never called, so leaving this
        // screen depends only on the states from the view model.
        if (AppConfig.appSplashUrl.isNotEmpty()) {
            Glide.with(this)
                .load(AppConfig.appSplashUrl)
                .placeholder(R.color.transparent)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed load still starts the countdown, so a bad image URL does not
                        // hold the user here; returning false lets Glide handle the failure on the
                        // target as usual.
                        startCountdown()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The countdown starts only once the image is ready, which gives the image
                        // its full three seconds on screen.
                        startCountdown()
                        return false
                    }
                })
                .into(ivSplashImage!!)
        }

        val channel = Bridger.packageChannel
        fd("channel = $channel")
        // An empty channel name hides the label rather than showing blank fields.
        if (channel.name.isNotEmpty()) {
            packInfo.visibility = View.VISIBLE
            packInfo.text =
                "example.demo.app - product - ${channel.name} - ${channel.num}"
        } else {
            packInfo.visibility = View.GONE
        }

        tvSplashAppVersion?.text = "v1.3.7"

        lifecycleScope.launch {
            // filterNotNull skips the initial null that is there before loadConfig posts its first
            // state; the collection ends with lifecycleScope when the activity is destroyed.
            viewModel.uiState.filterNotNull().collect(UiStateCollector(this@SplashActivity))
        }

        @SuppressLint("DiscouragedApi")
        val id = resources.getIdentifier("mipmap/ic_launcher_round", null, packageName)
        ivLogo?.setImageResource(id)

        // 点击重试
        retryButton?.setOnClickListener {
            // Swaps the button for the progress bar before checking the network, and swaps them
            // back if the network is still down.
            retryUI(false)
            if (!isNetworkAvailable(this)) {
                Toaster.showLong("网络连接失败，请检查网络设置")
                retryUI(true)
                return@setOnClickListener
            }
            viewModel.loadConfig(this)
        }
    }

    /**
     * 启动倒计时的逻辑
     */
    private fun startCountdown() {
        countdownTime = 3
        // 创建倒计时的 Runnable
        countdownRunnable = object : Runnable {
            override fun run() {
                // This is a pre-decrement. The first run comes at 1 s and takes 3 to 2, then
                // reposts; the second takes 2 to 1 and reposts; the third reaches 0 and jumps. So
                // the jump comes about 3 seconds after startCountdown.
                if (--countdownTime > 0) {
                    // 每秒执行下一次倒计时
                    countdownHandler.postDelayed(this, 1000)
                } else {
                    handleJumpAfterCountdown()
                }
            }
        }

        // 启动倒计时
        countdownHandler.postDelayed(countdownRunnable!!, 1000)
    }

    /**
     * Removes only the pending post of the current Runnable; countdownTime is left as it is, and
     * the next startCountdown resets it.
     */
    internal fun removeCountdown() {
        countdownRunnable?.let {
            countdownHandler.removeCallbacks(it)
        }
    }

    /**
     * Left empty, so the back key does nothing while this screen is shown.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending tick from calling handleJumpAfterCountdown on a destroyed activity.
        removeCountdown()
    }

    /**
     * true shows the retry button and hides the progress bar; false does the reverse.
     */
    internal fun retryUI(show: Boolean) {
        if (show) {
            retryButton?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
        } else {
            retryButton?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        }
    }
}
