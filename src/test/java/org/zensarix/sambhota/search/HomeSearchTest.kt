/*
 * Robolectric tests that drive the search tab of MainActivity only through its views (the search
 * key, the search and clear icons, a picked hint, a tapped row) and then check tab labels, list
 * rows, toasts and navigation. Each test builds its own activity lazily and waits for the folder
 * list; the getters look views up on every call, so they see current state. Replies arrive
 * asynchronously, so checks poll with TestSupport.waitUntil, and rows() forces a fixed-size layout
 * so the RecyclerView binds rows without a real window.
 */
package org.zensarix.sambhota.search

import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.MainActivity
import org.zensarix.sambhota.R
import org.zensarix.sambhota.TestSupport
import org.zensarix.sambhota.TestSupport.Reply

/** J2 search and J3 hints on the Search tab (HomeSearchFragment, HintCompleteAdapter) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    companion object {
        /**
         * Runs once before any test here, so whatever TestSupport.stub() sets up is shared by the
         * class; its baseUrl is also what the offline test puts the API address back to.
         */
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    /** The window is marked visible and focused, as on a device: the hint drop-down opens only then. */
    private val activity by lazy {
        // The property is set only around buildActivity and then restored, or cleared when it had
        // no value. The try/finally is an expression yielding the activity, so the folder-list
        // wait in also runs after the property is restored.
        val key = "robolectric.areWindowsMarkedVisible"
        val old = System.getProperty(key)
        System.setProperty(key, "true")
        try { Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get() }
        finally { if (old == null) System.clearProperty(key) else System.setProperty(key, old) }
            .also { TestSupport.waitUntil("folder list") { Garchen.instance().folderList.isNotEmpty() } }
    }
    private val edit get() = activity.findViewById<AutoCompleteTextView>(R.id.edit_search)!!
    private val rv get() = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    private fun tabs() = text(R.id.btn_left) + " | " + text(R.id.btn_right)
    private fun hints() = (0 until edit.adapter.count).map { edit.adapter.getItem(it).toString() }
    private val progress get() = activity.findViewById<View>(R.id.progress_bar)!!.visibility

    /** Lays the list out (scrolled to its last row: binding that row is reaching the bottom); the shown rows' texts. */
    private fun rows(toBottom: Boolean = false): List<String> {
        // Binding the last position asks for the next page, so the paging waits call this on every
        // poll: a page that arrives adds rows, and the next poll scrolls to the new end.
        if (toBottom) rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        // Only children inside the 1080 by 1920 viewport are laid out and counted, so this returns
        // one screenful, not every item; children without an info_text view are dropped by
        // mapNotNull.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .mapNotNull { it.findViewById<TextView?>(R.id.info_text)?.text?.toString() }
    }

    private val nav get() = activity.findNavController(R.id.nav_host_fragment_activity_main)

    /** Idles the main looper for [ms], so replies the relay holds back that long have arrived. */
    private fun idleFor(ms: Long) = (System.currentTimeMillis() + ms).let { end -> TestSupport.waitUntil { System.currentTimeMillis() > end } }

    private fun type(prefix: String) {
        // Focus comes first, because the hint popup awaited below needs a focused field in a
        // window marked visible and focused.
        edit.requestFocus()
        edit.setText(prefix)
        TestSupport.waitUntil("hints for $prefix") { edit.isPopupShowing && edit.adapter.count > 0 }
    }

    @Test
    fun searchKeyFillsBothTabsWithCountsAndPagesToTheEnd() {
        edit.setText("a")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestSupport.waitUntil("both counts") { tabs() == "Entries (5) | Translations (21)" }
        assertEquals(listOf("bodhisattva", "Buddha", "compassion", "meditate", "meditation"), rows())
        TestSupport.waitUntil("entries end") { progress == View.GONE }
        assertEquals(5, rows(toBottom = true).size)

        activity.findViewById<View>(R.id.btn_right)!!.performClick()
        assertEquals(10, rows().size)
        // With 21 translation hits in pages of 10, 10 and 1, itemCount goes to 20 + 1 and then 21
        // + 1; the extra item is not a result row, and progress going GONE shows nothing more is
        // requested.
        TestSupport.waitUntil("page 2") { rows(toBottom = true); rv.adapter!!.itemCount == 20 + 1 }
        TestSupport.waitUntil("page 3") { rows(toBottom = true); rv.adapter!!.itemCount == 21 + 1 }
        TestSupport.waitUntil("none left") { rows(toBottom = true); progress == View.GONE }
        assertEquals(21 + 1, rv.adapter!!.itemCount)
        assertEquals("Translations (21)", text(R.id.btn_right))
    }

    @Test
    fun typedPrefixShowsServerHintsAndPickingOneSearchesIt() {
        type("b")
        assertEquals(listOf("bodhisattva", "Buddha"), hints())
        // Index 1 is the second hint; performCompletion writes it into the field, and the test
        // expects that alone to start a search.
        edit.listSelection = 1
        edit.performCompletion()
        assertEquals("Buddha", edit.text.toString())
        TestSupport.waitUntil("search") { tabs() == "Entries (1) | Translations (5)" }
        assertEquals(listOf("Buddha"), rows())
    }

    @Test
    fun clearThenEmptyKeywordNoNetworkAndTapOpensEntry() {
        edit.setText("compassion")
        activity.findViewById<View>(R.id.iv_search)!!.performClick()
        TestSupport.waitUntil("results") { tabs() == "Entries (1) | Translations (3)" }
        activity.findViewById<View>(R.id.iv_clean)!!.performClick()
        assertEquals("", edit.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_clean)!!.visibility)
        activity.findViewById<View>(R.id.iv_search)!!.performClick()
        assertEquals("Please enter a word to search", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.text_home)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_search_results)!!.visibility)

        // No server to reach: the no-network message, and both tabs emptied.
        System.setProperty("sambhota.api", "http://127.0.0.1:1")
        try {
            edit.setText("mind")
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            TestSupport.waitUntil("no network") { tabs() == "Entries (0) | Translations (0)" }
            TestSupport.waitUntil("snackbar") {
                "No internet connection. Please connect and try again." in TestSupport.texts(activity.window.decorView)
            }
        } finally {
            System.setProperty("sambhota.api", TestSupport.stub().baseUrl())
        }

        edit.setText("compassion")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestSupport.waitUntil("results") { tabs() == "Entries (1) | Translations (3)" }
        assertEquals(listOf("compassion"), rows())
        rv.getChildAt(0).performClick()
        assertEquals(R.id.navigation_entry_info, nav.currentDestination?.id)
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals(listOf<Any?>(402, "compassion", "4"), listOf(args.getInt("id"), args.getString("text"), args.getString("folder")))
    }

    @Test
    fun chosenDictionariesNarrowHintsAndSearches() {
        // commit writes synchronously, so the choice "5,6" is stored before typing asks for hints.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(RuntimeEnvironment.getApplication().getString(R.string.preference_key_dic_group), "5,6").commit()
        type("c")
        assertEquals(listOf("慈悲", "禅修"), hints()) // not "compassion" (English-Tibetan)
        edit.setText("慈悲")
        activity.findViewById<View>(R.id.iv_search)!!.performClick()
        TestSupport.waitUntil("narrowed search") { tabs() == "Entries (2) | Translations (0)" }
        // Called only for its layout side effect, so the RecyclerView has bound rows for
        // TestSupport.texts to read: each row gives a headword, then its dictionary name.
        rows()
        assertEquals(listOf("慈悲", "Simplified Chinese-Tibetan Dictionary", "慈悲", "Traditional Chinese-Tibetan Dictionary"),
            TestSupport.texts(rv))
    }

    @Test
    fun searchAndHintsFailingAfterAnEntryOpenedCrashNothing() {
        edit.requestFocus()
        // Every request gets a 500 ms delay and all but entry-info requests are marked drop, so
        // search and hints fail only after the entry page is open; idling 2.5 s lets those late
        // failures land, and no throwable may be collected.
        val crashes = TestSupport.crashes {
            TestSupport.relay({ Reply(delayMs = 500, drop = !it.startsWith("/webAPI/getEntryInfo")) }) {
                edit.setText("mind")
                edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                nav.navigate(R.id.action_entry_search_to_info, bundleOf("id" to 402, "text" to "compassion", "folder" to "4"))
                idleFor(2500)
            }
        }
        assertEquals(listOf<Throwable>(), crashes)
    }
}
