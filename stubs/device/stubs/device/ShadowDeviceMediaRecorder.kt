// Stand-in for the device's video encoder behind MediaRecorder: Robolectric's own shadow keeps the
// settings but writes nothing. On stop this one writes the output file the recorder was given, as a
// DeviceMediaFile of 30 frames a second for the time recorded (plus an audio track when a source was
// set), and tells the media player and thumbnail shadows its length and first frame. Like the device,
// it fails to stop when not one frame was recorded.
package stubs.device

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer

@Implements(MediaRecorder::class)
class ShadowDeviceMediaRecorder : ShadowMediaRecorder() {
    private var startedAt = 0L
    var audio = false
        private set

    @Implementation
    override fun setAudioSource(audioSource: Int) {
        audio = true
        super.setAudioSource(audioSource)
    }

    @Implementation
    override fun start() {
        super.start()
        startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun stop() {
        val frames = (SystemClock.uptimeMillis() - startedAt) * 30 / 1000
        if (frames < 1) {
            throw RuntimeException("stop failed.")
        }
        super.stop()
        val formats = mutableListOf(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight))
        if (audio) {
            formats.add(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
        }
        val samples = mutableListOf<DeviceMediaFile.Sample>()
        for (frame in 0 until frames.toInt()) {
            val data = ByteBuffer.allocate(4).putInt(frame).array()
            val flags = if (frame % 30 == 0) MediaExtractor.SAMPLE_FLAG_SYNC else 0
            for (track in formats.indices) {
                samples.add(DeviceMediaFile.Sample(track, frame * 1_000_000L / 30, if (track == 0) flags else MediaExtractor.SAMPLE_FLAG_SYNC, data))
            }
        }
        DeviceMediaFile.write(outputPath, formats, samples)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(outputPath), ShadowMediaPlayer.MediaInfo((frames * 1000 / 30).toInt(), 0))
        val firstFrame = Bitmap.createBitmap(maxOf(videoWidth / 10, 1), maxOf(videoHeight / 10, 1), Bitmap.Config.ARGB_8888)
        firstFrame.eraseColor(Color.BLUE)
        // MediaMetadataRetriever.getFrameAtTime() looks the frame up at 1 µs in Robolectric's shadow.
        ShadowMediaMetadataRetriever.addFrame(outputPath, 1, firstFrame)
    }
}
