package com.igexin.sdk

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import java.util.UUID

/**
 * Stand-in for the push service's SDK: initialize registers the device, which is then issued a
 * client id that it keeps (in its own preferences), and push is on until turned off.
 */
class PushManager private constructor() {

    companion object {
        private val instance = PushManager()

        fun getInstance() = instance
    }

    private fun store(context: Context) = context.getSharedPreferences("push", Context.MODE_PRIVATE)

    /**
     * The client id is made here from a random UUID; the real Getui SDK receives it from its
     * server later, so getClientid may still be null after initialize.
     */
    fun initialize(context: Context) {
        if (getClientid(context) == null) {
            store(context).edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).putBoolean("on", true).apply()
        }
    }

    /**
     * Null before the first initialize.
     */
    fun getClientid(context: Context): String? = store(context).getString("cid", null)

    fun turnOnPush(context: Context) = store(context).edit().putBoolean("on", true).apply()

    fun turnOffPush(context: Context) = store(context).edit().putBoolean("on", false).apply()

    fun isPushTurnedOn(context: Context): Boolean = store(context).getBoolean("on", false)

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Opens the system's notification settings of the app.
     */
    fun openNotification(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
