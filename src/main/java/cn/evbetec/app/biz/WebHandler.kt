/*
 * Opens app pages in the X5 web view activity and passes along the stored session token, or an
 * empty string when none is set. The go* helpers build page addresses under AppConfig.hostUrl and
 * all of them go through goWebPage.
 */
package cn.evbetec.app.biz

import android.content.Context
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.data.User
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import zw.jsbridge.x5.X5WebViewActivity

object WebHandler {

    fun openWebView(context: Context, url: String, title: String = "网页", showTitleBar: Boolean = false) {
        X5WebViewActivity.newInstance(context, url, title, AppUserManager.token ?: "", showTitleBar)
    }

    /**
     * The context defaults to the application instance when the caller gives none.
     */
    fun goWebPage(
        context: Context = App.INSTANCE,
        url: String,
        title: String = "网页",
        showTitleBar: Boolean = false
    ) {
        X5WebViewActivity.newInstance(context, url, title, AppUserManager.token ?: "", showTitleBar)
    }

    fun goCustomerService(context: Context) {
        val url = "${AppConfig.hostUrl}/#/callservice?type=0"
        goWebPage(context, url, "客服")
    }

    fun goUserWebHomePage(context: Context, userId: Int, isRec: Boolean = false) {
        var url = "${AppConfig.hostUrl}?disableIM=1/#/im/personalDetails"
        // For example, userId 7 with isRec true gives
        // hostUrl?disableIM=1/#/im/personalDetails?id=7&active=recommend.
        url = "$url?id=$userId"
        if (isRec) {
            url = "$url&active=recommend"
        }
        fd("点击联系人 = $userId $url")
        goWebPage(context, url, "用户主页")
    }

    fun goUserCard(context: Context, id: Int) {
        var url = "${AppConfig.hostUrl}/#/personal-business-card"
        url = "$url?id=$id"
        goWebPage(context, url, "用户名片")
    }

    @Throws(UnsupportedEncodingException::class)
    fun goInvitePoster(context: Context, user: User, conversationId: Int) {
        var playerApi = user.playerApi
        // playerApi is percent-encoded with UTF-8, so its own reserved characters do not break the
        // query it is placed into.
        playerApi = URLEncoder.encode(playerApi, "UTF-8")
        var url = "${AppConfig.hostUrl}?disableIM=1/#/im/group-invite-poster"
        url = "$url?playerApi=$playerApi&groupId=$conversationId"
        url = "$url&inviteCode=${user.code}"
        fd("邀请海报 = $url")
        goWebPage(context, url, "邀请海报")
    }
}
