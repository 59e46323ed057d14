/*
 * Derives the signed-in user's web credentials from the token that AppUserManager holds.
 * updateAppToken sets the token before it caches the cookie string, because cookies reads the
 * token. headers is a snapshot taken by initEasyHttp and does not follow later token changes until
 * that runs again.
 */
package cn.evbetec.app.http

import android.content.Context
import android.webkit.CookieManager
import cn.evbetec.app.biz.AppUserManager
import java.net.URL

object NetConfig {

    /**
     * The request headers of the signed-in user that the web views load with.
     */
    var headers: Map<String, String> = emptyMap()
        private set

    /**
     * The login cookie made from the token.
     */
    val cookies: String
        get() = "token=${AppUserManager.token ?: ""}"

    fun updateAppToken(token: String?, userId: Int?) {
        AppUserManager.token = token
        AppUserManager.setUserId(userId)
        // Computed from the token just stored: a token "tk" caches "token=tk", and a null one
        // caches "token=".
        AppUserManager.cookie = cookies
    }

    fun setCookies(url: URL) {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        manager.setCookie(url.toString(), cookies)
        // flush writes the cookie store to persistent storage now instead of waiting.
        manager.flush()
    }

    fun initEasyHttp(context: Context) {
        // Snapshot of the current token and user id; a null token becomes an empty header value.
        headers = mapOf("token" to (AppUserManager.token ?: ""), "userId" to AppUserManager.userId.toString())
    }
}
