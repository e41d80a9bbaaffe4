package org.zensarix.sambhota

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
        TestSupport.waitUntil("lists") { app.folderList.isNotEmpty() && app.getCategoryNameByPath("1/2") != "1/2" }

        assertEquals(7, app.folderList.size)
        assertEquals("English-Tibetan Dictionary", app.getFolderNameById(4))
        assertEquals("zh-CN", app.getFolderLanguageById(5))
        assertEquals("Persons", app.getCategoryNameByPath("1/2"))

        // A new app language reloads both lists in it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.preference_key_language), "tw").commit()
        app.notifyLanguageSetChanged()
        TestSupport.waitUntil("lists in tw") { app.getFolderNameById(4) == "英藏詞典" && app.getCategoryNameByPath("5/7") == "語言" }
        assertEquals("zh-TW", app.getFolderLanguageById(6))
    }
}
