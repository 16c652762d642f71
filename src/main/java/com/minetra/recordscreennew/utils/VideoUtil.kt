package com.minetra.recordscreennew.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object VideoUtil {

    /**
     * Writes bitmap as a JPEG named fileName in dir and returns its path. A null bitmap writes
     * nothing and returns "".
     */
    fun saveImageToSDForEdit(bitmap: Bitmap?, dir: String, fileName: String): String {
        if (bitmap == null) {
            return ""
        }
        val file = File(dir, fileName)
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return file.absolutePath
    }
}
