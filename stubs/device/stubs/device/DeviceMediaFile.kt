// Stand-in for the device's video files (MPEG-4 written by its encoder and muxer, read by its
// extractor), which Robolectric has no codecs for: the plain container that the codec stand-ins in
// this folder write and read. Layout (DataOutputStream): the track count; per track its mime type,
// width and height (0 for audio); then each sample as track, time in µs, flags, size and bytes.
package stubs.device

import android.media.MediaFormat
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File

object DeviceMediaFile {

    class Sample(val track: Int, val timeUs: Long, val flags: Int, val data: ByteArray)

    class Media(val formats: List<MediaFormat>, val samples: List<Sample>)

    fun write(path: String, formats: List<MediaFormat>, samples: List<Sample>) {
        DataOutputStream(File(path).outputStream().buffered()).use { out ->
            out.writeInt(formats.size)
            for (format in formats) {
                out.writeUTF(format.getString(MediaFormat.KEY_MIME))
                out.writeInt(if (format.containsKey(MediaFormat.KEY_WIDTH)) format.getInteger(MediaFormat.KEY_WIDTH) else 0)
                out.writeInt(if (format.containsKey(MediaFormat.KEY_HEIGHT)) format.getInteger(MediaFormat.KEY_HEIGHT) else 0)
            }
            for (sample in samples) {
                out.writeInt(sample.track)
                out.writeLong(sample.timeUs)
                out.writeInt(sample.flags)
                out.writeInt(sample.data.size)
                out.write(sample.data)
            }
        }
    }

    /** Reads a file written by write; each track's format carries its duration. */
    fun read(path: String): Media {
        DataInputStream(File(path).inputStream().buffered()).use { input ->
            val formats = List(input.readInt()) {
                val format = MediaFormat()
                format.setString(MediaFormat.KEY_MIME, input.readUTF())
                val width = input.readInt()
                val height = input.readInt()
                if (width > 0) {
                    format.setInteger(MediaFormat.KEY_WIDTH, width)
                    format.setInteger(MediaFormat.KEY_HEIGHT, height)
                }
                format
            }
            val samples = mutableListOf<Sample>()
            while (true) {
                val track = try {
                    input.readInt()
                } catch (e: EOFException) {
                    break
                }
                val timeUs = input.readLong()
                val flags = input.readInt()
                val data = ByteArray(input.readInt())
                input.readFully(data)
                samples.add(Sample(track, timeUs, flags, data))
            }
            formats.forEachIndexed { i, format ->
                format.setLong(MediaFormat.KEY_DURATION, samples.filter { it.track == i }.maxOfOrNull { it.timeUs } ?: 0)
            }
            return Media(formats, samples)
        }
    }
}
