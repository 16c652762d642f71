package com.minetra.recordscreennew.service

import android.app.Service
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Binder
import android.os.IBinder
import com.minetra.recordscreennew.constant.AppConstant
import com.minetra.recordscreennew.utils.SPUtils
import org.greenrobot.eventbus.EventBus

/**
 * Records the screen: a VirtualDisplay of the MediaProjection draws onto a MediaRecorder's surface,
 * which writes an MPEG-4 file into AppConstant.rootDir. Posts "recordType1" when a recording starts
 * and "recordType0" when it stops.
 */
class RecordService : Service() {

    private var mediaProjection: MediaProjection? = null
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var running = false
    private var width = 720
    private var height = 1280
    private var dpi = 1

    inner class RecordBinder : Binder() {
        val recordService: RecordService
            get() = this@RecordService
    }

    override fun onBind(intent: Intent): IBinder {
        return RecordBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    fun setConfig(width: Int, height: Int, dpi: Int) {
        this.width = width
        this.height = height
        this.dpi = dpi
    }

    fun setMediaProjection(projection: MediaProjection?) {
        mediaProjection = projection
    }

    fun isRunning(): Boolean {
        return running
    }

    /** Starts a recording; false when one is on already or no projection was handed in. */
    fun startRecord(): Boolean {
        val projection = mediaProjection
        if (projection == null || running) {
            return false
        }
        // SCREEN_MODE_H records landscape, SCREEN_MODE_AUTO the display as it is, anything else
        // (SCREEN_MODE_V, or nothing chosen yet) portrait.
        val (videoWidth, videoHeight) = when (SPUtils.getString("SCREEN_MODE")) {
            "SCREEN_MODE_AUTO" -> Pair(width, height)
            "SCREEN_MODE_H" -> Pair(maxOf(width, height), minOf(width, height))
            else -> Pair(minOf(width, height), maxOf(width, height))
        }
        // Bits per pixel per second; HD when no quality was chosen, as the settings screen shows.
        val bitsPerPixel = when (SPUtils.getString("SP_QUALITY")) {
            "QUALITY_STADARD" -> 2
            "QUALITY_SHD" -> 8
            else -> 4
        }
        val audio = SPUtils.getBoolean("SP_IS_OPEN_AUDIO")
        val recorder = MediaRecorder()
        if (audio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(AppConstant.rootDir + System.currentTimeMillis() + ".mp4")
        recorder.setVideoSize(videoWidth, videoHeight)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        if (audio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        }
        recorder.setVideoEncodingBitRate(videoWidth * videoHeight * bitsPerPixel)
        recorder.setVideoFrameRate(30)
        recorder.prepare()
        virtualDisplay = projection.createVirtualDisplay(
            "RecordScreen", videoWidth, videoHeight, dpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null
        )
        recorder.start()
        mediaRecorder = recorder
        running = true
        EventBus.getDefault().post("recordType1")
        return true
    }

    /**
     * Stops the recording and releases the recorder, the virtual display and the projection.
     * MediaRecorder.stop throws when nothing was recorded yet; the rest is released all the same.
     */
    fun stopRecord(): Boolean {
        if (!running) {
            return false
        }
        running = false
        try {
            mediaRecorder?.stop()
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
            virtualDisplay?.release()
            virtualDisplay = null
            mediaProjection?.stop()
            mediaProjection = null
            EventBus.getDefault().post("recordType0")
        }
        return true
    }
}
