package com.example.signin

import java.util.UUID

/**
 * Plain stand-in for the sign-in server that the phone login talks to: a well-formed mainland
 * mobile number signs in with a new token and that number's user id; any other is refused.
 */
object SignInServer {

    class Answer(val success: Boolean, val message: String, val token: String?, val userId: Int?)

    private val userIds = mutableMapOf<String, Int>()

    fun signIn(phone: String): Answer {
        if (!Regex("1[3-9]\\d{9}").matches(phone)) {
            return Answer(false, "手机号格式不正确", null, null)
        }
        val userId = userIds.getOrPut(phone) { userIds.size + 1 }
        return Answer(true, "登录成功", UUID.randomUUID().toString(), userId)
    }
}
