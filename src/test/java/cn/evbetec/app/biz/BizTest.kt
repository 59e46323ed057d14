/*
 * Robolectric tests of AppUserManager's stored session, the deep-link parser and the channel
 * setup. restart mimics a fresh process by clearing the in-memory fields, so values read
 * afterwards must come from the persistent store. Sign-out is checked to clear the session both in
 * memory and in storage while the user's choices stay.
 */
package cn.evbetec.app.biz

import android.net.Uri
import cn.evbetec.app.biz.DeepLinkHandler.DeepLinkResult
import cn.evbetec.app.data.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zw.jsbridge.Bridger
import zw.jsbridge.PackageChannel

@RunWith(RobolectricTestRunner::class)
class BizTest {

    /** What a new process sees: the memory fields empty, the store kept. */
    private fun restart() = AppUserManager::class.java.declaredFields.filter { it.name.startsWith("_") }.forEach {
        it.isAccessible = true
        it.set(AppUserManager, null)
    }

    /**
     * The six session values in a fixed order, compared as one list so that a failure shows them
     * all.
     */
    private fun session() = listOf(AppUserManager.user, AppUserManager.token, AppUserManager.cookie, AppUserManager.clientId,
        AppUserManager.youthPassword, AppUserManager.userId)

    @Test
    fun appUserManagerKeepsTheSessionInTheStore() {
        AppUserManager.user = User("reviewer01", "api", "C1")
        AppUserManager.token = "tk"
        AppUserManager.cookie = "token=tk"
        AppUserManager.clientId = "cid"
        AppUserManager.youthPassword = "1234"
        AppUserManager.setUserId(42)
        val stored = listOf(User("reviewer01", "api", "C1"), "tk", "token=tk", "cid", "1234", 42)
        // After the reset the same six values come back, so each setter must also have written to
        // the store.
        restart()
        assertEquals(stored, session())
        // The audit flag depends on the stored user's name: it holds for the first user and drops
        // once another name is set.
        assertTrue(AppUserManager.hasToken() && AppUserManager.isAuditUser)
        AppUserManager.user = User("someone", "api", "C1")
        assertFalse(AppUserManager.isAuditUser)

        AppUserManager.isPrivacyPolicyAgreed = true
        AppUserManager.isPrivacyPolicyAcknowledged = true
        AppUserManager.isDontShowNotificationPrompt = true
        AppUserManager.isYouthMode = true
        // removeAll clears the session to five nulls and a user id of 0, in memory and, after the
        // next reset, in the store too.
        AppUserManager.removeAll()
        assertEquals(listOf(null, null, null, null, null, 0), session())
        restart()
        assertEquals(listOf(null, null, null, null, null, 0), session())
        // An empty token counts as no token.
        AppUserManager.token = ""
        assertFalse(AppUserManager.hasToken())
        // Signing out keeps the user's choices.
        assertTrue(AppUserManager.isPrivacyPolicyAgreed && AppUserManager.isPrivacyPolicyAcknowledged)
        assertTrue(AppUserManager.isDontShowNotificationPrompt && AppUserManager.isYouthMode)
    }

    @Test
    fun deepLinksParseAsTheirCommentsSay() {
        // Each link maps to its expected result. The custom scheme keys on the host, and the web
        // links on host and exact path. Open links need type=product, a trailing slash breaks the
        // promotion path, and a foreign host or plain http is NotHandled.
        val links = mapOf(
            "wgzn://product?id=7" to DeepLinkResult.ProductDetail("7"),
            "wgzn://other?id=7" to DeepLinkResult.Unknown,
            "https://links.example/app/open?type=product&id=7" to DeepLinkResult.ProductDetail("7"),
            "https://links.example/app/open?id=7" to DeepLinkResult.Unknown,
            "https://links.example/app/promotion?code=X" to DeepLinkResult.Promotion("X"),
            "https://links.example/app/promotion/?code=X" to DeepLinkResult.Unknown,
            "https://other.example/app/open?type=product&id=7" to DeepLinkResult.NotHandled,
            "http://links.example/app/promotion?code=X" to DeepLinkResult.NotHandled,
        )
        links.forEach { (link, result) -> assertEquals(link, result, DeepLinkHandler.handleDeepLink(Uri.parse(link))) }
        // A product link without an id still parses as ProductDetail, with a null id.
        assertNull((DeepLinkHandler.handleDeepLink(Uri.parse("wgzn://product")) as DeepLinkResult.ProductDetail).id)
    }

    @Test
    fun initChannelSetsTheHuaweiChannel() {
        // Starting from an empty channel shows that initChannel itself sets the value rather than
        // finding it already set.
        Bridger.packageChannel = PackageChannel("", "")
        ChannelManager.initChannel(RuntimeEnvironment.getApplication())
        // The expected channel is fixed: one name with number "1".
        assertEquals(PackageChannel("huawei", "1"), Bridger.packageChannel)
    }
}
