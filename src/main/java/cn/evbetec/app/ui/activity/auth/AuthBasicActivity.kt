/*
 * Base activity for the login and registration screens: it hides the keyboard when a tap lands
 * outside the focused text field, slides the body up while the keyboard is open, links the
 * agreement checkbox to the privacy flag, and turns login results into button feedback. Subclasses
 * supply bodyLayout and commitView. initData registers the checkbox listener and, 500 ms later,
 * attaches SoftKeyboardHelper, which from then on calls onSoftKeyboardOpened and
 * onSoftKeyboardClosed. A successful login stores the token and user, sets up cookies and the HTTP
 * client, shows the success state, and then jumps to home.
 */
package cn.evbetec.app.ui.activity.auth

import android.animation.ObjectAnimator
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import cn.evbetec.app.R
import androidx.core.content.ContextCompat
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.http.NetConfig
import cn.evbetec.app.other.SoftKeyboardHelper
import cn.evbetec.app.ui.activity.privacy.PrivacyActivity
import cn.evbetec.app.ui.widget.AgreementView
import com.hjq.base.BaseDialog
import com.hjq.widget.view.SubmitButton
import dialog.Dialog
import java.net.URL

/**
 * 描述 : 登陆注册相关页面基类
 */
abstract class AuthBasicActivity : BasicActivity(), SoftKeyboardHelper.SoftKeyboardListener {

    /**
     * Subclasses provide the container to slide and the submit button; when either is null, the
     * animation or button feedback that uses it is skipped.
     */
    abstract val bodyLayout: ViewGroup?
    abstract val commitView: SubmitButton?
    private val animTime = 300

    /**
     * Resolved lazily on first read, so it must not be read before the content view is set; when
     * the layout has no av_agreement, this and the two views found inside it are null.
     */
    val agreementView: AgreementView? by lazy {
        findViewById(R.id.av_agreement)
    }

    val agreementCheckBox: AppCompatCheckBox? by lazy {
        agreementView?.findViewById(R.id.cb_agreement)
    }

    val tvLoginInfo: AppCompatTextView? by lazy {
        agreementView?.findViewById(R.id.tv_login_info)
    }


    /**
     * Only ACTION_DOWN is inspected, and super is always called afterwards, so the tap still
     * reaches its target once the keyboard is hidden and focus is cleared.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus //判断当前点击事件发生时是否拥有焦点的是否为EditText
            if (isShouldHideKeyboard(v, ev)) {//判断点击位置是否在属于"点击位置不在EditText内"
                hideKeyboard(currentFocus) //隐藏键盘
                if (v != null) {
                    v.clearFocus() //清除焦点
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 判断触摸位置是否在EditText内
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Returns true only when an EditText holds focus and the touch is outside its window
        // bounds; the comparisons are strict, so the edges count as outside, e.g. left 100, width
        // 200 and x = 100 gives !(100 > 100) = true.
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val top = leftTop[1]
            val bottom = top + v.height
            val left = leftTop[0]
            val right = left + v.width
            return (!(event.x > left) || !(event.x < right)
                    || !(event.y > top) || !(event.y < bottom))
        }
        return false
    }

    //登陆失败
    fun handleLoginFail() {
        // The error state appears 1 s after the call and lasts 500 ms; the button is reset at 3 s,
        // so it can be pressed again.
        postDelayed({ commitView?.showError(500) }, 1000)
        postDelayed({ commitView?.reset() }, 3000)
    }

    //登陆成功
    fun handleLoginSuccess(
        success: Boolean,
        message: String?,
        appToken: String?,
        userId: Int?
    ) {
        // On failure, the server message is toasted if there is one, the error is shown at once
        // and the button resets after 3 s; no token or flag is touched.
        if (!success) {
            message?.let { toast(it) }
            commitView?.showError()
            postDelayed({ commitView?.reset() }, 3000L)
            return
        }
        //同意隐私
        AppUserManager.isPrivacyPolicyAgreed = true
        // Agreement is recorded before the private SDK starts, and the token and user id are
        // stored before the per-user database is opened for that id.
        App.initPrivateSdk(application)
        NetConfig.updateAppToken(appToken, userId)
        openUserDatabase(userId)
        fd("登录成功 -> userId = $userId")
        toast("登录成功")
        fd("cookies: ${NetConfig.cookies}")
        // The cookie log runs before setCookies, so it shows the earlier cookies; the HTTP client
        // is then rebuilt after the token update.
        NetConfig.setCookies(URL(AppConfig.hostUrl))
        NetConfig.initEasyHttp(App.INSTANCE)
        // runOnUiThread lets this run from a background callback; the home jump waits 100 ms so
        // the success animation is visible.
        runOnUiThread { commitView?.showSucceed() }
        //间隔播放成功动画，看的更加清晰
        postDelayed({ jumpToHome() }, 100)
    }

    /**
     * The login_info string must contain both titles: indexOf gives -1 otherwise and setSpan
     * rejects that range. The length 6 is the character count of each title including its
     * brackets.
     */
    fun highlightLoginInfo() {
        // 获取原始的字符串
        val text = getString(R.string.login_info)
        val spannableString = SpannableString(text)
        // 寻找高亮显示的文字部分
        var matchIndex = text.indexOf("《用户协议》")
        // 设置颜色
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    toPrivacyPolicy()
                }

