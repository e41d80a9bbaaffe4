/*
 * Stores saved entries in a single SQLite table through SQLiteOpenHelper. It creates the table and
 * a folder/text index, moves version 1 databases to version 2 by adding the note column, and
 * offers insert, delete-by-id, exact lookup, paged listing and prefix search. An EntryInfo is
 * flattened on insert into one column per language, with picture, list and note written as Gson
 * JSON strings. listEntry and selectEntry undo this with the same row-mapping code, rebuilding an
 * Entry from the language columns. Both return pages of 20 rows ordered by add time, and
 * selectEntry hands an empty keyword to listEntry.
 */
package org.zensarix.sambhota.sqlite

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns

import com.google.gson.Gson

import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.bean.EntryInfo
import org.zensarix.sambhota.bean.Note
import org.zensarix.sambhota.bean.data.Entry
import org.zensarix.sambhota.bean.data.Explanation
import org.zensarix.sambhota.tools.LogTools

/**
 * The helper opens the database lazily on the first writableDatabase or readableDatabase access.
 * At that point it runs onCreate for a new file, or onUpgrade when the stored version is below
 * DATABASE_VERSION.
 */
class GarchenLiteDB(context: Context): SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        const val DATABASE_NAME = "GarchenMobile.db"
        /**
         * Raising this triggers onUpgrade on existing installs. onUpgrade handles only oldVersion
         * 1, so any new version needs its own step there.
         */
        const val DATABASE_VERSION = 2
        val TAG = "GarchenLiteDB"
        /**
         * list and note are NOT NULL with a [] default, so a row inserted without them still reads
         * back as an empty JSON array.
         */
        private const val SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS ${EntryTable.TABLE_NAME} (${BaseColumns._ID} INTEGER PRIMARY KEY," +
                    "${EntryTable.COLUMN_NAME_ADD_TIME} INTEGER," +
                    "${EntryTable.COLUMN_NAME_TEXT} TEXT," +
                    "${EntryTable.COLUMN_NAME_FOLDER} INTEGER," +
                    "${EntryTable.COLUMN_NAME_SOURCE} TEXT," +
                    "${EntryTable.COLUMN_NAME_PAGE} TEXT," +
                    "${EntryTable.COLUMN_NAME_PICTURE} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_BO} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_EN} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_CN} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_TW} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_SA} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_PI} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_FR} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_JP} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_DE} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_SA_EN} TEXT," +
                    "${EntryTable.COLUMN_NAME_TEXT_SA_BO} TEXT," +
                    "${EntryTable.COLUMN_NAME_LIST} TEXT DEFAULT \"[]\" NOT NULL," +
                    "${EntryTable.COLUMN_NAME_NOTE} TEXT DEFAULT \"[]\" NOT NULL)"

        /**
         * The column order (folder, then text) matches findEntry's filter, which tests folder for
         * equality and then tests text.
         */
        private const val SQL_CREATE_ENTRIES_INDEX =
            "CREATE INDEX IF NOT EXISTS idx_folder_text ON ${EntryTable.TABLE_NAME} (${EntryTable.COLUMN_NAME_FOLDER}, ${EntryTable.COLUMN_NAME_TEXT})"
        /**
         * Used only when upgrading from version 1. SQLite requires a NOT NULL column added by
         * ALTER TABLE to have a non-null default, and this one gives every existing row [] for
         * note.
         */
        private const val SQL_UPDATE_VER_2 =
            "ALTER TABLE ${EntryTable.TABLE_NAME} ADD ${EntryTable.COLUMN_NAME_NOTE} TEXT DEFAULT \"[]\" NOT NULL"
    }

    /**
     * Both statements use IF NOT EXISTS, so running onCreate on a database that already has the
     * table and index changes nothing; onUpgrade's else branch relies on this.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_ENTRIES)
        db.execSQL(SQL_CREATE_ENTRIES_INDEX)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The migration runs in its own transaction. It is marked successful only when a known
        // step ran, so for any oldVersion other than 1 endTransaction rolls it back.
        if (newVersion > oldVersion) {
            db.beginTransaction()
            var successful = false
            // Example: a version 1 file opened with DATABASE_VERSION 2 gives oldVersion 1 and
            // newVersion 2, so the note column is added and the schema matches SQL_CREATE_ENTRIES.
            if (oldVersion == 1) {
                println("update db to ver 2")
                db.execSQL(SQL_UPDATE_VER_2)
                successful = true
            }
            if (successful) {
                db.setTransactionSuccessful()
            }
            // endTransaction must pair with beginTransaction. It commits only if
            // setTransactionSuccessful was called above.
            db.endTransaction()
        } else {
            onCreate(db)
        }
    }

    /**
     * Inserts one row and returns the new row id that SQLiteDatabase.insert reports, which is -1
     * when the insert fails.
     */
    fun addEntry(entry: EntryInfo): Long {
        val db = writableDatabase
        val values = ContentValues().apply {
            // The wall-clock time in milliseconds is taken at insert. It is the only ordering key
            // for the pages returned by listEntry and selectEntry.
            put(EntryTable.COLUMN_NAME_ADD_TIME, System.currentTimeMillis())
            put(EntryTable.COLUMN_NAME_TEXT, entry.text)
            put(EntryTable.COLUMN_NAME_FOLDER, entry.folder)
            put(EntryTable.COLUMN_NAME_PAGE, entry.page)
            // picture, list and note are stored as Gson JSON. The readers parse them back as
            // arrays of String, Explanation and Note, so these element types must stay compatible
            // with what is written here.
            put(EntryTable.COLUMN_NAME_PICTURE, Gson().toJson(entry.picture))
            // source starts as the folder's name looked up through Garchen. When entry.entry is
            // non-null, its source replaces that name, even if it is null.
            var source = Garchen.instance().getFolderNameById(entry.folder)
            // Only non-null language fields are put, so a missing language stays SQL NULL and the
            // readers turn it back into null.
            entry.entry?.let {
                it.bo?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_BO, v) }
                it.en?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_EN, v) }
                it.zhCN?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_CN, v) }
                it.zhTW?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_TW, v) }
                it.sa?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_SA, v) }
                it.pi?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_PI, v) }
                it.fr?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_FR, v) }
                it.jp?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_JP, v) }
                it.de?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_DE, v) }
                it.saEn?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_SA_EN, v) }
                it.saBo?.let { v -> put(EntryTable.COLUMN_NAME_TEXT_SA_BO, v) }
                source = it.source
            }
            put(EntryTable.COLUMN_NAME_SOURCE, source)
            put(EntryTable.COLUMN_NAME_LIST, Gson().toJson(entry.list))
            put(EntryTable.COLUMN_NAME_NOTE, Gson().toJson(entry.note))
        }
        return db.insert(EntryTable.TABLE_NAME, null, values)
    }

    /**
     * Deletes by primary key and returns the count of rows removed: 1 when the id exists, 0
     * otherwise.
     */
    fun removeEntry(id: Long) : Int {
        val db = writableDatabase
        val selection = "${BaseColumns._ID} = ?"
        val selectionArgs = arrayOf("$id")
        return db.delete(EntryTable.TABLE_NAME, selection, selectionArgs)
    }

    /**
     * Returns up to 20 rows starting at offset start, oldest add time first. Example: start 40
     * gives LIMIT "40,20", the 41st to 60th rows. If mapping a row throws, the error is logged and
     * the rows mapped so far are returned.
     */
    fun listEntry(start: Int): List<EntryInfo> {
        val db = readableDatabase
        // Passing null for columns selects every column, which the mapping below needs because it
        // reads all of them by name.
        val cursor = db.query(
            EntryTable.TABLE_NAME,
            null,
            null,
            null,
            null,
            null,
            EntryTable.COLUMN_NAME_ADD_TIME,
            "$start,20"
        )
        val entries = mutableListOf<EntryInfo>()
        try {
            with(cursor) {
                if (moveToFirst()) {
                    do {
                        val entry = EntryInfo()
                        entry.text = getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT))
                        entry.folder = getInt(getColumnIndex(EntryTable.COLUMN_NAME_FOLDER))
                        entry.page = getString(getColumnIndex(EntryTable.COLUMN_NAME_PAGE))
                        entry.picture = Gson().fromJson(
                            getString(getColumnIndex(EntryTable.COLUMN_NAME_PICTURE)),
                            Array<String>::class.java).toList()
                        val source = getString(getColumnIndex(EntryTable.COLUMN_NAME_SOURCE))
                        // Each language column is checked with isNull first, so a NULL column
                        // becomes a null field of the Entry built below.
                        val bo = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_BO))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_BO))
                        val en = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_EN))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_EN))
                        val zhCN = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_CN))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_CN))
                        val zhTW = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_TW))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_TW))
                        val sa = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA))
                        val pi = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_PI))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_PI))
                        val fr = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_FR))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_FR))
                        val jp = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_JP))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_JP))
                        val de = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_DE))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_DE))
                        val saEn = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_EN))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_EN))
                        val saBo = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_BO))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_BO))
                        // Entry is built positionally from this row. source fills both the third
                        // and the last argument, and a fresh empty mutable list fills the
                        // sixteenth. Any change to Entry's constructor order must be mirrored here
                        // and in selectEntry.
                        entry.entry = Entry(
                            entry.id,
                            entry.folder,
                            source,
                            entry.text,
                            bo,
                            en,
                            zhCN,
                            zhTW,
                            sa,
                            pi,
                            fr,
                            jp,
                            de,
                            saEn,
                            saBo,
                            mutableListOf(),
                            source
                        )
                        // The list column always holds JSON here, because it is NOT NULL with a []
                        // default, and it is decoded as an Explanation array.
                        entry.list = Gson().fromJson(
                            getString(getColumnIndex(EntryTable.COLUMN_NAME_LIST)),
                            Array<Explanation>::class.java).toList()
                        entry.note = Gson().fromJson(
                            getString(getColumnIndex(EntryTable.COLUMN_NAME_NOTE)),
                            Array<Note>::class.java).toList()

                        entries.add(entry)
                    } while (moveToNext())
                }
            }
            // Closes the cursor on the normal path. The finally block closes it only if it is
            // still open, which covers exceptions thrown while mapping.
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            LogTools.e(TAG, e.message)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return entries
    }

    /**
     * Returns the _ID of the first row whose folder equals folder and whose whole text equals
     * text, or -1 when no row matches or reading the cursor throws.
     */
    fun findEntry(folder: String, text: String): Long {
        val db = readableDatabase
        // folder is bound as text, and the INTEGER affinity of the folder column lets "3" compare
        // equal to 3. The text pattern is ^\Q...\E$, so for "a.b" the dot is literal: "a.b"
        // matches but "axb" does not.
        val cursor = db.query(
            EntryTable.TABLE_NAME,
            arrayOf(BaseColumns._ID),
            "${EntryTable.COLUMN_NAME_FOLDER} = ? AND ${EntryTable.COLUMN_NAME_TEXT} REGEXP ?",
            // Match the whole text literally
            arrayOf(folder, "^\\Q$text\\E$"),
            null,
            null,
            null
        )
        try {
            with(cursor) {
                // No ORDER BY is given, so when several rows share the same folder and text, the
                // id returned is whichever row SQLite yields first.
                if (moveToFirst()) {
                    // Returning from inside the try still runs the finally block, which closes the
                    // cursor.
                    return getLong(getColumnIndex(BaseColumns._ID))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTools.e(TAG, e.message)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return -1
    }

    /**
     * An empty keyword gives the same result as listEntry. Otherwise a row matches when text or
     * any language column starts with keyword, or starts with a slash followed by keyword.
     * Example: "om" matches "om mani" and "/om", but not "a om". The source column is not
     * searched. % and _ inside keyword act as LIKE wildcards.
     */
    fun selectEntry(start: Int, keyword: String): List<EntryInfo> {
        if (keyword.isEmpty())
            return listEntry(start)
        val db = readableDatabase
        // There are 24 placeholders, two for each of the 12 searched columns. The arguments below
        // must keep the same count and the pair order plain then slash-prefixed. Paging and order
        // match listEntry.
        val cursor = db.query(
            EntryTable.TABLE_NAME,
            null,
            "${EntryTable.COLUMN_NAME_TEXT} like ? OR ${EntryTable.COLUMN_NAME_TEXT} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_BO} like ? OR ${EntryTable.COLUMN_NAME_TEXT_BO} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_EN} like ? OR ${EntryTable.COLUMN_NAME_TEXT_EN} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_CN} like ? OR ${EntryTable.COLUMN_NAME_TEXT_CN} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_TW} like ? OR ${EntryTable.COLUMN_NAME_TEXT_TW} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_SA} like ? OR ${EntryTable.COLUMN_NAME_TEXT_SA} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_PI} like ? OR ${EntryTable.COLUMN_NAME_TEXT_PI} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_FR} like ? OR ${EntryTable.COLUMN_NAME_TEXT_FR} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_JP} like ? OR ${EntryTable.COLUMN_NAME_TEXT_JP} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_DE} like ? OR ${EntryTable.COLUMN_NAME_TEXT_DE} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_SA_EN} like ? OR ${EntryTable.COLUMN_NAME_TEXT_SA_EN} like ? " +
                    "OR ${EntryTable.COLUMN_NAME_TEXT_SA_BO} like ? OR ${EntryTable.COLUMN_NAME_TEXT_SA_BO} like ?",
            arrayOf("$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%",
                "$keyword%", "/$keyword%"
            ),
            null,
            null,
            EntryTable.COLUMN_NAME_ADD_TIME,
            "$start,20"
        )
        // This row mapping duplicates listEntry line for line, so a schema or Entry change must be
        // applied to both.
        val entries = mutableListOf<EntryInfo>()
        try {
            with(cursor) {
                if (moveToFirst()) {
                    do {
                        val entry = EntryInfo()
                        entry.text = getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT))
                        entry.folder = getInt(getColumnIndex(EntryTable.COLUMN_NAME_FOLDER))
                        entry.page = getString(getColumnIndex(EntryTable.COLUMN_NAME_PAGE))
                        entry.picture = Gson().fromJson(
                            getString(getColumnIndex(EntryTable.COLUMN_NAME_PICTURE)),
                            Array<String>::class.java).toList()
                        val source = getString(getColumnIndex(EntryTable.COLUMN_NAME_SOURCE))
                        val bo = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_BO))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_BO))
                        val en = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_EN))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_EN))
                        val zhCN = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_CN))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_CN))
                        val zhTW = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_TW))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_TW))
                        val sa = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA))
                        val pi = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_PI))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_PI))
                        val fr = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_FR))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_FR))
                        val jp = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_JP))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_JP))
                        val de = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_DE))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_DE))
                        val saEn = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_EN))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_EN))
                        val saBo = if (isNull(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_BO))) null else getString(getColumnIndex(EntryTable.COLUMN_NAME_TEXT_SA_BO))
                        entry.entry = Entry(
                            entry.id,
                            entry.folder,
                            source,
                            entry.text,
                            bo,
                            en,
                            zhCN,
                            zhTW,
                            sa,
                            pi,
                            fr,
                            jp,
                            de,
                            saEn,
                            saBo,
                            mutableListOf(),
                            source
                        )
                        entry.list = Gson().fromJson(
                            getString(getColumnIndex(EntryTable.COLUMN_NAME_LIST)),
                            Array<Explanation>::class.java).toList()
                        entry.note = Gson().fromJson(
                            getString(getColumnIndex(EntryTable.COLUMN_NAME_NOTE)),
                            Array<Note>::class.java).toList()

                        entries.add(entry)
                    } while (moveToNext())
                }
            }
            // As in listEntry, the cursor is closed here on success. The finally block covers the
            // exception path, and any rows mapped before an error are returned.
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            LogTools.e(TAG, e.message)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return entries
    }
}
