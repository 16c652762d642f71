/*
 * Drives the device-video tab against media files that the tests write into AppConstant.rootDir
 * and scan into the registered media provider, then checks list rows, provider rows and files on
 * disk against each other. deviceVideo and names set up and read the provider, rename and delete
 * act on row 0 through its confirm dialog, and open boots MainSMActivity, switches to the device
 * tab and waits for the list's adapter.
 */
package com.minetra.recordscreennew

import android.provider.MediaStore.Video.Media
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.minetra.recordscreennew.constant.AppConstant
import com.minetra.recordscreennew.ui.fragment.DeviceVideoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

class DeviceVideoTest : AppTest() {

    private fun deviceVideo(name: String): File {
        val file = File(AppConstant.rootDir, name)
        // 2048 zero bytes, so the size column is expected to read 2048 / 1024 = "2.00KB".
        file.writeBytes(ByteArray(2048))
        mediaStore.scan(file)
        return file
    }

    /**
     * Ordering by _ID keeps the names in insertion order, and use closes the cursor afterwards.
     */
    private fun names() = mediaStore.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media.DISPLAY_NAME), null, null, Media._ID).use { c ->
        List(c.count) { c.moveToPosition(it); c.getString(0) }
    }

    private fun rename(list: View, name: String) {
        row(list, 0).findViewById<View>(R.id.iv_edit).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name).setText(name)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_right).performClick()
    }

    private fun delete(list: View) {
        row(list, 0).findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_right).performClick()
    }

    private fun open(): View {
        val list = tab(bootMain(), R.id.rb_device, DeviceVideoListFragment::class.java)
        // The adapter is attached only once the list has loaded, so the test waits on it rather
        // than on a single idle pass.
        idle { list.findViewById<RecyclerView>(R.id.rv_list).adapter != null }
        return list
    }

    @Test
    fun deviceVideosAreListedRenamedAndDeleted() {
        deviceVideo("a.mp4")
        val b = deviceVideo("b.mp4")
        val list = open()
        assertEquals(2, list.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        assertEquals("2.00KB", row(list, 0).findViewById<TextView>(R.id.tv_size).text)

        // The order of the two files in the list is not fixed here, so the test records row 0's
        // name and derives its expectations from it: the renamed row, and the other name left as
        // it was.
        val first = row(list, 0).findViewById<TextView>(R.id.tv_name).text.toString()
        rename(list, "海边")
        idle { row(list, 0).findViewById<TextView>(R.id.tv_name).text == "海边" }
        assertEquals(setOf("海边", if (first == "a.mp4") "b.mp4" else "a.mp4"), names().toSet())

        delete(list)
        idle { list.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 1 }
        assertEquals(1, names().size)
        assertEquals(first == "b.mp4", !b.exists())
    }

    @Test
    fun mediaStoreChangingNoRowIsReported() {
        deviceVideo("a.mp4")
        val list = open()
        // Removing every provider row leaves the list stale, so the rename and the delete below
        // match no row and must each report failure with a toast.
        mediaStore.delete(Media.EXTERNAL_CONTENT_URI, null, null)

        rename(list, "海边")
        idle { toast() == "改名失败" }
        assertEquals("a.mp4", row(list, 0).findViewById<TextView>(R.id.tv_name).text)
        delete(list)
        idle { toast() == "删除失败" }
        assertEquals(1, list.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        // The row stays listed, yet the file itself is expected to be gone after the failed
        // delete.
        assertFalse(File(AppConstant.rootDir, "a.mp4").exists())
    }
}
