/*
 * Tests the Favourites tab and its search against entries saved in GarchenLiteDB. Entries are
 * fetched from the DictionaryApiStub server with GetEntryInfoTask and stored with addEntry, moving
 * the shadow clock 1 ms after each, before MainActivity is built. Helpers lay the RecyclerView out
 * 40000 pixels tall so every loaded row is bound, read rows as "text | dictionary", and find the
 * Toolbar menu after idling the main looper. Tests cover paging by 20, opening a saved entry,
 * prefix search across languages, upgrading a version 1 database and the empty message.
 */
package org.zensarix.sambhota.fav

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.MainActivity
import org.zensarix.sambhota.R
import org.zensarix.sambhota.TestSupport
import org.zensarix.sambhota.api.GetEntryInfoTask
import org.zensarix.sambhota.bean.EntryInfo
import org.zensarix.sambhota.sqlite.GarchenLiteDB
import org.zensarix.sambhota.ui.entry.EntryInfoFragment
import org.zensarix.sambhota.ui.fav.FavoritesSearchFragment

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    private lateinit var activity: MainActivity

    /** Fetches the entries from the stand-in as EntryInfoFragment does and saves them with addEntry, 1 ms apart. */
    private fun save(vararg ids: Int) {
        // One coroutine per id runs at once; each fills its own slot, so the saves below follow
        // the order of ids, not of arrival.
        val infos = arrayOfNulls<EntryInfo>(ids.size)
        ids.forEachIndexed { i, id ->
            MainScope().launch { infos[i] = GetEntryInfoTask(GetEntryInfoTask.Data().also { it.id = id }).start() }
        }
        TestSupport.waitUntil("entries") { infos.all { it != null } }
        // A new GarchenLiteDB is made for each save; the clock step gives each saved entry a later
        // time than the one before.
        infos.forEach { GarchenLiteDB(Garchen.instance()).addEntry(it!!); ShadowSystemClock.advanceBy(Duration.ofMillis(1)) }
    }

    private fun openFavourites() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil("folder list") { Garchen.instance().folderList.isNotEmpty() }
        activity.findViewById<View>(R.id.navigation_favourite).performClick()
        // A GONE progress_bar marks the tab's first load as finished.
        TestSupport.waitUntil("favourites") { current().view?.findViewById<View>(R.id.progress_bar)?.visibility == View.GONE }
    }

    private fun current(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        .childFragmentManager.primaryNavigationFragment!!

    private fun recycler() = current().requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** Lays the whole list out and returns its entry rows as "text | dictionary". */
    private fun rows(): List<String> {
        val rv = recycler()
        // The 40000-pixel height leaves room for every loaded row, so childCount covers the whole
        // list, not one screen; children with no info_text, such as the loading row, are skipped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 40000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.visibility == View.VISIBLE }.mapNotNull {
            it.findViewById<TextView>(R.id.info_text)?.let { t -> t.text.toString() + " | " + it.findViewById<TextView>(R.id.info_message).text }
        }
    }

    /** The action bar's menu (the activity's Toolbar) once the pending menu update has run. */
    private fun toolbarMenu(): Menu {
        // idleFor also runs posted work that is due within one second, so a delayed menu update
        // has run before the menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Walks the views one level at a time; ifEmpty(null) ends the sequence at the first level
        // without children.
        return generateSequence(listOf<View>(activity.window.decorView)) { vs ->
            vs.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<Toolbar>().first().menu
    }

    private fun openSearch() {
        toolbarMenu().performIdentifierAction(R.id.action_search, 0)
        // The search screen is ready once its own progress_bar is GONE.
        TestSupport.waitUntil("favourites search") { (current() as? FavoritesSearchFragment)?.view?.findViewById<View>(R.id.progress_bar)?.visibility == View.GONE }
    }

    private fun search(keyword: String) {
        current().requireView().findViewById<EditText>(R.id.edit_search).setText(keyword)
        current().requireView().findViewById<View>(R.id.iv_search).performClick()
        // Waits for the search's progress_bar to hide before the rows are read.
        TestSupport.waitUntil("search result") { current().requireView().findViewById<View>(R.id.progress_bar).visibility == View.GONE }
    }

    private fun emptyMessage() = TestSupport.texts(current().requireView().findViewById(R.id.tv_empty))

    /**
     * 21 ids, one more than a page, so the tab has to load a second page.
     */
    private val stubIds = listOf(101, 102, 103, 104, 105, 106, 107, 108, 201, 202, 203, 204, 301, 302, 401, 402, 403, 404, 405, 406, 501)

    @Test
    fun favouritesTabPagesTheSavedEntriesAndOpensOne() {
        save(*stubIds.toIntArray())
        openFavourites()
        val firstPage = rows()
        assertEquals(20, firstPage.size)
        // Rows follow save order: id 101, saved first, is row 0, and 501, saved last, is row 20.
        assertEquals("སངས་རྒྱས | Tibetan-English Dharma Glossary", firstPage[0])
        // Child 20 is the loading row, visible until the next page comes in.
        assertEquals(View.VISIBLE, recycler().getChildAt(20).findViewById<View>(R.id.list_progress).visibility)
        // The adapter reaches 22 items once the second page is in.
        TestSupport.waitUntil("second page") { recycler().adapter!!.itemCount == 22 }
        assertEquals("佛陀 | Simplified Chinese-Tibetan Dictionary", rows()[20])

        // Position 3 is entry 104, the fourth id saved.
        recycler().findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        TestSupport.waitUntil("entry screen") { current() is EntryInfoFragment && current().view != null }
        val screen = TestSupport.texts(current().requireView())
        assertEquals("བྱང་ཆུབ་སེམས[1]", screen[1])
        val menu = toolbarMenu()
        // Opened from favourites, the entry counts as bookmarked, so only the remove action is
        // visible.
        assertEquals(true, menu.findItem(R.id.action_remove_bookmark).isVisible)
        assertEquals(false, menu.findItem(R.id.action_add_bookmark).isVisible)
    }

    @Test
    fun searchMenuFindsSavedEntriesByPrefixInAnyLanguage() {
        save(401, 101, 402, 501, 203)
        openFavourites()
        openSearch()
        // Before any keyword, the search screen lists all five saved entries.
        assertEquals(5, rows().size)
        // "Budd" matches the English headword and also the Tibetan and Chinese entries whose
        // stored text in another language starts with it.
        search("Budd")
        assertEquals(listOf("Buddha | English-Tibetan Dictionary", "སངས་རྒྱས | Tibetan-English Dharma Glossary",
            "佛陀 | Simplified Chinese-Tibetan Dictionary"), rows())
    }

    @Test
    fun versionOneDatabaseUpgradesAndKeepsItsRows() {
        val file = Garchen.instance().getDatabasePath(GarchenLiteDB.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        // Writes a version 1 file by hand with the old entry table, so opening GarchenLiteDB
        // afterwards must upgrade it; the version is set inside use, before the file is closed.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY, time INTEGER, text TEXT, folder INTEGER, source TEXT, page TEXT," +
                " picture TEXT, bo TEXT, en TEXT, zhCN TEXT, zhTW TEXT, sa TEXT, pi TEXT, fr TEXT, jp TEXT, de TEXT, saEn TEXT, saBo TEXT," +
                " list TEXT DEFAULT \"[]\" NOT NULL)")
            v1.execSQL("INSERT INTO entry (time, text, folder, source, page, picture, en, list) VALUES (1, ?, 1, ?, '20', '[]', ?, ?)",
                arrayOf("ཆོས", "Dharma Glossary, p. 20", "Dharma, the teaching of the Buddha", "[{\"en\":\"Dharma, the teaching of the Buddha\"}]"))
            v1.version = 1
        }
        openFavourites()
        // The migrated row still shows with its dictionary name after the upgrade.
        assertEquals(listOf("ཆོས | Tibetan-English Dharma Glossary"), rows())
        save(104)
        val saved = GarchenLiteDB(Garchen.instance()).listEntry(0)
        // The migrated row comes back with no notes and entry 104 with its two, so the upgraded
        // table stores notes.
        assertEquals(listOf(0, 2), saved.map { it.note.size })
        // The file now reports schema version 2.
        assertEquals(2, GarchenLiteDB(Garchen.instance()).readableDatabase.version)
    }

    @Test
    fun emptyTabSlashPrefixOtherLanguageAndSearchPaging() {
        openFavourites()
        // With nothing saved, tv_empty shows "No data".
        assertEquals(listOf("No data"), emptyMessage())
        (1..21).forEach { n ->
            GarchenLiteDB(Garchen.instance()).addEntry(Gson().fromJson("""{"folder": 3, "id": 0, "text": "/ཨོཾ $n", "page": "", "list": [],
                "entry": {"id": 0, "folder": 3, "folderName": "", "text": "/ཨོཾ $n", "categorys": [], "source": ""}}""", EntryInfo::class.java))
            // The clock step keeps the 21 manual saves in order, so "/ཨོཾ 1" through "/ཨོཾ 20"
            // fill the first page.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        }
        // Entry 202 is saved so a search in another script has something to find.
        save(202)
        openSearch()
        // "ཨོཾ" finds headwords that begin with "/", and the first page stops at 20 of the 21.
        search("ཨོཾ")
        assertEquals((1..20).map { "/ཨོཾ $it | Tibetan Monolingual Dictionary" }, rows())
        // The 21st row comes with the next search page.
        TestSupport.waitUntil("next search page") { rows().size == 21 }
        search("慈")
        // "慈" finds entry 202 through its Chinese text, though the row shows its Tibetan headword.
        assertEquals(listOf("སྙིང་རྗེ | Tibetan-Chinese Dictionary"), rows())
    }
}
