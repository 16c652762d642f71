// Stand-in for EasyFloat's LifecycleUtils (see com/lzf/easyfloat/EasyFloat.kt): counts the app's
// started activities.
package com.lzf.easyfloat.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

object LifecycleUtils {
    private var started = 0

    internal fun register(application: Application) {
        started = 0
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
            }

            override fun onActivityStopped(activity: Activity) {
                started--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Whether one of the app's activities is on screen. */
    @JvmStatic
    fun isForeground(): Boolean = started > 0
}
