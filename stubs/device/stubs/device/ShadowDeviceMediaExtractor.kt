// Stand-in for the device's MediaExtractor (its codecs), which Robolectric's own shadow does not
// give sample times, flags or seeking: it reads the files of DeviceMediaFile, every selected track
// in file order.
package stubs.device

import android.media.MediaExtractor
import android.media.MediaFormat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.nio.ByteBuffer

/**
 * Reads DeviceMediaFile containers rather than MPEG-4 and ignores seekTo's mode, always seeking as
 * for SEEK_TO_PREVIOUS_SYNC, while the real extractor honours SEEK_TO_NEXT_SYNC and
 * SEEK_TO_CLOSEST_SYNC.
 */
@Implements(MediaExtractor::class)
class ShadowDeviceMediaExtractor {
    private var media = DeviceMediaFile.Media(emptyList(), emptyList())
    private val selected = mutableSetOf<Int>()
    private var position = 0

    @Implementation
    fun setDataSource(path: String) {
        media = DeviceMediaFile.read(path)
    }

    @Implementation
    fun getTrackCount(): Int = media.formats.size

    @Implementation
    fun getTrackFormat(index: Int): MediaFormat = media.formats[index]

    @Implementation
    fun selectTrack(index: Int) {
        selected.add(index)
    }

    @Implementation
    fun unselectTrack(index: Int) {
        selected.remove(index)
    }

    /** Moves to the earliest of the selected tracks' last sync samples at or before timeUs. */
    @Implementation
    fun seekTo(timeUs: Long, mode: Int) {
        position = selected.mapNotNull { track ->
            val syncs = media.samples.indices.filter {
                media.samples[it].track == track && media.samples[it].flags and MediaExtractor.SAMPLE_FLAG_SYNC != 0
            }
            syncs.lastOrNull { media.samples[it].timeUs <= timeUs } ?: syncs.firstOrNull()
        }.minOrNull() ?: media.samples.size
    }

    private fun current(): DeviceMediaFile.Sample? {
        while (position < media.samples.size && media.samples[position].track !in selected) {
            position++
        }
        return media.samples.getOrNull(position)
    }

    @Implementation
    fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        val sample = current() ?: return -1
        buffer.clear()
        buffer.position(offset)
        buffer.put(sample.data)
        buffer.flip()
        buffer.position(offset)
        return sample.data.size
    }

    @Implementation
    fun getSampleTime(): Long = current()?.timeUs ?: -1

    @Implementation
    fun getSampleFlags(): Int = current()?.flags ?: -1

    @Implementation
    fun getSampleTrackIndex(): Int = current()?.track ?: -1

    @Implementation
    fun advance(): Boolean {
        if (current() == null) {
            return false
        }
        position++
        return current() != null
    }

    /**
     * Does nothing here, while the real release frees the extractor's native resources.
     */
    @Implementation
    fun release() {
    }
}
