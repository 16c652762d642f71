/*
 * Seeds the greenDAO video table with recordings whose files it writes, then drives the recordings
 * tab through listing, renaming, playing, sharing, the album picker and deleting, checking the
 * table, the started intents and the empty state.
 */
package com.minetra.recordscreennew

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.minetra.recordscreennew.bean.VideoBean
import com.minetra.recordscreennew.constant.AppConstant
import com.minetra.recordscreennew.db.DBRepository
import com.minetra.recordscreennew.ui.fragment.VideoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class VideoListTest : AppTest() {

    private fun addRecording(name: String): VideoBean {
        val file = File(AppConstant.rootDir, "$name.mp4")
        // 1536 bytes, matching the stored size string 1536 / 1024 = "1.50KB".
        file.writeBytes(ByteArray(1536))
        val bean = VideoBean(null, name, name, "1.50KB", file.absolutePath, "", "3秒")
        DBRepository.getDaoSession().videoBeanDao.insert(bean)
        return bean
    }

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<Button>(id)

    @Test
    fun listShowsLiveRowsNewestFirstAndActsOnThem() {
        val old = addRecording("old")
        val gone = addRecording("gone")
        val new = addRecording("new")
        // A row whose file is gone is expected to be dropped from the table when the list loads,
        // leaving old and new in insertion order while the list shows the newest first.
        File(gone.location).delete()
        val main = bootMain()
        val list = tab(main, R.id.rb_time, VideoListFragment::class.java)
        assertEquals(listOf(old.id, new.id), DBRepository.getDaoSession().videoBeanDao.loadAll().map { it.id })
        assertEquals("new", row(list, 0).findViewById<TextView>(R.id.tv_name).text)
        assertEquals("old", row(list, 1).findViewById<TextView>(R.id.tv_name).text)

        row(list, 0).findViewById<View>(R.id.iv_edit).performClick()
        // Confirming the rename dialog as it opens, without typing, must be refused with the
        // empty-name toast.
        dialogButton(R.id.bt_right).performClick()
        assertEquals("名称不能为空！", toast())
        row(list, 0).findViewById<View>(R.id.iv_edit).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name).setText("旅行")
        dialogButton(R.id.bt_right).performClick()
        assertEquals("旅行", DBRepository.getDaoSession().videoBeanDao.load(new.id).name)
        assertEquals("旅行", row(list, 0).findViewById<TextView>(R.id.tv_name).text)

        // The icon opens the file for a viewer through a content URI; sharing is expected inside a
        // chooser whose EXTRA_INTENT carries that same URI as its stream.
        row(list, 0).findViewById<View>(R.id.rl_icon).performClick()
        val play = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("content://com.minetra.recordscreennew.provider/external/RecordScreen/video/new.mp4", play.data.toString())
        assertEquals("video/*", play.type)
        row(list, 0).findViewById<View>(R.id.iv_share).performClick()
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(play.data, share.getParcelableExtra(Intent.EXTRA_STREAM))

        list.findViewById<View>(R.id.tv_top_right).performClick()
        // Confirming the top-right dialog is expected to open the system's video picker on the
        // media provider.
        dialogButton(R.id.bt_right).performClick()
        val album = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, album.action)
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, album.data)

        for (bean in listOf(new, old)) {
            // Row 0 is deleted each time, so the newest row goes first; every pass must remove
            // that bean's file.
            row(list, 0).findViewById<View>(R.id.iv_delete).performClick()
            dialogButton(R.id.bt_right).performClick()
            assertFalse(File(bean.location).exists())
        }
        assertEquals(0, DBRepository.getDaoSession().videoBeanDao.loadAll().size)
        // With no rows left, the empty view shows and the list hides.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_no_data).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.rv_list).visibility)
    }
}
