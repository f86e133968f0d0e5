// Stand-in for Android's media store (the provider behind content://media), which Robolectric lacks: the audio table
// (MediaStore.Audio.Media) and album art of the songs a test or the start command puts on the phone. It is registered
// under the media store's authority (in place of Robolectric's empty files table) as Android registers a provider, and
// tells Robolectric's MediaPlayer about each song's file and length, so that MediaPlayer can play it.
package standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT, album TEXT, " +
            "album_id INTEGER, _data TEXT, duration INTEGER, is_music INTEGER DEFAULT 1)")
    }

    override fun onCreate() = true

    /**
     * Only the external audio table answers here; other media store URIs give null, unlike
     * Android, which serves them.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        if (uri == Media.EXTERNAL_CONTENT_URI) db.query("audio", projection, selection, args, null, null, sortOrder) else null

    // The scanner's part: the file in Music/, the album's id (one per album name) and its art
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        val album = v.getAsString(Media.ALBUM)
        val albumId = DatabaseUtils.longForQuery(db, "SELECT coalesce((SELECT album_id FROM audio WHERE album = ?), " +
            "(SELECT count(DISTINCT album) + 1 FROM audio))", arrayOf(album))
        val path = "/storage/emulated/0/Music/${v.getAsString(Media.TITLE)}.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(v.getAsInteger(Media.DURATION), 0))
        val cover = v.getAsInteger(COVER).also { v.remove(COVER) }
        art(albumId).takeUnless { it.exists() }?.outputStream()?.use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(cover) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        v.put(Media.DATA, path); v.put(Media.ALBUM_ID, albumId); v.put("title_key", v.getAsString(Media.TITLE).lowercase())
        return ContentUris.withAppendedId(uri, db.insert("audio", null, v))
    }

    // content://media/external/audio/albumart/<album id>
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(art(ContentUris.parseId(uri)), ParcelFileDescriptor.MODE_READ_ONLY)

    private fun art(albumId: Long) = File(context!!.cacheDir, "albumart-$albumId.png")

    /**
     * Every URI gives null here, where Android's media store returns a MIME type.
     */
    override fun getType(uri: Uri): String? = null
    /**
     * Updates and deletes change nothing and report 0 rows, unlike Android's media store.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    companion object {
        private const val COVER = "cover"
        private val NO_FILE = DataSource.toDataSource("")

        /** Puts a song on the phone, as if copied there and scanned; its album's art is one [cover] colour. */
        fun addSong(title: String, artist: String, album: String, seconds: Int, cover: Int = Color.GRAY): Uri {
            if (ShadowContentResolver.getProvider(Media.EXTERNAL_CONTENT_URI) !is MediaStoreProvider) {
                Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
                // Android's player reports a length of 0 before it is given a file; Robolectric's has none to report
                ShadowMediaPlayer.addMediaInfo(NO_FILE, ShadowMediaPlayer.MediaInfo(0, 0))
                ShadowMediaPlayer.setCreateListener { _, player -> player.doSetDataSource(NO_FILE) }
            }
            return RuntimeEnvironment.getApplication().contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(Media.TITLE, title); put(Media.ARTIST, artist); put(Media.ALBUM, album)
                put(Media.DURATION, seconds * 1000); put(COVER, cover)
            })!!
        }
    }
}
