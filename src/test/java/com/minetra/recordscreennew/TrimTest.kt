/*
 * Builds a three-second source file with DeviceMediaFile, lists it in the video table, opens the
 * trimmer from the recordings tab's cut icon and checks what saving a range writes. openTrimmer
 * must run first in each test, since it creates the file, the row and the SMTrimVideoActivity;
 * choose then sets both seek bars in milliseconds and saves.
 */
package com.minetra.recordscreennew

import android.app.Activity
import android.media.MediaExtractor
import android.media.MediaFormat
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.minetra.recordscreennew.bean.VideoBean
import com.minetra.recordscreennew.constant.AppConstant
import com.minetra.recordscreennew.db.DBRepository
import com.minetra.recordscreennew.ui.activity.SMTrimVideoActivity
import com.minetra.recordscreennew.ui.fragment.VideoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.device.DeviceMediaFile
import java.io.File
import java.nio.ByteBuffer

class TrimTest : AppTest() {

    /** A 3 s recording: frames of video (a sync frame each second) and audio, 30 a second. */
    private fun openTrimmer(): SMTrimVideoActivity {
        val source = File(AppConstant.rootDir, "source.mp4")
        val formats = listOf(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 480), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
        // 90 frames at 30 per second: sample times are frame × 1,000,000 / 30 µs, so frame 45 sits
        // at 1,500,000 µs, and only video frames 0, 30 and 60 are sync frames while every audio
        // sample is. Each sample's data is its frame number as a 4-byte int, so kept samples can
        // be identified later.
        val samples = (0 until 90).flatMap { frame ->
            val data = ByteBuffer.allocate(4).putInt(frame).array()
            listOf(DeviceMediaFile.Sample(0, frame * 1_000_000L / 30, if (frame % 30 == 0) MediaExtractor.SAMPLE_FLAG_SYNC else 0, data),
                DeviceMediaFile.Sample(1, frame * 1_000_000L / 30, MediaExtractor.SAMPLE_FLAG_SYNC, data))
        }
        DeviceMediaFile.write(source.absolutePath, formats, samples)
        DBRepository.getDaoSession().videoBeanDao.insert(VideoBean(null, "source", "source", "1KB", source.absolutePath, "", "3秒"))
        val main = bootMain()
        row(tab(main, R.id.rb_time, VideoListFragment::class.java), 0).findViewById<View>(R.id.iv_cut).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        // Only the low 16 bits hold the request code, since the support library puts the starting
        // fragment's index above them.
        assertEquals(100, request.requestCode and 0xffff)
        assertEquals(source.absolutePath, request.intent.getStringExtra("videoPath"))
        return Robolectric.buildActivity(SMTrimVideoActivity::class.java, request.intent).setup().get()
    }

    private fun choose(trim: SMTrimVideoActivity, startMs: Int, endMs: Int) {
        trim.findViewById<SeekBar>(R.id.sb_start).progress = startMs
        trim.findViewById<SeekBar>(R.id.sb_end).progress = endMs
        trim.findViewById<View>(R.id.bt_save).performClick()
        idle()
    }

    @Test
    fun savingARangeWritesOnlyItsSamplesToANewVideo() {
        val trim = openTrimmer()
        // The last samples sit at 89 / 30 ≈ 2.97 s, and the label is expected to read 00:02.
        assertEquals("时长 00:02", trim.findViewById<TextView>(R.id.tv_duration).text)
        choose(trim, 1000, 2000)
        assertTrue(trim.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(trim).resultCode)

        val output = File(AppConstant.rootDir).listFiles()!!.single { it.name != "source.mp4" }
        val cut = DeviceMediaFile.read(output.absolutePath)
        assertEquals(listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC), cut.formats.map { it.getString(MediaFormat.KEY_MIME) })
        for (track in 0..1) {
            val kept = cut.samples.filter { it.track == track }
            // A range of 1000 to 2000 ms keeps frames 30 through 60 on both tracks, ends included,
            // with timestamps shifted so the first kept sample is at 0.
            assertEquals((30..60).toList(), kept.map { ByteBuffer.wrap(it.data).int })
            assertEquals(0L, kept.first().timeUs)
        }
        assertEquals(1, mediaStore.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).count)
    }

    @Test
    fun rangeEndingAtItsStartIsRefused() {
        val trim = openTrimmer()
        choose(trim, 2000, 2000)
        assertEquals("结束时间需晚于开始时间", toast())
        assertFalse(trim.isFinishing)
        // Equal ends are refused, so nothing but the source file is written.
        assertEquals(1, File(AppConstant.rootDir).listFiles()!!.size)
    }
}
