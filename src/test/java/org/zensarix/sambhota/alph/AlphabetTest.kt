/*
 * Drives the Alphabet tab of MainActivity: each test opens a language block, taps through key and
 * syllable grids into the entry list and checks the rows shown. Further checks cover paging, back
 * navigation, narrowing by chosen dictionaries and a failed page sent through TestSupport.relay.
 * Helpers find the fragment on top of the nav host, force a 1080×1920 layout on its RecyclerView
 * so view holders exist, and tap rows by their first text. Every step waits on the main looper for
 * the expected fragment or row count, so a tap only works after the wait before it.
 */
package org.zensarix.sambhota.alph

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.MainActivity
import org.zensarix.sambhota.R
import org.zensarix.sambhota.TestSupport
import org.zensarix.sambhota.ui.alph.EntryListFragment
import org.zensarix.sambhota.ui.alph.ListBoFragment
import org.zensarix.sambhota.ui.alph.ListCnFragment
import org.zensarix.sambhota.ui.alph.ListTwFragment
import org.zensarix.sambhota.ui.alph.ListWordFragment
import org.zensarix.sambhota.ui.entry.EntryInfoFragment

@RunWith(RobolectricTestRunner::class)
class AlphabetTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    /**
     * Set by openBlock; every helper reads it, so openBlock must run first or lateinit throws.
     */
    private lateinit var activity: MainActivity

    /**
     * The top screen is the nav host's primary navigation fragment; the !! fails the test if there
     * is none.
     */
    private fun current(): Fragment = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Measures and lays out at a fixed size so findViewHolderForAdapterPosition returns holders
     * for the rows that fit; rows below the 1920-pixel window stay null and mapNotNull drops them.
     */
    private fun rv(): RecyclerView = current().requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The texts of the shown rows of the current list, each row's texts joined by " | ". */
    private fun rows(): List<String> = rv().let { rv ->
        (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it) }
            .map { TestSupport.texts(it.itemView).joinToString(" | ") }.filter { it.isNotEmpty() }
    }

    /**
     * Picks the first bound row whose first visible text equals text; first() throws if no such
     * row is on screen.
     */
    private fun <T : Fragment> tap(text: String, next: Class<T>) {
        val rv = rv()
        val holder = (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it) }
            .first { TestSupport.texts(it.itemView).firstOrNull() == text }
        (holder.itemView.findViewById<View>(R.id.text_word) ?: holder.itemView).performClick()
        TestSupport.waitUntil(next.simpleName) { next.isInstance(current()) }
    }

    /** Starts the app, opens the Alphabet tab and taps one language's block. */
    private fun <T : Fragment> openBlock(block: Int, next: Class<T>) {
        // Each call builds a fresh MainActivity, replacing activity, and waits for the folder list
        // before switching tabs.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil("folder list") { Garchen.instance().folderList.isNotEmpty() }
        activity.findViewById<View>(R.id.navigation_sort).performClick()
        // The Alphabet fragment may not be on top yet, so its view is looked up null-safely until
        // the block button exists.
        TestSupport.waitUntil("Alphabet tab") { current().view?.findViewById<View>(block) != null }
        current().requireView().findViewById<View>(block).performClick()
        TestSupport.waitUntil(next.simpleName) { next.isInstance(current()) }
    }

    /**
     * n is only a floor on the bound rows; callers compare the returned list for exact content.
     */
    private fun waitRows(what: String, n: Int): List<String> {
        TestSupport.waitUntil(what) { current().view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter != null && rows().size >= n }
        return rows()
    }

    /** Block → key grid → syllable grid → entry list; returns the entry list's rows. */
    private fun browse(block: Int, grid: Class<out Fragment>, key: String, syllable: String, n: Int): List<String> {
        // The grid class is the fragment a block leads to: ListBoFragment, ListCnFragment or
        // ListTwFragment.
        openBlock(block, grid)
        tap(key, ListWordFragment::class.java)
        tap(syllable, EntryListFragment::class.java)
        return waitRows("entries of $syllable", n)
    }

    @Test
    fun tibetanKeyToSyllableToPagedEntriesToEntry() {
        openBlock(R.id.block_bo, ListBoFragment::class.java)
        assertEquals(listOf("ཀ", "ཁ", "ག", "ང", "ཅ"), rows().take(5))
        tap("ཀ", ListWordFragment::class.java)
        assertEquals(listOf("ཀ", "ཀི", "ཀུ", "ཀེ", "ཀོ"), rows())
        tap("ཀ", EntryListFragment::class.java)

        // 20 on the first page (and the loading row); showing that row asks for the rest.
        TestSupport.waitUntil("first page") { current().view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 21 }
        // waitRows lays the list out again, binding the rows on screen; 21 texted rows are
        // expected once the second page is in.
        val list = waitRows("second page", 21)
        assertEquals(21, list.size)
        assertEquals("ཀ་ཁ | Tibetan Monolingual Dictionary", list[0])
        // Three of those rows come from the glossary, the rest from other dictionaries.
        assertEquals(3, list.count { it.endsWith("| Tibetan-English Dharma Glossary") })

        // The tapped row must be among the bound rows, or tap fails.
        tap("སྐད", EntryInfoFragment::class.java)
        TestSupport.waitUntil("entry text") { "language, speech" in TestSupport.texts(current().requireView()) }
        assertEquals(R.id.navigation_entry_info, activity.findNavController(R.id.nav_host_fragment_activity_main).currentDestination?.id)
    }

    @Test
    fun simplifiedChineseKeyToSyllableToEntries() {
        // The simplified block goes key "f" then syllable "fo" and ends at a single row.
        assertEquals(listOf("佛陀 | Simplified Chinese-Tibetan Dictionary"),
            browse(R.id.block_cn, ListCnFragment::class.java, "f", "fo", 1))
    }

    @Test
    fun traditionalChineseKeyToSyllableToEntries() {
        // The traditional block uses zhuyin keys, "ㄈ" then "ㄈㄛ", and likewise ends at one row.
        assertEquals(listOf("佛陀 | Traditional Chinese-Tibetan Dictionary"),
            browse(R.id.block_tw, ListTwFragment::class.java, "ㄈ", "ㄈㄛ", 1))
    }

    @Test
    fun englishBlockListsEveryEnglishEntry() {
        // The English block leads straight to the entry list, with no key or syllable grids.
        openBlock(R.id.block_en, EntryListFragment::class.java)
        assertEquals(listOf("bodhisattva", "Buddha", "compassion", "meditate", "meditation", "mind").map { "$it | English-Tibetan Dictionary" },
            waitRows("English entries", 6))
    }

    @Test
    fun chosenDictionariesNarrowTheListWhichOutlivesTheEntryScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Written before browse builds the activity, so the list loads already limited to
        // dictionary group "1,2".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.preference_key_dic_group), "1,2").commit()
        val glossary = listOf("ཀ་བ", "དཀོན་མཆོག", "སྐད").map { "$it | Tibetan-English Dharma Glossary" }
        assertEquals(glossary, browse(R.id.block_bo, ListBoFragment::class.java, "ཀ", "ཀ", 3))

        // Back from an entry: the same list again; back to the syllables: one without entries says so.
        tap("ཀ་བ", EntryInfoFragment::class.java)
        // Back from the entry screen must show the same three rows, not an empty or
        // reloaded-different list.
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitUntil("entry list again") { current() is EntryListFragment }
        assertEquals(glossary, waitRows("entries again", 3))
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitUntil("syllables again") { current() is ListWordFragment }
        // In the chosen dictionaries "ཀི" has no entries, so tv_empty turns visible and no row is
        // bound.
        tap("ཀི", EntryListFragment::class.java)
        TestSupport.waitUntil("empty message") { current().requireView().findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(listOf<String>(), rows())
    }

    @Test
    fun failedPagesLeaveTheListWorkingAndItsSpinnerHidden() {
        // Relay requests read as path, a space and the decoded form, so this matches only the
        // entryList call whose form holds start=20, the second page.
        val page = Regex("^/webAPI/entryList .*start=20")
        // That request is held 500 ms and then dropped; every other request is forwarded unchanged
        // to the stub server.
        TestSupport.relay({ TestSupport.Reply(delayMs = if (page.containsMatchIn(it)) 500 else 0, drop = page.containsMatchIn(it)) }) {
            openBlock(R.id.block_bo, ListBoFragment::class.java)
            tap("ཀ", ListWordFragment::class.java)
            tap("ཀ", EntryListFragment::class.java)
            // The same fragment instance is read after navigating away and back, so its isLoading
            // and job are checked across both views.
            val list = current() as EntryListFragment
            waitRows("first page", 20)
            TestSupport.waitUntil("next page asked") { list.isLoading }

            // An entry opened while that page is on its way, then the page fails.
            tap("ཀ་ཁ", EntryInfoFragment::class.java)
            // The page fails while the entry screen is on top; isCancelled staying false shows the
            // failure did not cancel the fragment's job.
            TestSupport.waitUntil("page failed") { !list.isLoading }
            assertFalse(list.job.isCancelled)

            activity.onBackPressedDispatcher.onBackPressed()
            TestSupport.waitUntil("entry list again") { current() is EntryListFragment }
            waitRows("first page again", 20)
            // Going back binds the loading row again, which asks for page two once more; that
            // request is dropped too.
            TestSupport.waitUntil("next page asked again") { list.isLoading }
            TestSupport.waitUntil("spinner hidden after the failure") {
                !list.isLoading && list.requireView().findViewById<View>(R.id.progress_bar).visibility == View.GONE
            }
        }
    }
}
