/*
 * Tests check what AboutActivity shows: the app name, version, logo and push client id, the id as
 * a QR code, copying the id, a hidden five-click display of App.versionConfig, and rows that open
 * X5WebViewActivity. open() waits for the client id, which arrives from a background thread,
 * before any assertion runs.
 */
package cn.evbetec.app.ui.activity.setting

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evbetec.app.R
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.hjq.widget.layout.SettingBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zw.jsbridge.x5.X5WebViewActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): AboutActivity {
        val about = Robolectric.setupActivity(AboutActivity::class.java)
        // The client id is read on an IO thread, then shown on the main thread.
        repeat(100) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return about
    }

    private fun AboutActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsNameVersionLogoAndCidWithQrCode() {
        // Before App.initGetuiSdk runs there is no client id, so the id line shows a placeholder.
        assertEquals("个推CID: 未获取", open().text(R.id.tv_getui_cid))

        App.initGetuiSdk()
        val about = open()
        assertEquals(AppConfig.appName, about.text(R.id.tv_about_us))
        // Child 0 of the SettingBar is its label and child 1 is the right-hand text holding the
        // version.
        assertEquals("1.3.7", (about.findViewById<SettingBar>(R.id.sb_version).getChildAt(1) as TextView).text)
        assertEquals(R.mipmap.ic_launcher, shadowOf(about.findViewById<ImageView>(R.id.image_about_us).drawable).createdFromResId)
        assertEquals("个推CID: ${App.clientId}", about.text(R.id.tv_getui_cid))

        // The QR drawable's pixels are copied to an ARGB array, binarized, and decoded with ZXing.
        // The decoded text must equal the client id.
        val bitmap = (about.findViewById<ImageView>(R.id.iv_cid_qrcode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val qr = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        assertEquals(App.clientId, QRCodeReader().decode(qr).text)

        // The copy button puts the client id in the first clip item and shows a toast.
        about.findViewById<View>(R.id.btn_copy_cid).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(App.clientId, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("CID已复制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tripleTapShowsVersionConfigAndRowsOpenPages() {
        val about = open()
        val version = about.findViewById<View>(R.id.sb_version)
        val ossInfo = about.findViewById<View>(R.id.tv_oss_info)
        // Two clicks, a 1.1 s pause, then a third leaves the info hidden, so the count restarts
        // after the pause. The fourth and fifth clicks make three in a row and show it.
        version.performClick()
        version.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        version.performClick()
        assertEquals(View.GONE, ossInfo.visibility)
        version.performClick()
        version.performClick()
        assertEquals(View.VISIBLE, ossInfo.visibility)
        // The text view shows the string ossInfo = followed by App.versionConfig, and the toast
        // shows App.versionConfig alone.
        assertEquals("ossInfo = ${App.versionConfig}", about.text(R.id.tv_oss_info))
        assertEquals(App.versionConfig.toString(), ShadowToast.getTextOfLatestToast())

        val rows = mapOf(R.id.sb_user_agreement to AppConfig.appPrivacyUrl, R.id.sb_privacy_policy to AppConfig.appPrivacyUrl,
            R.id.ll_copyright to "https://beian.miit.gov.cn/")
        for ((row, url) in rows) {
            about.findViewById<View>(row).performClick()
            val page = shadowOf(app).nextStartedActivity
            assertEquals(X5WebViewActivity::class.java.name, page.component!!.className)
            // Each row starts X5WebViewActivity with the target under the extra key "url".
            assertEquals(url, page.getStringExtra("url"))
        }
    }
}