                // Draws the link in the accent color and drops the default link underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                    //去除下划线
                    ds.isUnderlineText = false
                }
            },
            matchIndex,
            matchIndex + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This span opens the same page as the first one.
        matchIndex = text.indexOf("《隐私政策》")
        // 设置颜色
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    toPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                    //去除下划线
                    ds.isUnderlineText = false
                }
            },
            matchIndex,
            matchIndex + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvLoginInfo?.text = spannableString
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the text is
        // colored but does not respond.
        tvLoginInfo?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        // Each toggle writes the agreement flag directly, so unchecking it revokes agreement.
        agreementCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            //同意按钮选择变更
            AppUserManager.isPrivacyPolicyAgreed = isChecked
        }
        postDelayed({
            // The keyboard helper is attached half a second after initData, with this activity as
            // its listener.
            SoftKeyboardHelper.attach(this).listener = this
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard is hidden after super.onDestroy, using whatever view still holds focus.
        hideKeyboard(currentFocus)
    }

    //监听键盘状态变化，执行UI调整操作，防遮挡...
    override fun onSoftKeyboardClosed() {
        // Animates from the current offset back to 0 over 300 ms, so a half-finished open
        // animation returns smoothly.
        bodyLayout?.let {
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                it, "translationY", it.translationY, 0f
            )
            animator.duration = animTime.toLong()
            //先加速后减速
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * The body moves up by the submit button's height, not by keyboardHeight, and always starts
     * from 0; e.g. a 120 px button gives a translationY of -120, and a null commitView gives 0 to
     * 0.
     */
    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        bodyLayout?.let {
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                it, "translationY", 0f,
                -(commitView?.height?.toFloat() ?: 0f)
            )
            animator.duration = animTime.toLong()
            //先加速后减速
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
    }


    fun showPrivacyPolicyDialog(
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        // The span lengths used below are the character counts of the titles: 8 for 《用户服务协议》 and 7
        // for 《隐私权政策》, brackets included.
        val message: CharSequence = "请你务必审慎阅读、充分理解用户协议和隐私政策各条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户服务协议》和《隐私权政策》了解详细信息。我们将按照您同意的条款使用您的个人信息，以便为您提供服务。"
        val spannableString = SpannableString(message)
        // 寻找高亮显示的文字部分
        var matchIndex = message.indexOf("《用户服务协议》")
        // 设置颜色
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    toPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                    //去除下划线
                    ds.isUnderlineText = false
                }
            },
            matchIndex,
            matchIndex + 8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        matchIndex = message.indexOf("《隐私权政策》")
        // 设置颜色
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    toPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                    //去除下划线
                    ds.isUnderlineText = false
                }
            },
            matchIndex,
            matchIndex + 7,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val builder = Dialog.Builder(this)
        builder.setTitle("服务协议和隐私权政策")
        builder.setContent(spannableString)
        builder.setMessage("如您同意此政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。")
        // Confirm sets the acknowledged and agreed flags, starts the Getui SDK, dismisses the
        // dialog, checks the box and then runs the caller's callback; cancel only dismisses the
        // dialog and calls onCancel, leaving the flags as they were.
        builder.listener = object : Dialog.OnListener {
            override fun onConfirm(dialog: BaseDialog?) {
                fd("onConfirm -> 同意隐私政策")
                AppUserManager.isPrivacyPolicyAcknowledged = true
                AppUserManager.isPrivacyPolicyAgreed = true
                App.initGetuiSdk()
                dialog?.dismiss()
                // Checking the box also fires the listener from initData, which writes agreed =
                // true again.
                agreementCheckBox?.isChecked = true
                onConfirm.invoke()
            }

            override fun onCancel(dialog: BaseDialog?) {
                dialog?.dismiss()
                onCancel.invoke()
            }
        }
        builder.show()
    }

    fun toPrivacyPolicy() {
        // Both agreement titles lead to this single privacy URL.
        PrivacyActivity.start(this, AppConfig.appPrivacyUrl)
    }


}
