/*
 * Shows the app name, launcher logo and version text, plus a push client id with an optional QR
 * code, and routes taps on the settings rows to web pages or a hidden config readout. initData()
 * fetches the id in the background, then hops to the main thread to fill the text and QR image,
 * and it collects the view model's flow into the version row. initView() registers the activity as
 * the click listener for each row, and onClick() dispatches by view identity. A main-looper
 * handler and a counter turn taps on the version row into a hidden gesture, and onDestroy() drops
 * any pending reset.
 */
package cn.evbetec.app.ui.activity.setting

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.R
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.other.ClipboardHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.Toaster
import com.hjq.widget.layout.SettingBar
import com.igexin.sdk.PushManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zw.jsbridge.Bridger

class AboutActivity : AppActivity() {

    /**
     * The factory receives this activity as its Context, and the viewModels delegate keeps one
     * instance across configuration changes.
     */
    private val viewModel: AboutViewModel by viewModels {
        AboutViewModelFactory(this)
    }

    /**
     * Counts version-row taps since the last reset; it shows the info at 3 and then goes back to
     * 0.
     */
    private var versionClickCount = 0
    private val handler = Handler(Looper.getMainLooper())
    private val resetRunnable = Runnable { versionClickCount = 0 }

    /**
     * Each view is looked up on first access, so none may be touched before the layout from
     * getLayoutId() is in place.
     */
    private val tvAboutUs: TextView by lazy {
        findViewById(R.id.tv_about_us)
    }
    private val sbVersion: SettingBar by lazy {
        findViewById(R.id.sb_version)
    }
    private val sbVersionUpdate: SettingBar by lazy {
        findViewById(R.id.sb_version_update)
    }
    private val sbUserAgreement: SettingBar by lazy {
        findViewById(R.id.sb_user_agreement)
    }
    private val sbPrivacyPolicy: SettingBar by lazy {
        findViewById(R.id.sb_privacy_policy)
    }
    private val llCopyright: ViewGroup by lazy {
        findViewById(R.id.ll_copyright)
    }
    private val ossInfo: TextView by lazy {
        findViewById(R.id.tv_oss_info)
    }

    private val aboutUsLogo: ImageView by lazy {
        findViewById(R.id.image_about_us)
    }

    private val llGetuiCid: LinearLayout by lazy {
        findViewById(R.id.ll_getui_cid)
    }
    private val tvGetuiCid: AppCompatTextView by lazy {
        findViewById(R.id.tv_getui_cid)
    }
    private val btnCopyCid: ShapeTextView by lazy {
        findViewById(R.id.btn_copy_cid)
    }
    private val ivCidQrcode: ImageView by lazy {
        findViewById(R.id.iv_cid_qrcode)
    }

    override fun getLayoutId(): Int {
        return R.layout.about_activity
    }

    override fun initData() {
        // getClientid runs on the IO dispatcher; withContext(Main) is needed because views may
        // only change on the main thread. A null or empty id leaves the CID row and QR image as
        // laid out, and any exception is caught here.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val cid = PushManager.getInstance().getClientid(application)
                if (!cid.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        fetchCid(cid)
                    }
                }
            } catch (e: Exception) {
                fd("获取CID失败: ${e.message}")
            }
        }

        tvAboutUs.text = AppConfig.appName
        viewModel.loadData()
        // Every value the flow emits replaces the version row's right text, until lifecycleScope
        // is cancelled on destroy.
        lifecycleScope.launch {
            viewModel.dataFlow.collect {
                sbVersion.setRightText(it)
            }
        }
        // Looks up the launcher icon by name at runtime instead of through a compile-time R
        // reference.
        val resourceId: Int = resources.getIdentifier("mipmap/ic_launcher", null, packageName)
        aboutUsLogo.setImageResource(resourceId)

    }

    private fun fetchCid(cid: String) {
        tvGetuiCid.text = "个推CID: $cid"
        generateQrcode(cid)
    }

    private fun generateQrcode(content: String) {
        try {
            val width = resources.getDimensionPixelSize(com.hjq.base.R.dimen.dp_100)
            val height = resources.getDimensionPixelSize(com.hjq.base.R.dimen.dp_100)

            // UTF-8 lets non-ASCII content encode, level H gives the highest error correction, and
            // MARGIN 1 keeps a one-module quiet zone.
            val hints = LinkedHashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 1

            val bitMatrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints
            )

            // Each pixel is set one at a time; if the dimension resolves to 300 px, that is 90,000
            // setPixel calls on the main thread.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }

            ivCidQrcode.setImageBitmap(bitmap)
        } catch (e: Exception) {
            fd("生成二维码失败: ${e.message}")
        }
    }

    override fun initView() {
        sbVersion.setOnClickListener(this)
        sbVersionUpdate.setOnClickListener(this)
        sbUserAgreement.setOnClickListener(this)
        sbPrivacyPolicy.setOnClickListener(this)

        llCopyright.setOnClickListener(this)

        btnCopyCid.setOnClickListener(this)

        // The CID row is visible in both branches; only the QR image depends on isDev().
        if (AppConfig.isDev()) {
            llGetuiCid.visibility = View.VISIBLE
            ivCidQrcode.visibility = View.VISIBLE
        } else {
            llGetuiCid.visibility = View.VISIBLE
            ivCidQrcode.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        if (view == sbVersion) {
            // Three taps within the reset delay reveal the channel and config info
            versionClickCount++
            if (versionClickCount == 3) {
                val channelProvider = Bridger.packageChannel
                fd("channelProvider,channelNumber = ${channelProvider.name},${channelProvider.num}")

                fd("App.appConfig = ${App.versionConfig}")
                toast(App.versionConfig.toString())
                versionClickCount = 0
                ossInfo.visibility = View.VISIBLE

                ossInfo.text = "ossInfo = " + App.versionConfig.toString()
            } else {
                // Later taps never cancel earlier resets, so the first tap's runnable bounds the
                // window. Taps at 0, 400 and 800 ms reach 3. With taps at 0, 600 and 1200 ms, the
                // reset fires at 1000 ms, so the third tap only makes the count 1.
                handler.postDelayed(resetRunnable, 1000)
            }
        } else if (view == sbVersionUpdate) {

        } else if (view == sbUserAgreement) {
            WebHandler.goWebPage(this, AppConfig.appPrivacyUrl)
        } else if (view == sbPrivacyPolicy) {
            WebHandler.goWebPage(this, AppConfig.appPrivacyUrl)
        } else if (view == llCopyright) {
            WebHandler.goWebPage(this, "https://beian.miit.gov.cn/")
        } else if (view == btnCopyCid) {
            // Strips the prefix that fetchCid() adds, so the clipboard gets the bare id.
            val cid = tvGetuiCid.text.toString().replace("个推CID: ", "")
            ClipboardHelper.copy(this, cid)
            Toaster.show("CID已复制")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any queued reset so it cannot run after the activity is gone.
        handler.removeCallbacks(resetRunnable)
    }
}
