/*
 * Reads the app's label, version and package from the package manager, and the device's ANDROID_ID
 * from secure settings, asking again on each call.
 */
package com.minetra.recordscreennew.utils

import android.content.Context
import android.provider.Settings

/**
 * The app's own identity as the package manager reports it, for the ad switch request.
 */
object AppUtils {

    fun getAppName(context: Context): String? {
        return context.applicationInfo.loadLabel(context.packageManager)?.toString()
    }

    fun getVersionName(context: Context): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    fun getDeviceId(context: Context): String {
        // A null ANDROID_ID becomes an empty string, so this result is never null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getPackageName(context: Context): String? {
        return context.packageName
    }
}
