/*
 * Checks the intents that WebHandler builds: each page opens X5WebViewActivity with url, title and
 * token extras, and the helpers build the web app's routes on AppConfig.hostUrl.
 */
package cn.evbetec.app.biz

import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.data.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zw.jsbridge.x5.X5WebViewActivity

@RunWith(RobolectricTestRunner::class)
class WebHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = AppConfig.hostUrl

    /** The URL, title and token that the web-page activity was opened with. */
    private fun opened(): List<String?> {
        // nextStartedActivity removes the intent from the queue, so each call checks the next
        // launch in order.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(X5WebViewActivity::class.java.name, intent.component!!.className)
        return listOf("url", "title", "token").map { intent.getStringExtra(it) }
    }

    @Test
    fun pagesOpenWithTheirUrlTitleAndToken() {
        // Cleared first, so the token extra is an empty string rather than a value left over from
        // another test.
        AppUserManager.removeAll()
        WebHandler.goWebPage(app, "http://localhost:8080/p", "页")
        assertEquals(listOf("http://localhost:8080/p", "页", ""), opened())
        AppUserManager.token = "tk"
        // With no context or title, the default title is used, and the token set just before now
        // appears.
        WebHandler.goWebPage(url = "http://localhost:8080/p")
        assertEquals(listOf("http://localhost:8080/p", "网页", "tk"), opened())

        WebHandler.goCustomerService(app)
        assertEquals(listOf("$host/#/callservice?type=0", "客服", "tk"), opened())
        WebHandler.goUserWebHomePage(app, 5, isRec = true)
        // isRec adds active=recommend, and the disableIM query sits before the hash route.
        assertEquals("$host?disableIM=1/#/im/personalDetails?id=5&active=recommend", opened()[0])
        WebHandler.goUserCard(app, 9)
        assertEquals("$host/#/personal-business-card?id=9", opened()[0])
        WebHandler.goInvitePoster(app, User("u", "a b&c", "X1"), 3)
        // playerApi is form-encoded, so "a b&c" becomes "a+b%26c": space to plus and ampersand to
        // %26, and the value cannot split the query.
        assertEquals("$host?disableIM=1/#/im/group-invite-poster?playerApi=a+b%26c&groupId=3&inviteCode=X1", opened()[0])
    }
}
