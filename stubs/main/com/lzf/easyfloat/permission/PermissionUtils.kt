// Stand-in for EasyFloat's PermissionUtils (see com/lzf/easyfloat/EasyFloat.kt).
package com.lzf.easyfloat.permission

import android.content.Context
import android.os.Build
import android.provider.Settings

object PermissionUtils {

    /** Whether the app may draw over other apps. */
    @JvmStatic
    fun checkPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
}
