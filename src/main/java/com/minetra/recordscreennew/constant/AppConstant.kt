package com.minetra.recordscreennew.constant

import android.os.Environment
import java.io.File

object AppConstant {

    /** Folder of the recordings and trimmed videos, ending in a separator; created when missing. */
    val rootDir: String
        get() = dir("RecordScreen/video")

    /** Folder of the recordings' thumbnails, ending in a separator; created when missing. */
    val rootHeaderDir: String
        get() = dir("RecordScreen/header")

    private fun dir(name: String): String {
        val folder = File(Environment.getExternalStorageDirectory(), name)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder.absolutePath + File.separator
    }
}
