/*
 * Checks the Garchen application object against the DictionaryApiStub server. The first test
 * starts MainActivity and waits on the paused main looper until the folder and category lists
 * arrive. It then asserts their names and language codes, and asserts them again after the
 * language preference switches to "tw". The second test sends every API task through
 * TestSupport.relay with an empty body and expects each one to fail with Volley's ParseError.
 */
package org.zensarix.sambhota

import androidx.preference.PreferenceManager
import com.android.volley.NetworkDispatcher
import com.android.volley.ParseError
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.zensarix.sambhota.api.GetEntryInfoTask
import org.zensarix.sambhota.api.ListAudioTask
import org.zensarix.sambhota.api.ListCategoryTask
import org.zensarix.sambhota.api.ListEntryTask
import org.zensarix.sambhota.api.ListFolderTask
import org.zensarix.sambhota.api.ListHintTask
import org.zensarix.sambhota.api.ReportErrorTask
import org.zensarix.sambhota.api.SearchEntryTask

@RunWith(RobolectricTestRunner::class)
class GarchenTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    @Test
    fun startedAppHoldsDictionariesAndCategoriesInTheAppLanguage() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = Garchen.instance()
        // The category check compares against the path itself because a lookup that hands back its
        // own path is treated here as not yet loaded.
        TestSupport.waitUntil("lists") { app.folderList.isNotEmpty() && app.getCategoryNameByPath("1/2") != "1/2" }

        assertEquals(7, app.folderList.size)
        assertEquals("English-Tibetan Dictionary", app.getFolderNameById(4))
        assertEquals("zh-CN", app.getFolderLanguageById(5))
        assertEquals("Persons", app.getCategoryNameByPath("1/2"))

        // A new app language reloads both lists in it, through the app's one request queue.
        fun networkThreads() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher }
        // Counts Volley NetworkDispatcher threads before the reload; an equal count afterwards
        // shows the reload started no second request queue.
        val threads = networkThreads()
        // commit() writes synchronously, so the preference already reads "tw" when
        // notifyLanguageSetChanged runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.preference_key_language), "tw").commit()
        app.notifyLanguageSetChanged()
        TestSupport.waitUntil("lists in tw") { app.getFolderNameById(4) == "英藏詞典" && app.getCategoryNameByPath("5/7") == "語言" }
        assertEquals("zh-TW", app.getFolderLanguageById(6))
        assertEquals(threads, networkThreads())
    }

    /** An empty reply ends each task with a ParseError, the error its callers show, instead of leaving them waiting. */
    @Test
    fun everyTaskEndsOnAnEmptyReply() {
        // Any lets tasks with different result types share one list of suspend lambdas.
        val tasks = listOf<suspend () -> Any>(
            { GetEntryInfoTask(GetEntryInfoTask.Data().apply { id = 101 }).start() },
            { ListAudioTask(ListAudioTask.Data().apply { lyrics = listOf("ཆོས") }).start() },
            { ListCategoryTask("en").start() },
            { ListEntryTask(ListEntryTask.Data()).start() },
            { ListFolderTask("en").start() },
            { ListHintTask(ListHintTask.Data()).start() },
            { ReportErrorTask(ReportErrorTask.Data()).start() },
            { SearchEntryTask(SearchEntryTask.Data()).start() })
        val ended = ArrayList<Any>()
        TestSupport.relay({ TestSupport.Reply(body = "") }) {
            // Each task runs in its own coroutine; a normal return records the string "a result",
            // so a task that succeeds shows up as a mismatch rather than a hang.
            tasks.forEach { task -> MainScope().launch { ended += runCatching { task() }.exceptionOrNull()?.javaClass ?: "a result" } }
            // The wait stays inside the relay block so the empty replies are still being served
            // while the tasks run.
            TestSupport.waitUntil("every task") { ended.size == tasks.size }
        }
        assertEquals(List(tasks.size) { ParseError::class.java }, ended)
    }
}
