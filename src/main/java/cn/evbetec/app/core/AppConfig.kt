/*
 * Central app settings: the web app's base URL, the page URLs derived from it, and build checks.
 */
package cn.evbetec.app.core

import android.content.pm.ApplicationInfo
import cn.evbetec.app.R

object AppConfig {
    /**
     * Home page of the web app.
     */
    var hostUrl = "http://localhost:8080"

    val appName: String get() = App.INSTANCE.getString(R.string.app_name)

    /**
     * A getter, so it follows any later change to hostUrl.
     */
    val appPrivacyUrl get() = "$hostUrl/#/privacy"

    /**
     * Empty: there is no remote splash image.
     */
    val appSplashUrl = ""

    /**
     * Kotlin's infix and binds tighter than !=, so this tests the masked flag bit against zero.
     */
    fun isDev() = App.INSTANCE.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun isNativeLogin() = true
}
