/*
 * Reads the source video's duration to size both SeekBars and shows the chosen start and end as
 * mm:ss. On save, it passes the range in microseconds to trim, which feeds a MediaExtractor into a
 * MediaMuxer on the main thread. A finished file is announced to the media scanner and the screen
 * closes with RESULT_OK; after a failure the file is deleted and the screen stays open.
 */
package com.minetra.recordscreennew.ui.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Bundle
import android.widget.SeekBar
import android.widget.Toast
import com.minetra.recordscreennew.R
import com.minetra.recordscreennew.base.BaseSMActivity
import com.minetra.recordscreennew.constant.AppConstant
import kotlinx.android.synthetic.main.activity_trim_video.*
import java.io.File
import java.nio.ByteBuffer

/**
 * Cuts the range chosen on the two SeekBars (milliseconds) out of the video in the "videoPath"
 * extra into a new MPEG-4 file in AppConstant.rootDir, copying the samples of every track as they
 * are, without re-encoding.
 */
class SMTrimVideoActivity : BaseSMActivity() {

    private lateinit var videoPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trim_video)
        // A missing extra becomes an empty path; readDurationMs then returns 0 if the extractor
        // can't open it.
        videoPath = intent.getStringExtra("videoPath") ?: ""
        val durationMs = readDurationMs()
        tv_duration.text = "时长 " + formatTime(durationMs)
        // Both bars count milliseconds from 0 to the duration. The end bar starts at the far end,
        // so the first range covers the whole video.
        sb_start.max = durationMs.toInt()
        sb_end.max = durationMs.toInt()
        sb_end.progress = durationMs.toInt()
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                showRange()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        sb_start.setOnSeekBarChangeListener(listener)
        sb_end.setOnSeekBarChangeListener(listener)
        showRange()
        bt_save.setOnClickListener { save() }
    }

    private fun showRange() {
        tv_trim_start.text = "开始 " + formatTime(sb_start.progress.toLong())
        tv_trim_end.text = "结束 " + formatTime(sb_end.progress.toLong())
    }

    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        // Example: 125000 ms is 125 s, shown as 02:05. Minutes are not capped at 59, so 3725 s
        // shows as 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /** The longest track's duration; 0 when the file can't be read. */
    private fun readDurationMs(): Long {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(videoPath)
            var durationUs = 0L
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // Tracks may differ in length, for example video at 10,000,000 us and audio at
                    // 10,020,000 us; the larger one wins, giving 10020 ms.
                    durationUs = maxOf(durationUs, format.getLong(MediaFormat.KEY_DURATION))
                }
            }
            return durationUs / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        } finally {
            extractor.release()
        }
    }

    private fun save() {
        // SeekBar progress is in milliseconds but the extractor works in microseconds, so 2500
        // becomes 2,500,000.
        val startUs = sb_start.progress * 1000L
        val endUs = sb_end.progress * 1000L
        if (endUs <= startUs) {
            Toast.makeText(this, "结束时间需晚于开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        // Named by the current time in milliseconds, like RecordService's recordings.
        val output = File(AppConstant.rootDir + System.currentTimeMillis() + ".mp4")
        try {
            trim(output.absolutePath, startUs, endUs)
        } catch (e: Exception) {
            e.printStackTrace()
            // Removes the partly written file so that no broken video remains in the folder.
            output.delete()
            Toast.makeText(this, "视频剪切失败", Toast.LENGTH_SHORT).show()
            return
        }
        // Asks the media scanner to index the new file so that albums can list it.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output)))
        Toast.makeText(this, "视频保存成功", Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Copies the samples from the sync sample at or before startUs up to endUs, their times moved
     * so that the new file starts at 0.
     */
    private fun trim(outputPath: String, startUs: Long, endUs: Long) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(videoPath)
            val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val tracks = IntArray(extractor.trackCount)
            for (i in tracks.indices) {
                // Every track is selected and added in the same order, so tracks maps each
                // extractor index to its muxer index.
                extractor.selectTrack(i)
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i))
            }
            // Starting on a sync sample lets the copied video decode from its first frame, so the
            // cut may begin a little before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            muxer.start()
            // Each sample is read into this one reused buffer of 4 MiB.
            val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
            val info = MediaCodec.BufferInfo()
            var firstUs = -1L
            while (true) {
                info.size = extractor.readSampleData(buffer, 0)
                // Stops at the end of the input, or at the first sample of any track that comes
                // later than endUs.
                if (info.size < 0 || extractor.sampleTime > endUs) {
                    break
                }
                if (firstUs < 0) {
                    firstUs = extractor.sampleTime
                }
                info.offset = 0
                // Example: if the first copied sample is at 2,400,000 us, a sample at 3,000,000 us
                // is written at 600,000.
                info.presentationTimeUs = extractor.sampleTime - firstUs
                info.flags = extractor.sampleFlags
                muxer.writeSampleData(tracks[extractor.sampleTrackIndex], buffer, info)
                extractor.advance()
            }
            muxer.stop()
            muxer.release()
        } finally {
            extractor.release()
        }
    }
}
