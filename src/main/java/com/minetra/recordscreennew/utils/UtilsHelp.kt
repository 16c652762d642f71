/*
 * Small helpers: a log line under one fixed tag, byte counts as text, and intents that pick a
 * video from the album or share one.
 */
package com.minetra.recordscreennew.utils

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.util.Log
import java.io.File

object UtilsHelp {

    fun log(tag: String, msg: String) {
        // All messages share the tag UtilsHelp; the caller's tag is only a prefix of the text.
        Log.i("UtilsHelp", "$tag $msg")
    }

    /** A byte count as text: 512B, 1.50KB, 2.00MB, 1.25GB. */
    fun getSize(size: Long): String {
        val units = arrayOf("KB", "MB", "GB")
        if (size < 1024) {
            return "${size}B"
        }
        var value = size / 1024.0
        var unit = 0
        // Stops at GB, so 1024^4 bytes stays 1024.00GB. Example: 1536 bytes is 1.5 KB, printed as
        // 1.50KB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format("%.2f%s", value, units[unit])
    }

    /** Opens the device's album on its videos. */
    fun openAlbum(context: Context?) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // picker.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    /** Offers the video at path to other apps through the app's FileProvider. */
    fun share(context: Context?, path: String?) {
        if (context == null || path == null) {
            return
        }
        // The receiving app gets a content URI instead of the file path, and
        // FLAG_GRANT_READ_URI_PERMISSION lets it read that URI.
        val uri = FileProvider.getUriForFile(context, "com.minetra.recordscreennew.provider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "分享视频"))
    }
}
