/*
 * Phone-number login screen built on AuthBasicActivity, which supplies the body, the agreement box
 * and the handling of the login outcome. A click on the submit button checks the number, shows
 * progress, asks for the privacy policy if the agreement box is unticked, then signs in and passes
 * on success or failure.
 */
package cn.evbetec.app.ui.activity.auth

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.evbetec.app.R
import com.example.signin.SignInServer
import com.hjq.widget.view.SubmitButton

/**
 * Native login with a phone number.
 */
class AuthPhoneActivity : AuthBasicActivity() {

    override val bodyLayout: ViewGroup? by lazy { findViewById(R.id.ll_auth_body) }
    override val commitView: SubmitButton? by lazy { findViewById(R.id.btn_auth_commit) }
    private val phoneView: EditText? by lazy { findViewById(R.id.et_auth_phone) }

    override fun getLayoutId() = R.layout.auth_phone_activity

    override fun initView() {
        commitView?.setOnClickListener(this)
        highlightLoginInfo()
    }

    override fun onClick(view: View) {
        // Other clicks are ignored, since the submit button is the only view that gets this
        // listener.
        if (view != commitView) {
            return
        }
        val phone = phoneView?.text.toString().trim()
        // An empty number stops before showProgress, so the button needs no reset.
        if (phone.isEmpty()) {
            toast("请输入手机号")
            return
        }
        commitView?.showProgress()
        if (agreementCheckBox?.isChecked != true) {
            // Sign-in waits for the dialog: agreeing signs in, and declining resets the button's
            // progress state.
            showPrivacyPolicyDialog({ signIn(phone) }, { commitView?.reset() })
            return
        }
        signIn(phone)
    }

    private fun signIn(phone: String) {
        // Any exception from the server call ends in handleLoginFail; otherwise the answer's
        // fields go to handleLoginSuccess.
        val answer = try {
            SignInServer.signIn(phone)
        } catch (e: Exception) {
            handleLoginFail()
            return
        }
        handleLoginSuccess(answer.success, answer.message, answer.token, answer.userId)
    }
}
