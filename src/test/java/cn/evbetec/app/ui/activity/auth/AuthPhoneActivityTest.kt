/*
 * Robolectric tests drive AuthPhoneActivity the way a user would: type a number into the phone
 * field, click the commit button and let the main looper run. JUnit builds a new instance for each
 * test, so every test gets its own activity. That activity is set up when the instance is
 * constructed, which is before signedOut clears AppUserManager. The tests check what a sign-in
 * leaves behind, each refusal path and the agreement dialog, and the agreement links and keyboard
 * handling.
 */
package cn.evbetec.app.ui.activity.auth

import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.webkit.CookieManager
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.ui.activity.home.HomeHostActivity
import cn.evbetec.app.ui.activity.privacy.PrivacyActivity
import com.hjq.widget.view.SubmitButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthPhoneActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AuthPhoneActivity::class.java).setup().get()
    private val submit = activity.findViewById<SubmitButton>(R.id.btn_auth_commit)

    @Before
    fun signedOut() = AppUserManager.removeAll()

    /**
     * Runs the main looper for 200 ms of test time, so work that the click posts, such as a
     * delayed sign-in, finishes before the assertions run.
     */
    private fun submit(phone: String) {
        activity.findViewById<EditText>(R.id.et_auth_phone).setText(phone)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun wellFormedPhoneSignsInAndOpensHome() {
        // Clicking the checkbox records agreement in AppUserManager, as the next assertion shows.
        activity.agreementCheckBox!!.performClick()
        assertTrue(AppUserManager.isPrivacyPolicyAgreed)
        submit("13800138000")

        assertTrue(AppUserManager.hasToken())
        assertTrue(AppUserManager.userId > 0)
        // The cookie for the host URL is set to the literal token=<token>.
        assertEquals("token=${AppUserManager.token}", CookieManager.getInstance().getCookie(AppConfig.hostUrl))
        // Each user gets a database named by user id, so user 3 gets user_3.db.
        assertTrue(app.getDatabasePath("user_${AppUserManager.userId}.db").exists())
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity takes the intent off the queue of started activities, so each launch
        // can be checked only once.
        assertEquals(HomeHostActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyRefusedAndUnagreedSubmits() {
        // An empty number is refused before the agreement is checked: there is only a toast and no
        // dialog, even though the box is unchecked.
        submit("")
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        activity.agreementCheckBox!!.isChecked = true
        submit("12345")
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
        // After a refusal the button shows a cross, then goes back to its login label within 3 s
        // of test time.
        assertEquals("✗", submit.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("登录", submit.text)
        assertFalse(AppUserManager.hasToken())

        // Unchecking the box in code also clears the stored agreement, so the listener reacts to
        // changes made in code and to clicks alike.
        activity.agreementCheckBox!!.isChecked = false
        assertFalse(AppUserManager.isPrivacyPolicyAgreed)
        submit("13800138000")
        var dialog = ShadowDialog.getLatestDialog()
        // The negative button's grandparent holds the title at index 0 and the message at index 1;
        // if the dialog layout changes, these indexes change too.
        val texts = dialog.findViewById<Button>(android.R.id.button2).parent.parent as ViewGroup
        assertEquals("服务协议和隐私权政策", (texts.getChildAt(0) as TextView).text)
        val content = (texts.getChildAt(1) as TextView).text as Spanned
        assertEquals(2, content.getSpans(0, content.length, ClickableSpan::class.java).size)
        // button2 is the negative button: declining closes the dialog, leaves both flags false and
        // restores the button label.
        dialog.findViewById<Button>(android.R.id.button2).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(AppUserManager.isPrivacyPolicyAgreed || AppUserManager.isPrivacyPolicyAcknowledged)
        assertEquals("登录", submit.text)

        submit("13800138000")
        dialog = ShadowDialog.getLatestDialog()
        // button1 agrees: both flags are set, a client id exists, the box is checked, and sign-in
        // goes on without another submit.
        dialog.findViewById<Button>(android.R.id.button1).performClick()
        assertTrue(AppUserManager.isPrivacyPolicyAgreed && AppUserManager.isPrivacyPolicyAcknowledged)
        assertTrue(App.clientId.isNotEmpty())
        assertTrue(activity.agreementCheckBox!!.isChecked)
        assertTrue(AppUserManager.hasToken())
    }

    @Test
    fun agreementLinksOpenPrivacyAndKeyboardMovesBody() {
        val info = activity.findViewById<TextView>(R.id.tv_login_info)
        val text = info.text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(listOf("《用户协议》", "《隐私政策》"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        val paint = TextPaint()
        // Each agreement link is drawn in the widget accent color.
        spans[1].updateDrawState(paint)
        assertEquals(ContextCompat.getColor(activity, R.color.widget_common_accent_color), paint.color)
        // The second link opens PrivacyActivity with the app privacy URL under EXTRA_URL.
        spans[1].onClick(info)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, next.component!!.className)
        assertEquals(AppConfig.appPrivacyUrl, next.getStringExtra(PrivacyActivity.EXTRA_URL))

        // The body moves up by the submit button's height, not by the 600 px keyboard height; 400
        // ms lets the move finish.
        activity.onSoftKeyboardOpened(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(-submit.height.toFloat(), activity.bodyLayout!!.translationY)
        // The height must be positive, otherwise a body that never moved would also pass the check
        // above.
        assertTrue(submit.height > 0)
        activity.onSoftKeyboardClosed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0f, activity.bodyLayout!!.translationY)
    }
}
