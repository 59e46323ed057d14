/*
 * Tracks each activity created after init registers this callback and drops it on destroy;
 * finishAllActivities finishes every tracked activity whose exact class is not in the list.
 */
package com.hjq.widget.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Stand-in for the widget library's activity tracker: knows the live activities of the app.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val instance = ActivityManager()

        fun getInstance() = instance
    }

    private val activities = mutableListOf<Activity>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Finishes every live activity except those of the given classes.
     */
    fun finishAllActivities(vararg keep: Class<out Activity>) {
        activities.filter { it.javaClass !in keep }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
