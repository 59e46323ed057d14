/*
 * Adds home navigation and a per-user database on top of AppActivity.
 */
package cn.evbetec.app.core

import android.database.sqlite.SQLiteDatabase
import cn.evbetec.app.ui.activity.home.HomeHostActivity

abstract class BasicActivity : AppActivity() {

    /**
     * Held in the companion, so every activity shares the one open database.
     */
    companion object {
        /**
         * The signed-in user's own local database.
         */
        var userDatabase: SQLiteDatabase? = null
            private set
    }

    /**
     * Finishing after starting home keeps this screen off the back stack.
     */
    fun jumpToHome() {
        HomeHostActivity.start(this)
        finish()
    }

    fun openUserDatabase(userId: Int?) {
        // The previous database is closed before being replaced, so switching users leaves one
        // open handle; the id goes into the file name, as in user_42.db, and a null id gives
        // user_null.db.
        userDatabase?.close()
        userDatabase = openOrCreateDatabase("user_$userId.db", MODE_PRIVATE, null)
    }
}
