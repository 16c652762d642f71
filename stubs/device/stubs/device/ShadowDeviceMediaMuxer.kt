// Stand-in for the device's MediaMuxer (its MPEG-4 writer): keeps the tracks and samples it is
// given and writes them as a DeviceMediaFile on stop.
package stubs.device

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.nio.ByteBuffer

/**
 * Writes a DeviceMediaFile at stop, allowing addTrack after start and writes before start, which
 * the real muxer rejects with IllegalStateException.
 */
@Implements(MediaMuxer::class)
class ShadowDeviceMediaMuxer {
    private lateinit var path: String
    private val formats = mutableListOf<MediaFormat>()
    private val samples = mutableListOf<DeviceMediaFile.Sample>()

    @Implementation
    fun __constructor__(path: String, format: Int) {
        this.path = path
    }

    @Implementation
    fun addTrack(format: MediaFormat): Int {
        formats.add(format)
        return formats.size - 1
    }

    @Implementation
    fun start() {
    }

    @Implementation
    fun writeSampleData(track: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        val data = ByteArray(info.size)
        buffer.position(info.offset)
        buffer.get(data)
        samples.add(DeviceMediaFile.Sample(track, info.presentationTimeUs, info.flags, data))
    }

    @Implementation
    fun stop() {
        DeviceMediaFile.write(path, formats, samples)
    }

    @Implementation
    fun release() {
    }
}
