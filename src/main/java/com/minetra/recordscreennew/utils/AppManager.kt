/*
 * Keeps a process-wide stack of activities that callers register and remove, so the app can close
 * one activity, all of them, or the whole process. Nothing is added automatically: each Activity
 * must call addActivity itself, and currentActivity is simply the most recently added entry still
 * held. The companion supplies the single shared instance.
 */
package com.minetra.recordscreennew.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack
import kotlin.system.exitProcess

/**
 * 维护Activity 管理类
 *
 */

class AppManager private constructor() {
    /**
     * Entries keep the order they were added in, and the same activity can be added more than
     * once.
     */
    private val activityStack = Stack<Activity>()

    /**
     * 添加指定的Activity 到堆栈
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity) {
        activity.finish()
        // Stack.remove drops only the first matching entry, so an activity added twice stays in
        // the stack once.
        activityStack.remove(activity)
    }

    /**
     * 获取当前的 Activity (堆栈中最后一个压入)，堆栈为空时返回 null
     */
    val currentActivity: Activity?
        get() = if (activityStack.isEmpty()) null else activityStack.lastElement()

    /**
     * 结束所有的 Activity
     */
    fun finishAll() {
        for (i in activityStack) {
            i.finish()
        }
        // The stack is cleared after the loop rather than during it, so the iteration never sees
        // the collection change.
        activityStack.clear()
    }

    /**
     * 用户退出并完成Activity
     */
    @SuppressLint("MissingPermission")
    fun finishApp(context: Context) {
        finishAll()
        val activityMan =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityMan.killBackgroundProcesses(context.packageName)
        // exitProcess ends the process, so nothing after this call runs.
        exitProcess(0)
    }

    companion object {
        /**
         * Synchronized lazy creation gives concurrent first callers the same instance.
         */
        val instance: AppManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppManager()
        }
    }

}
