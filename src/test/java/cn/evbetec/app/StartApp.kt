/*
 * Launches the real app under Robolectric and follows the chain of started activities, printing
 * the visible text of each one.
 */
package cn.evbetec.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in Robolectric as Android would: the Application from the manifest, then the
 * launcher activity from the launcher intent, then each activity that the one before starts.
 * Prints every screen it reaches. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        var intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
        var screens = 0
        // At most five screens: the counter is checked before it increments, so values 0 to 4
        // pass; a null intent, when nothing new was started, ends the loop earlier.
        while (intent != null && screens++ < 5) {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName(intent.component!!.className) as Class<Activity>
            // setup runs create, start, post-create, resume and visible; the idle then lets posted
            // main-thread work, such as a delayed jump, run before the screen is read.
            val activity = Robolectric.buildActivity(clazz, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("== ${clazz.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
            texts(activity.window.decorView).forEach { println("   $it") }
            // Takes the next queued started activity, or null once the queue is empty.
            intent = shadowOf(application).nextStartedActivity
        }
    }

    /**
     * Hidden views add nothing, and neither do their subtrees; buttons and edit texts count as
     * TextViews, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
