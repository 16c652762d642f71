// Stand-in for the device's media database (the MediaStore provider, authority "media"), which
// Robolectric lacks: its video table in SQLite with the columns this app reads, real query, insert,
// update and delete, and the media scanner's part: a scanned file (ACTION_MEDIA_SCANNER_SCAN_FILE)
// becomes a row. register() installs it for a run.
package stubs.device

import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.media.MediaFormat
import android.net.Uri
import android.provider.MediaStore.Video.Media
import org.robolectric.Robolectric
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE video (${Media._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Media.DATA} TEXT, " +
                "${Media.DISPLAY_NAME} TEXT, ${Media.DURATION} INTEGER, ${Media.SIZE} INTEGER, ${Media.DATE_ADDED} INTEGER)"
        )
        val scans = IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scans.addDataScheme("file")
        context!!.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                scan(File(intent.data!!.path!!))
            }
        }, scans)
        return true
    }

    /** Adds the video file as the media scanner would. */
    fun scan(file: File): Uri? {
        val values = ContentValues()
        values.put(Media.DATA, file.absolutePath)
        values.put(Media.DISPLAY_NAME, file.name)
        values.put(Media.SIZE, file.length())
        values.put(Media.DATE_ADDED, file.lastModified() / 1000)
        values.put(Media.DURATION, try {
            DeviceMediaFile.read(file.absolutePath).formats.maxOf { it.getLong(MediaFormat.KEY_DURATION) } / 1000
        } catch (e: Exception) {
            0L
        })
        return insert(Media.EXTERNAL_CONTENT_URI, values)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query("video", projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = ContentUris.withAppendedId(uri, db.insert("video", null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update("video", values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = db.delete("video", selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    companion object {
        fun register(): MediaStoreProvider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }
}
