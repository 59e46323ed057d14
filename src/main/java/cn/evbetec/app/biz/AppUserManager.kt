/*
 * Holds the signed-in user's session values and several app-wide flags, backed by the KVCache
 * key-value store. Each session property reads its in-memory field first and falls back to the
 * stored entry, while each setter writes both, so values survive a restart without being loaded up
 * front. removeAll resets memory and then calls clear to drop the stored entries; the privacy,
 * notification and youth-mode flags live only in the store and neither method touches them.
 */
package cn.evbetec.app.biz

import cn.evbetec.app.data.User
import com.king.kvcache.KVCache

object AppUserManager {
    private var _user: User? = null
    private var _userid: Int? = null
    private var _clientId: String? = null
    private var _token: String? = null
    private var _cookie: String? = null
    private var _youthPassword: String? = null

    /**
     * A read from the store does not fill _user, so after a restart every read goes to the store
     * until the setter runs; the other session properties behave the same way.
     */
    var user: User?
        get() = _user ?: KVCache.getParcelable("user", User::class.java, null)
        set(value) {
            _user = value
            KVCache.put("user", value)
        }

    /**
     * This property has no setter, so the id is written through setUserId; when nothing is stored,
     * the result is whatever getInt returns by default, not null.
     */
    val userId: Int
        get() = _userid ?: KVCache.getInt("user_id")

    var clientId: String?
        get() = _clientId ?: KVCache.getString("cid")
        set(value) {
            _clientId = value
            KVCache.put("cid", value)
        }

    var token: String?
        get() = _token ?: KVCache.getString("user_token")
        set(value) {
            _token = value
            KVCache.put("user_token", value)
        }

    var cookie: String?
        get() = _cookie ?: KVCache.getString("user_cookie")
        set(value) {
            _cookie = value
            KVCache.put("user_cookie", value)
        }

    var youthPassword: String?
        get() = _youthPassword ?: KVCache.getString("key_youth_password")
        set(value) {
            _youthPassword = value
            KVCache.put("key_youth_password", value)
        }

    fun printUserInfo() {
        // Token and cookie print as *** when set and as null when absent, so the log shows whether
        // they are present without their values.
        fd("AppUserManager -> user = $_user, userId = $_userid, cid = $_clientId, token = ${_token?.let { "***" }}, cookie = ${_cookie?.let { "***" }}")
        val user = KVCache.getParcelable("user", User::class.java, null)
        val userId = KVCache.getInt("user_id")
        val clientId = KVCache.getString("cid")
        val token = KVCache.getString("user_token")
        val cookie = KVCache.getString("user_cookie")
        fd("AppUserManager KVCache -> user = $user, userId = $userId, cid = $clientId, token = ${token?.let { "***" }}, cookie = ${cookie?.let { "***" }}")
    }

    /**
     * Memory must be reset here too: clear alone removes only the stored entries, and the getters
     * would keep returning the old in-memory values.
     */
    fun removeAll() {
        _user = null
        _userid = null
        _token = null
        _clientId = null
        _cookie = null
        _youthPassword = null
        clear()
    }

    fun clear() {
        KVCache.remove("user")
        KVCache.remove("user_id")
        KVCache.remove("user_token")
        KVCache.remove("cid")
        KVCache.remove("user_cookie")
        KVCache.remove("key_youth_password")
        printUserInfo()
    }


    fun setUserId(integer: Int?) {
        this._userid = integer
        KVCache.put("user_id", integer)
    }

    /**
     * Both null and an empty string count as having no token.
     */
    fun hasToken() = !token.isNullOrEmpty()

    val isAuditUser: Boolean
        get() {
            // Compares the stored user's name with a fixed account name; this is false when no
            // user is stored.
            return (user?.userName == "reviewer01")
        }

    var isPrivacyPolicyAcknowledged: Boolean
        get() = KVCache.getBoolean("key_privacy_policy_acknowledged", false)
        set(value) {
            KVCache.put("key_privacy_policy_acknowledged", value)
        }

    var isPrivacyPolicyAgreed: Boolean
        get() = KVCache.getBoolean("key_privacy_policy_agreed", false)
        set(value) {
            KVCache.put("key_privacy_policy_agreed", value)
        }

    var isDontShowNotificationPrompt: Boolean
        get() = KVCache.getBoolean("dont_show_notification_prompt", false)
        set(value) {
            KVCache.put("dont_show_notification_prompt", value)
        }

    var isYouthMode: Boolean
        get() = KVCache.getBoolean("key_youth_mode", false)
        set(value) {
            KVCache.put("key_youth_mode", value)
        }
}
