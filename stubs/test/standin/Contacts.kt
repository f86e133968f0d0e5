// Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric lacks. install()
// registers it as Android would; it holds the contacts that a test or the start command adds and answers the
// app's queries (ContactsContract.Contacts, CommonDataKinds.Phone, PhoneLookup) from its own SQLite tables.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

class Contacts : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT)")
        db.execSQL("CREATE TABLE numbers (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, normalized TEXT)")
        db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, " +
            "EXISTS (SELECT 1 FROM numbers WHERE contact_id = people._id) AS has_phone_number FROM people")
        db.execSQL("CREATE VIEW phones AS SELECT numbers._id, contact_id, data1, normalized, display_name " +
            "FROM numbers JOIN people ON people._id = contact_id")
        return true
    }

    /** A contact as the phone's user saves it: a name and its numbers as typed. */
    fun add(name: String, vararg numbers: String) {
        val id = db.insert("people", null, ContentValues().apply { put("display_name", name) })
        numbers.forEach {
            db.insert("numbers", null, ContentValues().apply {
                put("contact_id", id); put("data1", it); put("normalized", it.filter { c -> c.isDigit() || c == '+' })
            })
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        when (uri.pathSegments[0]) {
            "contacts" -> db.query("contacts", projection, selection, args, null, null, sortOrder)
            "data" -> db.query("phones", projection, selection, args, null, null, sortOrder)
            // a phone lookup matches the number as the phone stores it, without its spaces and dashes
            "phone_lookup" -> db.query("phones", projection?.map { if (it == "_id") "contact_id AS _id" else it }?.toTypedArray(),
                "normalized = ?", arrayOf(uri.lastPathSegment!!.filter { it.isDigit() || it == '+' }), null, null, sortOrder)
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }

    /**
     * Null for every URI; the real provider gives each a MIME type.
     */
    override fun getType(uri: Uri): String? = null
    /**
     * Writes throw here; the real provider takes inserts, updates and deletes.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        fun install(): Contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
    }
}
