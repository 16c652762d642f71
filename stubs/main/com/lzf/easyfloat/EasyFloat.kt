// Stand-in for the EasyFloat library (com.lzf.easyfloat), which no package registry serves: only the
// members this app calls. It shows one app-wide overlay window through WindowManager, inflated from
// the given layout and handed to the callback; without the overlay permission it opens the system's
// permission screen instead. It does not drag or snap the window to a side.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.lzf.easyfloat.utils.LifecycleUtils

class EasyFloat {

    companion object {
        private var floatView: View? = null

        @JvmStatic
        fun init(application: Application, isDebug: Boolean) {
            LifecycleUtils.register(application)
        }

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        /** Removes the app float, if one is shown. */
        @JvmStatic
        fun dismissAppFloat(context: Context) {
            val view = floatView ?: return
            floatView = null
            windowManager(context).removeView(view)
        }

        private fun windowManager(context: Context) =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    class Builder(private val activity: Activity) {
        private var layoutId = 0
        private var gravity = 0
        private var invokeView: ((View) -> Unit)? = null

        fun setShowPattern(showPattern: ShowPattern): Builder = this

        fun setSidePattern(sidePattern: SidePattern): Builder = this

        fun startForeground(isStartForeground: Boolean, notification: Notification?): Builder = this

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)?): Builder {
            this.layoutId = layoutId
            this.invokeView = invokeView
            return this
        }

        /** Shows the float in place of any shown before. */
        fun show() {
            if (!PermissionUtils.checkPermission(activity)) {
                activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
                return
            }
            dismissAppFloat(activity)
            val view = LayoutInflater.from(activity.applicationContext).inflate(layoutId, null)
            invokeView?.invoke(view)
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = gravity
            windowManager(activity).addView(view, params)
            floatView = view
        }
    }
}
